package annotation.actions;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The <code>IndexFileFilter</code> accepts index files whose names start with
 * the given prefix and end in <code>.idx</code>.
 */
class IndexFileFilter implements FilenameFilter {
  final String prefix;
  final IndexedFileSet owner;

  IndexFileFilter (IndexedFileSet owner, String prefix)
  {
    this.owner = owner;
    this.prefix = prefix;
  }

  public boolean accept (File dir, String name)
  { return name.startsWith(prefix) && name.endsWith(".idx"); }
}
