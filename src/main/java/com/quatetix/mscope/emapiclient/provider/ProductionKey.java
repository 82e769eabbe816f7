package com.quatetix.mscope.emapiclient.provider;

/**
 * A producer of images, as the source of the events of its production.
 */
public interface ProductionKey {
}
