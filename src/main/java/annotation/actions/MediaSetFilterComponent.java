package annotation.actions;

import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;

/**
 * The media set browser of the viewer: the thumbnails sidebar of the media set, with its filter and sort controls,
 * and its gallery when the settings ask for it ({@link MediaSetFilterPanel}).
 */
public class MediaSetFilterComponent extends BaseComponent2 {

    @Override
    public String getName() {
        return "mediasetfilter";
    }

    @Override
    public Component2 createComponent(ViewerContext context) {
        return new MediaSetFilterPanel(context, this);
    }
}
