package annotation.actions;

import com.quatetix.mscope.common.media.annotation.AnnotationExport;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Exports as delimited text: a line of the field titles, then a line per annotation, the fields apart by the
 * separator, numbers in the locale's format; a field that holds the separator, the delimiter, a quote or a line break
 * is quoted, its quotes doubled.
 */
public class TextExporter implements ExportResult {

    private final ExportModel model;
    private final Locale locale;
    private final String prefix;
    private final String separator;
    private final String delimiter;

    public TextExporter(ExportModel model, Locale locale, String prefix, String separator, String delimiter) {
        this.model = model;
        this.locale = locale;
        this.prefix = prefix;
        this.separator = separator;
        this.delimiter = delimiter;
    }

    public String render(MessageFormatter messages) {
        StringBuilder text = new StringBuilder(prefix);
        ExportField[] fields = model.getFields();
        for (int i = 0; i < fields.length; i++) {
            text.append(i > 0 ? separator : "").append(quote(messages.format("view." + fields[i].getName(), null)));
        }
        text.append('\n');
        NumberFormat numbers = NumberFormat.getNumberInstance(locale);
        numbers.setGroupingUsed(false);
        numbers.setMaximumFractionDigits(Integer.MAX_VALUE);
        for (AnnotationExport row : model.getRows()) {
            for (int i = 0; i < fields.length; i++) {
                String value = fields[i].getText(row, messages);
                try {
                    value = value.contains(".") ? numbers.format(Double.parseDouble(value)) : value;
                } catch (NumberFormatException notANumber) {
                    // text stays as it is
                }
                text.append(i > 0 ? separator : "").append(quote(value));
            }
            text.append('\n');
        }
        return text.toString();
    }

    private String quote(String value) {
        if (value.contains(separator) || value.contains(delimiter) || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
