package actions;

import annotation.actions.PixelFormat;

/**
 * An image built of virtual layers, and the layer a view of it starts with.
 */
public interface VirtualImageSource {

	/**
	 * @return the layer a view starts with: the first layer of the image's lowest level
	 */
	PixelFormat getInitialLayer();
}
