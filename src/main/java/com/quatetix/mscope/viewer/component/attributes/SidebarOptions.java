package com.quatetix.mscope.viewer.component.attributes;

/**
 * Which of its two tables the attribute sidebar shows: mScope's attributes at the top, the image's below.
 */
interface SidebarOptions {

  boolean isTopVisible();

  boolean isBottomVisible();
}
