/*
 * Resolver decorator that registers its delegate with an owning registry on construction and
 * forwards every call to it. On dispose it removes the delegate from the owner before disposing
 * it, so the owner tracks the delegate from construction until dispose.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.ButtonRegistry;

class ResolverWrapper implements ComponentResolver {
    private final ComponentResolver delegate;
    final ButtonRegistry owner;

    ResolverWrapper(ButtonRegistry owner, ComponentResolver delegate) {
        this.owner = owner;
        this.delegate = delegate;
        owner.register(delegate); // Track the resolver
    }

    @Override
    public NoOpState select(ImageViewContext context) {
        return delegate.select(context);
    }
    @Override
    public String getId() {
        return delegate.getId();
    }
    @Override
    public String getDisplayName() {
        return delegate.getDisplayName();
    }
    @Override
    public void refresh() {
        delegate.refresh();
    }

    @Override
    public void dispose() {
        owner.remove((Object) delegate);
        delegate.dispose();
    }
}
