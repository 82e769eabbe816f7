/*
 * Puts an image on the system clipboard through a Transferable that offers only the image flavour.
 */
package annotation.actions;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Copies to the system clipboard.
 */
final class ClipboardUtils {
  private ClipboardUtils() {
  }

  /** Puts the image on the system clipboard. */
  static void copyImage(final Image image) {
    // A null owner means nothing is told when another program replaces the clipboard contents.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
      @Override
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
      }

      @Override
      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
      }

      @Override
      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // A request for any flavour other than the image flavour throws
        // UnsupportedFlavorException.
        if (!isDataFlavorSupported(flavor)) {
          throw new UnsupportedFlavorException(flavor);
        }
        // Hands out the image object passed to copyImage.
        return image;
      }
    }, null);
  }
}
