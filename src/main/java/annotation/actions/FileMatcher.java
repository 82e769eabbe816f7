/*
 * Contract for locating a file under a directory by pattern and for testing paths against
 * patterns.
 */
package annotation.actions;

import java.io.File;
import java.util.regex.Pattern;

public interface FileMatcher
{
    FileMatch findMatch(File dir, Pattern pattern, String filterName);

    boolean matchesPattern(String path, Pattern pattern);

}
