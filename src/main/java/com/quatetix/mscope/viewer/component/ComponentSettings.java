package com.quatetix.mscope.viewer.component;

/**
 * What state a component keeps, and how each kind of state is saved.
 */
public interface ComponentSettings<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
    extends SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> {

  boolean isElementEnabled();

  boolean isMediaStateEnabled();

  boolean isDisplayStateEnabled();

  boolean isMediaDisplayStateEnabled();

  ComponentCodec<ASDP> getAppStateSerializer();

  ComponentCodec<MASDP> getMediaSerializer();

  ComponentCodec<DSDP> getDisplaySerializer();

  ComponentCodec<MDSDP> getMediaDisplaySerializer();
}
