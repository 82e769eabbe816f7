package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * The document held in a Leica SCN file's image description: the scan and its collection.
 */
public interface ScanDocument {

    String getUuid();

    CollectionInfo getCollection();
}
