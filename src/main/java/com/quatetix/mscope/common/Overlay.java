package com.quatetix.mscope.common;

/**
 * Something added to a view or registry (a listener, a button, a painter, an overlay)
 * that is taken away again when disposed.
 */
public interface Overlay {

    /**
     * Overlay that holds nothing.
     */
    Overlay EMPTY = new Overlay() {
        @Override
        public void dispose() {
            // nothing to take away
        }
    };

    /**
     * Takes this overlay away again.
     */
    void dispose();

    /**
     * Overlay made of other overlays, disposed together in reverse order.
     */
    final class Composite implements Overlay {
        private final Overlay[] parts;

        public Composite(Overlay... parts) {
            this.parts = parts;
        }

        @Override
        public void dispose() {
            for (int i = parts.length - 1; i >= 0; i--) {
                parts[i].dispose();
            }
        }
    }

    /**
     * Overlay wrapping another one; disposing it disposes the wrapped overlay and then
     * calls {@link #onRemove()}.
     */
    abstract class Handle implements Overlay {
        private final Overlay wrapped;

        protected Handle(Overlay wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void dispose() {
            wrapped.dispose();
            onRemove();
        }

        /**
         * Called once the wrapped overlay has been disposed.
         */
        protected abstract void onRemove();
    }
}
