/*
 * Stores entities as numbered text files next to the storage path and reads them back. add picks
 * the next id from the files now on disk, sets it on the entity and writes the serialized text as
 * ISO-8859-1. getAll lists the same files and deserializes each one in ascending id order. Both
 * methods are synchronized and keep no cache, so the directory is the only state.
 */
package annotation.actions;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps each entity in a text file of its own, {@code <storage><id>.txt}, written by the
 * {@link EntitySerializer}.
 */
public class DefaultEntityStore<I extends Entity> implements EntityStore<I> {

    private final File storage;

    public DefaultEntityStore(File storage) {
        this.storage = storage;
    }

    @Override
    public synchronized int add(I entity) {
        // The next id is one above the highest id on disk: files 1 and 4 give 5, and an empty
        // directory gives 1. Gaps left by missing files are never reused.
        int id = files().isEmpty() ? 1 : files().lastKey() + 1;
        entity.setId(id);
        // Creates the directory the files go in when it does not exist yet.
        storage.getParentFile().mkdirs();
        try {
            // The file name is the storage path with the id and .txt appended, so a storage path
            // of /data/note gives /data/note5.txt for id 5.
            Files.write(new File(storage.getPath() + id + ".txt").toPath(),
                    new EntitySerializer().serialize(entity).getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return id;
    }

    @Override
    public synchronized Iterable<I> getAll() {
        List<I> entities = new ArrayList<I>();
        try {
            for (File file : files().values()) {
                entities.add((I) new EntitySerializer().deserialize(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entities;
    }

    /**
     * The store's files by id.
     */
    private TreeMap<Integer, File> files() {
        TreeMap<Integer, File> files = new TreeMap<Integer, File>();
        String prefix = storage.getName();
        File[] all = storage.getParentFile().listFiles();
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // treated as no files.
        for (File file : all != null ? all : new File[0]) {
            String name = file.getName();
            // Only names that start with the storage name, have nothing but digits after it and
            // end in .txt count, so other files in the same directory are ignored.
            if (name.startsWith(prefix) && name.endsWith(".txt")
                    && name.substring(prefix.length(), name.length() - 4).matches("\\d+")) {
                files.put(Integer.valueOf(name.substring(prefix.length(), name.length() - 4)), file);
            }
        }
        return files;
    }

    @Override
    public void destroy() {
        // each entity is written when it is added: nothing is held open
    }
}
