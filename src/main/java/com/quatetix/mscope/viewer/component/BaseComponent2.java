package com.quatetix.mscope.viewer.component;

/**
 * The base of the viewer's components as the application lists them.
 */
public abstract class BaseComponent2 implements ComponentContainer {
}
