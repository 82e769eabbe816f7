package annotation.actions;

import java.util.List;
import java.util.Map;

/**
 * The header fields of the reply to a JPIP request.
 */
public class ResponseHeaders {
    private final Map<String, List<String>> fields;

    public ResponseHeaders(Map<String, List<String>> fields) {
        this.fields = fields;
    }
}
