/*
 * Hands out collections of entities backed by the storage named in one fixed descriptor.
 */
package com.quatetix.mscope.ems.service.metadata;

import annotation.actions.DefaultEntityStore;
import annotation.actions.Entity;
import annotation.actions.EntityStore;

public class MetaDataRepository<I extends Entity> {

	private final MetaDataDescriptor metaData;

	MetaDataRepository(MetaDataDescriptor metaData) {
		this.metaData = metaData;
	}

	public MetaDataDescriptor getMetaData() {
		return metaData;
	}

	public MetaDataCollection<I> openCollection() {
		// Each call wraps a new DefaultEntityStore over the descriptor's storage. The raw
		// EntityStore cast is an unchecked conversion to the generic type.
		return new MetaDataCollection<I>((EntityStore) new DefaultEntityStore(metaData.getStorage()), metaData);
	}

}
