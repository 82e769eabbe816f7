package annotation.actions;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Matches the lower-cased absolute path of a file (not a directory) against a pattern.
 * A leading dot is added to the path before matching if it has none.
 */
public class PathPatternMatcher implements FileMatcher
{

    public static final FileMatcher INSTANCE = new PathPatternMatcher();

    @Override
    public FileMatch findMatch(File dir, Pattern pattern, String filterName)
    {
        final String lowerCasePath = dir.getAbsolutePath().toLowerCase();

        final boolean matched = !dir.isDirectory() && matchesPattern(lowerCasePath, pattern);

        return new FileMatch(dir, matched, matched, matched ? dir : null, filterName);
    }

    @Override
    public boolean matchesPattern(String path, Pattern pattern)
    {
        final String dottedPath = path.startsWith(".") ? path : "." + path;

        return pattern.matcher(dottedPath).find();
    }

}
