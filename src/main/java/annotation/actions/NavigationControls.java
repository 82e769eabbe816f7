/*
 * Builds navigation controls from one set of navigation actions. createOverlay places four
 * direction buttons, while createTools gathers anchor movement, hot-edge movement, side buttons
 * and arrow-key bindings into one ButtonRegistry, which is returned as the overlay. The anchor and
 * hot-edge controllers share the moveCanvasCenterBy dispatcher and the caller's timer, while the
 * buttons and keys use the move actions directly.
 */
package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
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

    private final ActionSet<NavigationAction> navActions;

    public NavigationControls(final ActionSet<NavigationAction> navActions) {
        this.navActions = navActions;
    }

    @Override
    public Overlay createOverlay(final com.quatetix.mscope.commonviewer.common.view.buttons.ButtonRegistry buttonFactory) {
        // Each named button is paired with the move action of the same direction, all with the
        // same two numbers, and the four returned overlays are wrapped into one composite.
        return new Overlay.Composite(buttonFactory.addButton("north", navActions.getAction(NavigationAction.moveUp), 500, 500),
                buttonFactory.addButton("west", navActions.getAction(NavigationAction.moveLeft), 500, 500),
                buttonFactory.addButton("south", navActions.getAction(NavigationAction.moveDown), 500, 500),
                buttonFactory.addButton("east", navActions.getAction(NavigationAction.moveRight), 500, 500));
    }

    public Overlay createTools(
            final ImageViewContext context, final ActionCondition condition, final Timer timer) {

        // Collects every overlay and binding created below; the registry itself is the overlay
        // handed back to the caller.
        final ButtonRegistry buttons = new ButtonRegistry();

        // The same dispatcher drives both the anchor and the hot-edge movement, so both move the
        // canvas center the same way.
        final ActionDispatcher action = navActions.getDispatcher(NavigationAction.moveCanvasCenterBy);
        final NavigationControlsFactory sideButtons = new NavigationControlsFactory(navActions);

        // middle anchor movement
        final AnchorController anchor = buttons.register(new AnchorController(action, condition, timer));

        // mouse over edges movement
        final HotEdgeController hotEdges = new HotEdgeController(action, timer);

        // keyboard moving
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), navActions.getAction(NavigationAction.moveLeft)));
        // Shift with an arrow key is bound to the same action as the plain key, so both forms move
        // in the same direction.
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), navActions.getAction(NavigationAction.moveLeft)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), navActions.getAction(NavigationAction.moveRight)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK), navActions.getAction(NavigationAction.moveRight)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), navActions.getAction(NavigationAction.moveUp)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), navActions.getAction(NavigationAction.moveUp)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), navActions.getAction(NavigationAction.moveDown)));
        buttons.register(context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), navActions.getAction(NavigationAction.moveDown)));

        // The side buttons come from a factory that was given the whole action set rather than
        // single actions.
        buttons.register(sideButtons.buildControls(context));
        // The anchor controller itself was registered when created and its panel is added here
        // too, while for the hot-edge controller only the panel goes into the registry.
        buttons.register(anchor.createPanel(context));
        buttons.register(hotEdges.createPanel(context));

        // The caller gets all the controls as a single overlay.
        return buttons;
    }
}
