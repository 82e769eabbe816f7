/*
 * Holds the outcome of a file search: the location searched, whether something was found and
 * matched, the matched file or null, and the label of the filter used. Values are set once in the
 * constructor and only read afterwards.
 */
package annotation.actions;

import java.io.File;

public class FileMatch
{
    private final String label;
    private File file = null;
    private boolean found = false;
    private boolean matched = false;
    private File matchedFile = null;

    public FileMatch(File file, boolean found, boolean matched, File matchedFile, String label) {
        this.file = file;
        this.found = found;
        this.matched = matched;
        this.matchedFile = matchedFile;
        this.label = label;
    }

    public boolean isFound()
    {
        return found;
    }

    public boolean isMatched()
    {
        return matched;
    }

    public File getMatchedFile()
    {
        return matchedFile;
    }

    public File getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }
}
