package annotation.actions;

import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.common.media.annotation.AnnotationExport;

/**
 * A column of an export: its name (the message key of its title) and its value for each exported annotation;
 * a field with a formatter gives a message key for each value.
 */
public class ExportField {

    private final String name;
    private final Mapper<Object, AnnotationExport> value;
    private final ValueFormatter<Object> formatter;

    public ExportField(String name, Mapper<Object, AnnotationExport> value, ValueFormatter<Object> formatter) {
        this.name = name;
        this.value = value;
        this.formatter = formatter;
    }

    public String getName() {
        return name;
    }

    /** The text of the field for the annotation, empty for none. */
    public String getText(AnnotationExport export, MessageFormatter messages) {
        Object v = value.apply(export);
        if (v == null) {
            return "";
        }
        return formatter != null ? messages.format(formatter.format(v), null) : String.valueOf(v);
    }
}
