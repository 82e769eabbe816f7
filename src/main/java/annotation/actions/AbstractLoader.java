package annotation.actions;

/**
 * The loading of a value for a request.
 *
 * @param <K> the request
 * @param <V> the value handed out
 * @param <L> the value loaded
 */
abstract class AbstractLoader<K, V, L> {

    private final K request;

    AbstractLoader(K request) {
        this.request = request;
    }

    public K getRequest() {
        return request;
    }
}
