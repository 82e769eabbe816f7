/*
 * Finds a file whose lower-cased name contains a match of the filter pattern. A directory's direct
 * children are searched; otherwise the given file's own name is tested. The outcome is returned as
 * a FileMatch labelled with the filter name.
 */
package annotation.actions;

import java.io.File;
import java.util.regex.Pattern;

public class DirectoryFileMatcher implements FileMatcher
{
    public static final FileMatcher INSTANCE = new DirectoryFileMatcher();

    @Override
    public FileMatch findMatch(File dir, Pattern filter, String filterName)
    {
        File matchedFile = null;

        final File[] files = dir.listFiles();

        if (dir.isDirectory() && files != null)
        {
            for (File file : files)
            {
                // Later hits replace earlier ones, so the last match in listing order wins.
                if (filter.matcher(file.getName().toLowerCase()).find()) matchedFile = file;
            }
        }
        else if (filter.matcher(dir.getName().toLowerCase()).find())
        {
            matchedFile = dir;
        }
        final boolean found = matchedFile != null;
        return new FileMatch(dir, found, found, matchedFile, filterName);
    }

    @Override
    public boolean matchesPattern(String path, Pattern pattern)
    {
        return false;
    }
}
