/*
 * Media request that stands for no resource: kind NONE, a null URL and an empty attribute map.
 */
package annotation.actions;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

// 'null' resource rep
final class NullResource implements MediaRequest {
    public MediaKind getKind() {
        return MediaKind.NONE;
    }

    public URL getUrl() {
        return null;
    }

    public Map<String, String> getAttributes() {
        return Collections.emptyMap();
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality holds only against the MediaRequest.NONE instance, compared by identity.
        return obj == MediaRequest.NONE;
    }

    public int compareToResource(final MediaRequest o) {
        // Orders by the difference of hash codes. The cast in compareTo throws ClassCastException
        // for arguments that are not MediaRequests.
        return this.hashCode() - o.hashCode();
    }

    public int compareTo(final Object o) {
        return this.compareToResource((MediaRequest) o);
    }
}
