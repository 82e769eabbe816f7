package com.quatetix.mscope.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of a directory tree, selected by glob patterns, into one archive;
 * a <code>ZipTask</code> lets another thread cancel the work.
 */
public final class ZipUtils
{
    /**
     * Handle on a running zip; setting <code>cancelled</code> stops it before the next file.
     */
    public static class ZipTask
    {
        public volatile boolean cancelled;
    }

    private ZipUtils()
    {
    }

    /**
     * Writes the files below <code>dir</code> into <code>zipFile</code>, with entry names relative
     * to <code>dir</code> ('/'-separated). A file is taken when its relative path matches one of the
     * include globs (all files when none are given) and none of the exclude globs. The zip file
     * itself is never taken.
     *
     * @throws InterruptedIOException when the task is cancelled
     */
    public static void zip(File dir, Collection<String> includes, File zipFile,
        Collection<String> excludes, ZipTask task) throws IOException
    {
        Path root = dir.toPath().toAbsolutePath();
        Path target = zipFile.toPath().toAbsolutePath();
        List<PathMatcher> in = matchers(includes);
        List<PathMatcher> out = matchers(excludes);
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(root))
        {
            walk.filter(Files::isRegularFile).sorted().forEach(files::add);
        }
        try (OutputStream fos = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(fos))
        {
            for (Path file : files)
            {
                Path relative = root.relativize(file);
                if (file.equals(target) || (!in.isEmpty() && !matches(in, relative))
                    || matches(out, relative))
                    continue;
                if (task != null && task.cancelled)
                    throw new InterruptedIOException("Zipping " + dir + " was cancelled");
                zos.putNextEntry(new ZipEntry(relative.toString().replace(File.separatorChar, '/')));
                Files.copy(file, zos);
                zos.closeEntry();
            }
        }
    }

    private static List<PathMatcher> matchers(Collection<String> globs)
    {
        List<PathMatcher> result = new ArrayList<PathMatcher>();
        if (globs != null)
        {
            for (String glob : globs)
                result.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
        }
        return result;
    }

    private static boolean matches(List<PathMatcher> matchers, Path relative)
    {
        for (PathMatcher matcher : matchers)
        {
            if (matcher.matches(relative))
                return true;
        }
        return false;
    }
}
