/*
 * Decides which files an ingestion scan picks up, using the owner's include and exclude patterns
 * matched anywhere in the absolute path.
 */
package annotation.actions;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.regex.Pattern;

class IngestionFileFilter implements FileFilter {
	final IngestionScanner owner;
	
	IngestionFileFilter(IngestionScanner drasDialog) {
		this.owner = drasDialog;
	}

	@Override
	public boolean accept(File file) {
        // Files ending in -ingestion-failures.bin or .ignore are rejected before any pattern is
        // checked.
        if (file.getName().endsWith("-ingestion-failures.bin")) {
        	return false;
        }
        if (file.getName().endsWith(".ignore")) {
        	return false;
        }
		
        String absolutePath = file.getAbsolutePath();
        // When include patterns exist, only those decide: a file is accepted if any of them
        // matches, and the exclude list is never consulted.
        if( ! this.owner.getIncludePatterns().isEmpty()) {
        	for (Pattern p : (List<Pattern>) (List) this.owner.getIncludePatterns()) {
        		if (p.matcher(absolutePath).find()) return true;
        	}
        	return false;
        }

        // With no include patterns, a file is accepted unless some exclude pattern matches.
        for (Pattern p : (List<Pattern>) (List) this.owner.getExcludePatterns()) {
        	if (p.matcher(absolutePath).find()) return false;
        }
		return true;
	}
}
