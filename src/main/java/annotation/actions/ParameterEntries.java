package annotation.actions;

/**
 * Parameter definitions of the models.
 */
public final class ParameterEntries {

    private ParameterEntries() {
    }

    /**
     * A parameter given by its key and its default value.
     */
    public static class EntryImpl<T, P> implements TypedParameter.Entry<T, P> {
        private final P key;
        private final T defaultValue;

        public EntryImpl(P key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public P getKey() {
            return key;
        }

        public T getDefaultValue() {
            return defaultValue;
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }
    }
}
