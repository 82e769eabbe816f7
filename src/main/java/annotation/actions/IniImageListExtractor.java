/*
 * Returns a text listing file followed by every image path it names. Each line of the form ImageN
 * = path is resolved against the listing's directory, in file order, and the reader is closed in
 * finally even when reading fails.
 */
package annotation.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IniImageListExtractor extends SlideFileExtractor {

    /**
     * Example: the line "Image2 = scan/b.jpg" captures "scan/b.jpg". The key must start the line
     * and carry at least one digit, and trailing spaces stay in the captured path.
     */
    private static final Pattern IMAGE_LINE_PATTERN = Pattern.compile("^Image\\d+\\s*=\\s*(.*)");

    @Override
    List<File> extractFiles(final File file) throws IOException {
        final List<File> sources = new LinkedList<File>();
        sources.add(file);

        // With no charset argument, InputStreamReader decodes with the platform default charset.
        final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        try {
            String str;
            while ((str = in.readLine()) != null) {
                final Matcher matcher = IMAGE_LINE_PATTERN.matcher(str);
                if (matcher.matches()) {
                    final File imagePath = new File(file.getParentFile(), matcher.group(1));
                    sources.add(imagePath);
                }
            }
        } finally {
            in.close();
        }

        return sources;
    }

}
