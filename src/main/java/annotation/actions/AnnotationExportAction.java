/*
 * Writes the annotation collection to a file as delimited text and reports the outcome on the
 * event bus under "annotations". createAction returns a command that, when executed, opens the
 * file, asks buildExport for the rendered text and prints it. buildExport walks the collection in
 * order, tagging each saved row with the title of the group header above it. It then hands those
 * rows and the "annotation." fields to TextExporter.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.media.annotation.AnnotationExport;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Annotation export action
 */
class AnnotationExportAction implements ActionFactory<File> {

	private final AnnotationModelCollection annotationModelProvider;
	private final EventBus messageSink;
	private final String separator;
	private final String delimiter;

	AnnotationExportAction(AnnotationModelCollection annotationModelProvider, EventBus messageSink, String separator,
			String delimiter) {
		this.annotationModelProvider = annotationModelProvider;
		this.messageSink = messageSink;
		// A blank separator or delimiter falls back to ";" and "," respectively, so a null or
		// whitespace argument still yields a usable format.
		this.separator = StringUtils2.isBlank(separator) ? ";" : separator;
		this.delimiter = StringUtils2.isBlank(delimiter) ? "," : delimiter;
	}

	/**
	 * The returned command does no work until execute; an IOException while opening or writing the
	 * file is reported through messageSink rather than thrown.
	 */
	@Override
	public ActionCommand createAction(final File file, String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				FileOutputStream fos = null;
				PrintWriter pw = null;
				try {
					fos = new FileOutputStream(file);
					pw = new PrintWriter(fos);
					pw.print(buildExport(annotationModelProvider));
					messageSink.success("annotations", MessageBundle.getString("view.annotation.export.message.save_success", file.getPath()));
				} catch (IOException e) {
					messageSink.error("annotations", MessageBundle.getString("view.annotation.export.message.save_failure", file.getPath(), e.getLocalizedMessage()));
				} finally {
					// The writer is closed before the stream so that its buffered text is flushed
					// into the file first.
					IOUtils2.closeQuietly(pw);
					IOUtils2.closeQuietly(fos);
				}
			}
		};
	}

	private String buildExport(AnnotationModelCollection annotations) {
		List<ExportField> fields = ExportFieldRegistry.fieldsWithPrefix("annotation.");
		List<AnnotationExport> exports = new LinkedList<>();
		String title = null;

		for (AnnotationModel annotation : annotations) {
			// Remember groups; Rows store field values from their associated group
			if (ModelChecks.isGroupHeader(annotation)) {
				title = annotation.getAnnotation().getTitle();
			} else if (!annotation.isUnsaved()) {
				exports.add(new AnnotationExport(title, annotation.getAnnotation()));
			}
		}

		ExportModel model = new ExportModel(exports, fields.toArray(new ExportField[fields.size()]));
		ExportResult result = new TextExporter(model, Locale.getDefault(), "", separator, delimiter);
		return result.render(new MessageFormatter() {
			@Override
			public String format(String key, String parameter) {
				return MessageBundle.getString(key, parameter);
			}
		});
	}
}
