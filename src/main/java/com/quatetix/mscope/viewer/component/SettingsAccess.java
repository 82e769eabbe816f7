/*
 * Read access to the five state groups of a component, each pairing an enabled test with the
 * parameter set for that group's enum.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ParameterSet;

public interface SettingsAccess<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {

  boolean isEditionEnabled();

  ParameterSet<EDP> getEditionCodec();

  boolean isAppStateEnabled();

  ParameterSet<ASDP> getAppStateCodec();

  boolean isMediaEnabled();

  ParameterSet<MASDP> getMediaCodec();

  boolean isDisplayEnabled();

  ParameterSet<DSDP> getDisplayCodec();

  boolean isMediaDisplayEnabled();

  ParameterSet<MDSDP> getMediaDisplayCodec();

}
