/*
 * Pairs the annotations to export with the columns to write for each. The list and array are
 * stored as given, not copied, so later changes to them show through the getters.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.AnnotationExport;

import java.util.List;

/**
 * What is exported: the annotations, and the fields of each.
 */
public class ExportModel {

    private final List<AnnotationExport> rows;
    private final ExportField[] fields;

    public ExportModel(List<AnnotationExport> rows, ExportField[] fields) {
        this.rows = rows;
        this.fields = fields;
    }

    public List<AnnotationExport> getRows() {
        return rows;
    }

    public ExportField[] getFields() {
        return fields;
    }
}
