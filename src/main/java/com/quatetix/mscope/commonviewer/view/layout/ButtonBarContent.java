package com.quatetix.mscope.commonviewer.view.layout;

import java.awt.Component;

/**
 * The buttons of a button bar: those on its left side and those on its right side.
 */
public interface ButtonBarContent {

	Iterable<Component> getLeftComponents();

	Iterable<Component> getRightComponents();
}
