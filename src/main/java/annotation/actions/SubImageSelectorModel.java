/*
 * Keeps a map of sub-image options by key, the selected key and an enabled flag, and notifies
 * observers after each change. Adding an option subscribes to it and returns an Overlay whose
 * dispose removes it again. When the selected option is removed or becomes disabled, the selection
 * moves to an enabled option taken from the map. isActive requires both the enabled flag and at
 * least one enabled option.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class SubImageSelectorModel extends AbstractEventSource<SubImageSelector>
        implements SlideSetObserver<SubImageOption>, SubImageOptionRegistry, Disposable {
    /**
     * HashMap iteration order is unspecified, so the "first available" option is whichever enabled
     * entry the map yields first, not the first one added.
     */
    private Map<String, SubImageOption> options = new HashMap<String, SubImageOption>();
    private String selectedKey = null;
    private boolean enabled = false;

    @Override
    public void destroy() {
        try {
            options.clear();
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isActive() {
        return enabled && hasAvailableOptions();
    }

    @Override
    public String getSelected() {
        return selectedKey;
    }

    @Override
    public SubImageOption getOption(String key) {
        return options.get(key);
    }

    @Override
    public void setSelected(String componentKey) {
        SubImageOption option = options.get(componentKey);
        // componentKey must be non-null because equals is called on it; unknown keys, disabled
        // options and the already-selected key are ignored without notification.
        if(!componentKey.equals(selectedKey) && option != null && option.isEnabled()) {
            selectedKey = componentKey;
            notifyChanged();
        }
    }

    @Override
    public Overlay addOption(final SubImageOption option) {
        options.put(option.getKey(), option);
        option.addListener(this);
        // The first enabled option added becomes selected when nothing is; adding a key that is
        // already present replaces its map entry.
        if(StringUtils2.isEmpty(selectedKey) && option.isEnabled()) {
            selectedKey = option.getKey();
        }
        // Notifies even when the selection did not change, since the set of options did.
        notifyChanged();
        return new Overlay() {
            @Override
            public void dispose() {
                removeOption(option.getKey());
            }
        };
    }

    private void removeOption(String optionKey) {
        SubImageOption option = options.remove(optionKey);
        if(option != null) {
            option.removeListener(this);
        }
        if(optionKey.equals(selectedKey)) {
            // Becomes null when no enabled option remains.
            selectedKey = findFirstAvailable();
        }
        notifyChanged();
    }

    @Override
    public void setActive(boolean value) {
        if(value != enabled) {
            // Activating without a selection picks an enabled option first; deactivating keeps the
            // current selection.
            if(value && selectedKey == null) {
                selectedKey = findFirstAvailable();
            }
            enabled = value;
            notifyChanged();
        }
    }

    @Override
    public boolean hasAvailableOptions() {
        for(SubImageOption option : options.values()) {
            if(option.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private String findFirstAvailable() {
        for(Map.Entry<String, SubImageOption> entry : options.entrySet()) {
            if(entry.getValue().isEnabled()) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void onChanged(SubImageOption changedEventSource) {
        // Every option change is forwarded to observers; only the selected option becoming
        // disabled moves the selection.
        if(StringUtils2.areEqual(changedEventSource.getKey(), selectedKey) && !changedEventSource.isEnabled()) {
            selectedKey = findFirstAvailable();
        }
        notifyChanged();
    }

    private void notifyChanged() {
        notifyObservers(this);
    }
}
