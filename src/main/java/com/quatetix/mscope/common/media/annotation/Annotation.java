/*
 * Holds every property of a slide annotation in mutable fields with plain getters and setters,
 * with the defaults set in the field initialisers. copyFrom takes all values from another
 * annotation and duplicates its shape through copy() rather than sharing it. equals and hashCode
 * both work from the one values array. A new field therefore has to be added to values() as well
 * as to copyFrom for comparison, hashing and copying to cover it.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.util.EqualityUtils;

import java.util.Arrays;

/**
 * An annotation of a slide as the annotation service keeps it: its shape, title and description, how it is
 * drawn (colours are ARGB values), the frames of a media set it shows on (-1: from the first, to the last),
 * the relative magnification index it was drawn at (0: any) and its measures.
 */
public class Annotation {
    /**
     * Null until set; toString then prints "null" in its place.
     */
    private Integer id;
    private String title;
    private String description;
    private AnnotationShape shape;
    private int lineColor = AnnotationConstants.DEFAULT_LINE_COLOR;
    private int lineWidth = 2;
    /**
     * Opaque black as an ARGB value: alpha FF, with red, green and blue all 0.
     */
    private int textColor = 0xFF000000;
    private int fillColor = -1;
    private int fillOpacity = 0;
    private int highlightColor = -1;
    private int highlightOpacity = 64;
    private String fontName = "SansSerif";
    private int fontStyle = 0;
    private int fontSize = 15;
    private int titlePlacement = 0;
    private boolean showTitle = true;
    private boolean showArea;
    private boolean showPerimeter;
    private double relMagIdx;
    private int firstFrame = -1;
    private int lastFrame = -1;
    /**
     * Area, perimeter and their precision are stored as given. Nothing in this class recomputes
     * them when the shape changes.
     */
    private double area;
    private double perimeter;
    private double perimeterPrecision;
    /**
     * Copied and compared like any other field. The setters here change values whatever this flag
     * holds.
     */
    private boolean readonly;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AnnotationShape getShape() {
        return shape;
    }

    public void setShape(AnnotationShape shape) {
        this.shape = shape;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(int fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getHighlightOpacity() {
        return highlightOpacity;
    }

    public void setHighlightOpacity(int highlightOpacity) {
        this.highlightOpacity = highlightOpacity;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTitlePlacement() {
        return titlePlacement;
    }

    public void setTitlePlacement(int titlePlacement) {
        this.titlePlacement = titlePlacement;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowArea() {
        return showArea;
    }

    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public boolean isShowPerimeter() {
        return showPerimeter;
    }

    public void setShowPerimeter(boolean showPerimeter) {
        this.showPerimeter = showPerimeter;
    }

    public double getRelMagIdx() {
        return relMagIdx;
    }

    public void setRelMagIdx(double relMagIdx) {
        this.relMagIdx = relMagIdx;
    }

    public int getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(int firstFrame) {
        this.firstFrame = firstFrame;
    }

    public int getLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(int lastFrame) {
        this.lastFrame = lastFrame;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
    }

    public double getPerimeterPrecision() {
        return perimeterPrecision;
    }

    public void setPerimeterPrecision(double perimeterPrecision) {
        this.perimeterPrecision = perimeterPrecision;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** Takes all the values of the other annotation, with a copy of its shape. */
    public void copyFrom(Annotation other) {
        // The id is taken too, so the two annotations compare equal after the copy as long as the
        // shape copy equals its source.
        this.id = other.id;
        this.title = other.title;
        this.description = other.description;
        // A null shape stays null. Any other shape is duplicated, so the two annotations do not
        // hold the same shape object.
        this.shape = other.shape != null ? other.shape.copy() : null;
        this.lineColor = other.lineColor;
        this.lineWidth = other.lineWidth;
        this.textColor = other.textColor;
        this.fillColor = other.fillColor;
        this.fillOpacity = other.fillOpacity;
        this.highlightColor = other.highlightColor;
        this.highlightOpacity = other.highlightOpacity;
        // Strings are immutable, so title, description and fontName can be shared without copying.
        this.fontName = other.fontName;
        this.fontStyle = other.fontStyle;
        this.fontSize = other.fontSize;
        this.titlePlacement = other.titlePlacement;
        this.showTitle = other.showTitle;
        this.showArea = other.showArea;
        this.showPerimeter = other.showPerimeter;
        this.relMagIdx = other.relMagIdx;
        this.firstFrame = other.firstFrame;
        this.lastFrame = other.lastFrame;
        this.area = other.area;
        this.perimeter = other.perimeter;
        this.perimeterPrecision = other.perimeterPrecision;
        this.readonly = other.readonly;
    }

    /**
     * Boxes every field into one array in a fixed order, which equals and hashCode both read. A
     * field left out of this array is ignored by both.
     */
    private Object[] values() {
        return new Object[] { id, title, description, shape, lineColor, lineWidth, textColor, fillColor, fillOpacity, highlightColor, highlightOpacity, fontName, fontStyle, fontSize, titlePlacement, showTitle, showArea, showPerimeter, relMagIdx, firstFrame, lastFrame, area, perimeter, perimeterPrecision, readonly };
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Annotation)) {
            return false;
        }
        // Both arrays come from the same method, so they have the same length and the same field
        // at each index.
        Object[] mine = values();
        Object[] theirs = ((Annotation) o).values();
        for (int i = 0; i < mine.length; i++) {
            // Fields are compared pairwise, and the loop stops at the first one that differs.
            if (!EqualityUtils.areEqual(mine[i], theirs[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds in the element hashes as 31 * h + e, so boxed doubles hash by
        // their bits, the shape adds its own hashCode and a null id, title or shape adds 0.
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Gives, for example, "Annotation 7 Mitosis". A new, unnamed annotation prints as
        // "Annotation null null".
        return "Annotation " + id + " " + title;
    }
}
