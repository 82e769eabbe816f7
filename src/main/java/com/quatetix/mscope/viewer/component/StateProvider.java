package com.quatetix.mscope.viewer.component;

/**
 * A component of a window, as the parts it makes for each image view see it.
 */
public interface StateProvider<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {

  String getName();

  String getDescription();
}
