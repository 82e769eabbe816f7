/*
 * Builds commands that write the current viewer state to a file. On execute, the command asks the
 * dispatcher for the current state through a callback. Inside that callback it serializes the
 * state together with a JPEG thumbnail and the two strings from the triple, writes the result to
 * the triple's file, and reports success or failure on the "savestate" channel. The file work
 * happens only when the dispatcher invokes the callback, not when execute returns.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.viewer.component.savestate.SaveStateSerializer;
import com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides the logic and encoding knowledge to store files.
 */
class FileViewerStateSaver implements ActionFactory<Triple<File, String, String>> {

    private final ActionDispatcher<ResultCallback<ViewerState>> contextProvider;
    private final ObservableCollection<ThumbnailSource> thumbnailSource;
    private final EventBus eventBus;

    FileViewerStateSaver(ActionDispatcher<ResultCallback<ViewerState>> contextProvider, ObservableCollection<ThumbnailSource> thumbnailSource, EventBus eventBus) {
        this.contextProvider = contextProvider;
        this.thumbnailSource = thumbnailSource;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final Triple<File, String, String> triple, final String source) {
        return new ActionCommand() {
            @Override
            public void execute() throws Exception {
                // The state arrives asynchronously through the callback, so everything below runs
                // whenever the dispatcher supplies it.
                contextProvider.dispatch(new ResultCallback<ViewerState>() {
                    @Override
                    public void onResult(ViewerState context) {
                        FileOutputStream fos = null;
                        try {
                            // FileOutputStream creates the file or truncates an existing one, so a
                            // failed write can leave it empty or partial.
                            fos = new FileOutputStream(triple.first);
                            // The thumbnail is encoded before serialization, so an encoding
                            // failure is reported through the same IOException path as a write
                            // failure.
                            fos.write(SaveStateSerializer.serialize(context, ThumbnailEncoder.encodeThumbnail(thumbnailSource), triple.second, triple.third));
                            // The success message is posted only after write has returned without
                            // throwing.
                            eventBus.info("savestate", MessageBundle.getString("viewer.savestate.file.save.success", triple.first.getPath()));
                        } catch (IOException e) {
                            eventBus.error("savestate", MessageBundle.getString("viewer.savestate.file.save.failure", triple.first.getPath(), e.getLocalizedMessage()));
                        } finally {
                            // Runs on both paths so the stream is released; fos is still null when
                            // the constructor itself threw.
                            IOUtils2.close(fos);
                        }
                    }
                }, source);
            }
        };
    }

}
