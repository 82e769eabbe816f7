package core;

import annotation.actions.AbstractObservable;

/**
 * A part of a component's state shared with collaborating viewers, as bytes: its scope is told when it changed
 * ({@link #refresh()}), and sets it from the bytes it receives.
 */
public abstract class AbstractBinding extends AbstractObservable<byte[]> {

    public abstract String getName();

    public abstract byte[] getBytes();

    public abstract void setBytes(byte[] bytes, String source);

    @Override
    public byte[] get() {
        return getBytes();
    }

    /**
     * Tells the scope that the state changed.
     */
    protected void refresh() {
        notifyChanged();
    }
}
