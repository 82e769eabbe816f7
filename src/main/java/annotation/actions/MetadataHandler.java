package annotation.actions;

/**
 * An interface for supported metadata formats.
 */
public interface MetadataHandler {

    /**
     * Populates an image (or some other) with metadata
     *
     * @param metadata the metadata text
     * @param image    an metadata sink
     */
    void populate(String metadata,
                  MetadataSink image);

    /**
     * Returns true if the reader supports the given metadata
     *
     * @param metadata the metadata text
     */
    boolean accepts(String metadata);

    /**
     * Returns a formatted description of the available metadata
     *
     * @return the metadata description
     */
    String getDescription();

}
