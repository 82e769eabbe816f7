/*
 * Adds two Scan entities to a collection from MetaDataFactory, opens a second repository on the
 * same folder and reads them back in order. It then stores the collection into a Properties index
 * and checks the listed file paths. Scan is a plain bean whose id the collection assigns.
 */
package com.quatetix.mscope.ems.service.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.Entity;
import annotation.actions.EntityStore;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Entities added to a repository's collection are written to files and read back by a repository opened later;
 * the collection's index names those files.
 */
class MetaDataRepositoryTest {

    public static class Scan implements Entity {
        private int id;
        private String name;
        private long size;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getSize() { return size; }
        public void setSize(long size) { this.size = size; }
    }

    @Test
    void writesEntitiesAndReadsThemBack(@TempDir Path dir) throws Exception {
        MetaDataCollection<Scan> collection = MetaDataFactory.createRepository(Scan.class, dir.toFile()).openCollection();
        // add returns the id given to the entity, counting from 1 in the order added.
        assertEquals(1, collection.add(scan("first.ndpi", 12)));
        assertEquals(2, collection.add(scan("second.tif", 34)));

        // A second repository over the same folder must see both entities.
        EntityStore<Scan> reopened = MetaDataFactory.createRepository(Scan.class, dir.toFile()).openCollection();
        Iterator<Scan> scans = reopened.getAll().iterator();
        Scan first = scans.next();
        Scan second = scans.next();
        assertEquals("1 first.ndpi 12", first.getId() + " " + first.getName() + " " + first.getSize());
        assertEquals("2 second.tif 34", second.getId() + " " + second.getName() + " " + second.getSize());

        Properties index = new Properties();
        MetaDataFiles.storeCollection(index, collection);
        // The index key is scan, and each file path ends with a semicolon, including the last one.
        assertEquals("scan/scan-1.txt;scan/scan-2.txt;", index.getProperty("scan"));
        // The paths are relative to the repository folder.
        assertTrue(new File(dir.toFile(), "scan/scan-2.txt").isFile());
    }

    private static Scan scan(String name, long size) {
        Scan scan = new Scan();
        scan.setName(name);
        scan.setSize(size);
        return scan;
    }
}
