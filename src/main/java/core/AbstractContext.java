package core;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

/**
 * A context whose scopes (its windows and image views) are linked into its channels and switched between.
 */
public abstract class AbstractContext {

    /** The destination scope shows the values of the source scope. */
    public abstract void link(ContextKey source, ContextKey destination);

    public abstract void unlink(ContextKey source, ContextKey destination);

    /** The destination scope shows the values of the source scope, the scope made active. */
    public abstract void switchTo(ContextKey source, ContextKey destination);
}
