/*
 * Metadata with an empty name and an immutable empty property map, for places that need a non-null
 * Metadata.
 */
package annotation.actions;

import java.util.Collections;
import java.util.Map;

final class EmptyMetadata implements Metadata {
    public String getName() {
        return "";
    }

    public Map<String, String> getProperties() {
        return Collections.emptyMap();
    }
}
