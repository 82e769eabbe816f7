package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonFactory;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonOverlayProvider;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorController;
import com.quatetix.mscope.viewer.component.navigation.planar.hotedges.HotEdgeController;
import com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons.NavigationControlsFactory;

import java.awt.event.KeyEvent;
import java.util.Timer;

import javax.swing.KeyStroke;

/**
 * Standard buttons and links for displaying controls for navigating for the specified view.
 */
public class NavigationControls implements ButtonOverlayProvider {

    private final ActionRegistry<NavigationAction> navActions;

    public NavigationControls(final ActionRegistry<NavigationAction> navActions) {
        this.navActions = navActions;
    }

    @Override
    public Overlay createOverlay(final ButtonFactory buttonFactory) {
        return new Overlay.Composite(buttonFactory.button("north", navActions.get(NavigationAction.moveUp), 500, 500),
                buttonFactory.button("west", navActions.get(NavigationAction.moveLeft), 500, 500),
                buttonFactory.button("south", navActions.get(NavigationAction.moveDown), 500, 500),
                buttonFactory.button("east", navActions.get(NavigationAction.moveRight), 500, 500));
    }

    public Overlay createTools(
            final ImageViewContext context, final ActionCondition condition, final Timer timer) {

        final ButtonRegistry buttons = new ButtonRegistry();

        final ActionDispatcher action = navActions.get(NavigationAction.center);
        final NavigationControlsFactory sideButtons = new NavigationControlsFactory(navActions);

        // middle anchor movement
        final AnchorController anchor = buttons.register(new AnchorController(action, condition, timer));

        // mouse over edges movement
        final HotEdgeController hotEdges = new HotEdgeController(action, timer);

        // keyboard moving
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), navActions.get(NavigationAction.moveLeft)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), navActions.get(NavigationAction.moveLeft)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), navActions.get(NavigationAction.moveRight)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK), navActions.get(NavigationAction.moveRight)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), navActions.get(NavigationAction.moveUp)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), navActions.get(NavigationAction.moveUp)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), navActions.get(NavigationAction.moveDown)));
        buttons.register(context.bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), navActions.get(NavigationAction.moveDown)));

        buttons.register(sideButtons.buildControls(context));
        buttons.register(anchor.createPanel(context));
        buttons.register(hotEdges.createPanel(context));

        return buttons;
    }
}
