package com.quatetix.mscope.ems.imaging.virtual;

import annotation.actions.ImagePool;

import java.io.File;

/**
 * An image that opens other images (its parts) through the pool that opened it.
 */
public interface ImageManagerAware {

	void setImageManager(ImagePool<File, VirtualSubImage, VirtualSubImage> manager);
}
