package core;

import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A slide to ingest: its main file, its format and the other files it is made of.
 * A slide made of several files is ingested as the folder that holds them.
 */
public class IngesterFile {

    private final File file;

    private final String format;

    private final List<File> relatedFiles;

    public IngesterFile(File file, String format, List<File> relatedFiles) {
        this.file = file;
        this.format = format;
        this.relatedFiles = relatedFiles;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getFormat() {
        return format;
    }

    public List<File> getRelatedFiles() {
        return relatedFiles;
    }

    public boolean isDirectoryIngest() {
        return !relatedFiles.isEmpty();
    }

    public File getRootDirectory() {
        return file.getAbsoluteFile().getParentFile();
    }

    /**
     * @return the paths of the slide's files relative to its root directory
     */
    public List<String> getIncludes() {
        List<String> includes = new ArrayList<String>();
        int start = getRootDirectory().getPath().length() + 1;
        includes.add(getPath().substring(start));
        for (File related : relatedFiles) {
            includes.add(related.getAbsolutePath().substring(start));
        }
        return includes;
    }

    /**
     * @return the parameters sent along with the file
     */
    public List<NameValuePair> getParameters() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new ImmutableNameValuePair("format", format));
        return parameters;
    }
}
