package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * A Leica SCN collection: the slide, its images (macro and main scans) and its metadata.
 */
public interface CollectionInfo {

    String getName();

    String getUuid();

    /**
     * @return the text read from the slide label (ocr), or null
     */
    String getLabel();

    Iterable<Image> getImages();

    Iterable<AttributeInfo> getAttributes();
}
