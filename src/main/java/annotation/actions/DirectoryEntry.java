/*
 * Directory layout entry that returns the index, level and sizes given to its constructor, and
 * reports channel 0 for every entry.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.DirectoryLayout;

class DirectoryEntry
  extends DirectoryLayout.EntryBase
  implements DirectoryLayout.Entry
{
  private final int index;
  private final int level;
  private final int width;
  private final int height;
  private final int depth;

  DirectoryEntry(int index, int level, int width, int height, int depth)
  {
    this.index = index;
    this.level = level;
    this.width = width;
    this.height = height;
    this.depth = depth;
  }

  @Override
  public int getIndex ()
  { return index; }

  /**
   * The channel is not stored, so every entry belongs to channel 0.
   */
  @Override
  public int getChannel ()
  { return 0; }

  @Override
  public int getLevel ()
  { return level; }

  @Override
  public int getWidth ()
  { return width; }

  @Override
  public int getHeight ()
  { return height; }

  @Override
  public int getDepth()
  { return depth; }
}
