/*
 * Turns entity collections into file paths and serialized file entries. Every path has the form
 * descriptor name, slash, file prefix, entity id, ".txt". storeCollection records all of a
 * collection's paths under one properties key, and buildEntries produces the matching file
 * contents.
 */
package com.quatetix.mscope.ems.service.metadata;

import annotation.actions.Entity;
import annotation.actions.EntitySerializer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

class MetaDataFiles {


    /**
     * Paths are joined with a trailing semicolon after each one. For example, name "a", prefix "p"
     * and ids 3 and 7 give "a/p3.txt;a/p7.txt;". An empty collection stores an empty string.
     */
    public static void storeCollection(Properties properties, MetaDataCollection<? extends Entity> collection) {
        MetaDataDescriptor metaData = collection.getMetaData();
        StringBuilder builder = new StringBuilder();
        for (Entity entity : collection.getAll()) {
            builder.append(filePath(metaData, entity.getId())).append(";");
        }
        // setProperty replaces any earlier value, so collections sharing a descriptor name
        // overwrite each other and the last one stored wins.
        properties.setProperty(metaData.getName(), builder.toString());
    }

    public static void storeCollections(Properties properties, Iterable<MetaDataCollection<? extends Entity>> collections) {
        for (MetaDataCollection<? extends Entity> collection : collections) {
            storeCollection(properties, collection);
        }
    }

    public static String filePath(MetaDataDescriptor metaData, int id) {
        return new StringBuilder(metaData.getName()).append("/").append(metaData.getFilePrefix()).append(id).append(".txt").toString();
    }

    public static <I extends Entity> Iterable<FileEntry> buildEntries(Iterable<I> entities) {

        List<FileEntry> entries = new LinkedList<FileEntry>();

        for (Entity entity : entities) {

            // The descriptor is looked up from each entity's runtime class, so a mixed iterable
            // spreads its entries over several folders.
            MetaDataDescriptor metaData = MetaDataFactory.MetaData.forClass(entity.getClass());

            FileEntry fileEntry = new FileEntry(
                    new EntitySerializer().serialize(entity).getBytes(),
                    filePath(metaData, entity.getId()),
                    metaData.getName());

            entries.add(fileEntry);
        }

        // Callers get a read-only view and cannot add or remove entries.
        return Collections.unmodifiableList(entries);
    }

}
