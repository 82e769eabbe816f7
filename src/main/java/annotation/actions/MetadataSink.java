package annotation.actions;

/**
 * Subset of calls for information sinks
 */
public interface MetadataSink {

    /**
     * Gets the image name
     *
     * @return the image name
     */
    String getName();

    /**
     * Updates the image's tile size value
     *
     * @param tileSize the tile size
     */
    void setTileSize(int tileSize);

    /**
     * Updates the image's scale value
     *
     * @param scale the scale
     */
    void setScale(double scale);

    /**
     * Adds a new property key/value to the image metadata
     *
     * @param key   the property key
     * @param value the property value
     */
    void setProperty(String key,
                                String value);
}
