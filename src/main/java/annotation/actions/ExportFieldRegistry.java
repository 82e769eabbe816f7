/*
 * Holds a fixed, ordered list of export columns, each a message-key name with a mapper that pulls
 * its value from an AnnotationExport, and lets callers pick the columns whose names begin with a
 * prefix. Only the shape type column has a formatter, so its value is shown as a formatted message
 * key; the other columns print their value with String.valueOf.
 */
package annotation.actions;

import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.common.media.annotation.AnnotationExport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields that can be exported, by name.
 */
public final class ExportFieldRegistry {

    /**
     * Arrays.asList gives a fixed-size list, and its order is the order fieldsWithPrefix returns;
     * the raw cast of the formatter is why the warnings are suppressed.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static final List<ExportField> fields = Arrays.asList(
            new ExportField("annotation.group", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getGroup();
                }
            }, null),
            new ExportField("annotation.id", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getAnnotation().getId();
                }
            }, null),
            new ExportField("annotation.title", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getAnnotation().getTitle();
                }
            }, null),
            new ExportField("annotation.description", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getAnnotation().getDescription();
                }
            }, null),
            new ExportField("annotation.type", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    // An annotation with no shape yields null, which ExportField.getText writes as
                    // an empty string without calling the formatter.
                    return e.getAnnotation().getShape() != null ? e.getAnnotation().getShape().getShapeType() : null;
                }
            }, (ValueFormatter) new AnnotationTypeName()),
            new ExportField("annotation.area", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getAnnotation().getArea();
                }
            }, null),
            new ExportField("annotation.perimeter", new Mapper<Object, AnnotationExport>() {
                public Object apply(AnnotationExport e) {
                    return e.getAnnotation().getPerimeter();
                }
            }, null));

    private ExportFieldRegistry() {
    }

    /** The fields whose names start with the prefix, in their order. */
    public static List<ExportField> fieldsWithPrefix(String prefix) {
        // A new list is made on each call, so a caller may change it without touching the
        // registry.
        List<ExportField> chosen = new ArrayList<ExportField>();
        for (ExportField field : fields) {
            // The prefix "annotation." matches all seven fields, as does an empty prefix;
            // "annotation.a" matches only area.
            if (field.getName().startsWith(prefix)) {
                chosen.add(field);
            }
        }
        return chosen;
    }
}
