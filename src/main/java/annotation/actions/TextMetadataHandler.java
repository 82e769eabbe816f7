/*
 * Accepts any metadata and keeps the whole text, trimmed, as the description. The description is
 * null until populate runs, and each later call replaces it.
 */
package annotation.actions;

/**
 * Reads plain text metadata: each line "name=value" or "name: value" is a property.
 */
public class TextMetadataHandler implements MetadataHandler {

    private String description;

    @Override
    public boolean accepts(String metadata) {
        return true;
    }

    @Override
    public void populate(String metadata, MetadataSink image) {
        for (String line : metadata.split("\\r?\\n")) {
            // Splits at the first '=' or ':', so "time: 12:30" gives the name time and the value
            // 12:30; a line with neither is skipped.
            String[] nameValue = line.split("[=:]", 2);
            if (nameValue.length == 2) {
                image.setProperty(nameValue[0].trim(), nameValue[1].trim());
            }
        }
        description = metadata.trim();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
