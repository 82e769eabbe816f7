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
    public static class EntryImpl<T, P> extends DefaultParameter<T, T, P> implements TypedParameter.Entry<T, P> {

        public EntryImpl(P key, T defaultValue) {
            super(key, defaultValue);
        }
    }
}
