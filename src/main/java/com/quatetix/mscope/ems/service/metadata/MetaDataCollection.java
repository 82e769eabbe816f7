/*
 * Wraps an entity store and passes every add, listing and destroy call straight to the delegate,
 * while also carrying the descriptor that MetaDataFiles reads to build the collection's property
 * key and file paths.
 */
package com.quatetix.mscope.ems.service.metadata;

import annotation.actions.Entity;
import annotation.actions.EntityStore;

import com.quatetix.mscope.common.Disposable;

class MetaDataCollection<I extends Entity> implements EntityStore<I>, Disposable {
	private final MetaDataDescriptor metaData;
	private final EntityStore<I> delegate;

	public MetaDataCollection(EntityStore<I> delegate, MetaDataDescriptor metaData) {
		this.delegate = delegate;
		this.metaData = metaData;
	}

	@Override
	public void destroy() {
		delegate.destroy();
	}

	@Override
	public int add(I entity) {
		return delegate.add(entity);
	}

	@Override
	public Iterable<I> getAll() {
		return delegate.getAll();
	}

	/**
	 * Exposes the descriptor given at construction; the delegate store itself does not hold it.
	 */
	public MetaDataDescriptor getMetaData() {
		return metaData;
	}
}
