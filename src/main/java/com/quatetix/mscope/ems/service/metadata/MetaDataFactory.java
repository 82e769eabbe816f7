package com.quatetix.mscope.ems.service.metadata;

import annotation.actions.Entity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the metadata repositories: the entities of a class are kept under
 * {@code <root>/<class name>/}.
 */
public final class MetaDataFactory {

	private MetaDataFactory() {
	}

	public static <I extends Entity> MetaDataRepository<I> createRepository(Class<I> type, File root) {
		String name = type.getSimpleName().toLowerCase();
		MetaDataDescriptor metaData = new MetaDataDescriptor(name, name + "-", root);
		MetaData.DESCRIPTORS.put(type, metaData);
		return new MetaDataRepository<I>(metaData);
	}

	/**
	 * The descriptors of the entity classes whose repositories were opened.
	 */
	static final class MetaData {
		private static final Map<Class<?>, MetaDataDescriptor> DESCRIPTORS = new HashMap<Class<?>, MetaDataDescriptor>();

		static MetaDataDescriptor forClass(Class<?> type) {
			return DESCRIPTORS.get(type);
		}
	}
}
