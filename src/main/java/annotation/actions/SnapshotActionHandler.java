/*
 * Turns an action into a command that, each time it runs, asks SnapshotExportActions for an export
 * procedure built from the stored sink factory, source, renderer and context, then executes it.
 */
package annotation.actions;

class SnapshotActionHandler implements ActionHandler {

    final SinkFactory sinkFactory;
    final ExportSource source;
    final SnapshotRenderer renderer;
    final SnapshotExportProcedure.ExportContext context;
    final SnapshotExportActions outer;

    SnapshotActionHandler(
            final SnapshotExportActions outer,
            final SinkFactory sinkFactory,
            final ExportSource source,
            final SnapshotRenderer renderer,
            final SnapshotExportProcedure.ExportContext context
    ) {
        this.outer = outer;
        this.sinkFactory = sinkFactory;
        this.source = source;
        this.renderer = renderer;
        this.context = context;
    }

    public ActionCommand handle(final String param) {
        return new ActionCommand() {
            @Override
            public void execute() {
                // The procedure is built when the command runs, so each run gets its own procedure
                // object.
                outer.createProcedure(sinkFactory, source, renderer, context).execute();
            }
        };
    }
}
