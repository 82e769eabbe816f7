/*
 * Adds a print-screen action to an image view's export items and returns a handle that removes it
 * again. Each time the action's command runs, it builds a new PrintScreenProcedure and executes
 * it. That procedure works over an ExportSource made from the supplied procedure, this provider's
 * task sink and the view context.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportActionFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

import javax.swing.JComponent;

public class ExportProvider implements ExportActionFactory {
  private final TaskSink context;
  private final ActionCondition settings;

  public ExportProvider(TaskSink context, ActionCondition settings) {
    this.context = context;
    this.settings = settings;
  }

  public Overlay createAction(
    final ImageViewContext viewContext, final ImageSelection selectionModel, final ExportItemCollection items,
    final ActionCondition exportEnabledCondition, final ExportProcedure procedure, final JComponent parent
  ) {
    // The action receives both the provider-wide settings condition and the caller's export
    // condition.
    final AbstractAction action = new AbstractAction(
      ExportAction.printScreenAction,
      new ActionHandler() {
        public ActionCommand handle(String name) {
          return new ActionCommand() {
            @Override
            public void execute() {
              new PrintScreenProcedure(
                new ExportSource(procedure, context, viewContext)
              ).execute();
            }
          };
        }
      }, settings, exportEnabledCondition
    );
    items.addItem(action);
    // Disposing removes the action from the items before destroying it, so the item collection
    // never holds a destroyed action.
    return new Overlay() {
      @Override
      public void dispose() {
        items.removeItem(action);
        action.destroy();
      }
    };
  }
}
