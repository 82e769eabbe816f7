package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * A name/value metadata entry of a Leica SCN collection.
 */
public interface AttributeInfo {

    String getKey();

    String getValue();
}
