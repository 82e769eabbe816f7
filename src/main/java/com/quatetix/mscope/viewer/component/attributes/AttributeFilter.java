/*
 * Holds three settings fixed at construction, the names to leave out and whether image and server
 * attributes are on, and answers the sidebar's two visibility questions from the last two.
 */
package com.quatetix.mscope.viewer.component.attributes;

import java.util.List;

/**
 * Which attributes the attribute views show: those of the attribute service, those of the image, less the excluded
 * names.
 */
public class AttributeFilter implements SidebarOptions {

  private final List<String> excludedNames;
  private final boolean imageAttributesEnabled;
  private final boolean serverAttributesEnabled;

  public AttributeFilter(List<String> excludedNames, boolean imageAttributesEnabled, boolean serverAttributesEnabled) {
    this.excludedNames = excludedNames;
    this.imageAttributesEnabled = imageAttributesEnabled;
    this.serverAttributesEnabled = serverAttributesEnabled;
  }

  public List<String> getExcludedNames() {
    return excludedNames;
  }

  public boolean isImageAttributesEnabled() {
    return imageAttributesEnabled;
  }

  public boolean isServerAttributesEnabled() {
    return serverAttributesEnabled;
  }

  /**
   * The top table shows the attribute service's attributes, so it follows the server setting.
   */
  @Override
  public boolean isTopVisible() {
    return serverAttributesEnabled;
  }

  @Override
  public boolean isBottomVisible() {
    return imageAttributesEnabled;
  }
}
