package com.quatetix.mscope.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * File system helpers: finding files in a directory by name or pattern, file name extensions,
 * path containment and reading whole files.
 */
public final class FileSearch
{
    private FileSearch()
    {
    }

    /**
     * @return the files directly in the directory (none when it cannot be listed)
     */
    public static File[] listFiles(File dir)
    {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * @return the files directly in the directory whose names contain a match of the regular expression
     */
    public static File[] findFiles(File dir, String regex)
    {
        return findFiles(dir, Pattern.compile(regex));
    }

    /**
     * @return the files directly in the directory whose names contain a match of the pattern
     */
    public static File[] findFiles(File dir, Pattern pattern)
    {
        List<File> result = new ArrayList<File>();
        for (File file : listFiles(dir))
        {
            if (pattern.matcher(file.getName()).find())
                result.add(file);
        }
        return result.toArray(new File[result.size()]);
    }

    /**
     * @return the file of that name (case ignored) directly in the directory, or null
     */
    public static File findFile(File dir, String name)
    {
        for (File file : listFiles(dir))
        {
            if (file.getName().equalsIgnoreCase(name))
                return file;
        }
        return null;
    }

    /**
     * @return the file name's extension without the dot, or "" when it has none
     */
    public static String getExtension(File file)
    {
        return FilenameUtils.getExtension(file.getName());
    }

    /**
     * @return the path with redundant separators and "." / ".." segments removed, or null for null
     */
    public static String normalizePath(String path)
    {
        return FilenameUtils.normalize(path);
    }

    /**
     * @return true when the file is the directory or lies anywhere below it
     */
    public static boolean contains(File dir, File file)
    {
        File root = dir.toPath().toAbsolutePath().normalize().toFile();
        for (File f = file.toPath().toAbsolutePath().normalize().toFile(); f != null; f = f.getParentFile())
        {
            if (f.equals(root))
                return true;
        }
        return false;
    }

    public static byte[] readBytes(File file) throws IOException
    {
        return Files.readAllBytes(file.toPath());
    }
}
