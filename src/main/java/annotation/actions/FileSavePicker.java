/*
 * Shows a Swing save dialog, runs the chosen file through a path resolver, and asks for
 * confirmation before an existing file is overwritten. The dialog reopens until the user accepts a
 * path or cancels. The accepted file's parent directory is written to the shared property, so the
 * next picker opens there.
 */
package annotation.actions;

import static annotation.actions.MessageBundle.getString;

import com.quatetix.mscope.common.media.StringUtils2;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Prompts the user for a file save location for the image.
 * 
 * 
 */
public class FileSavePicker 
    implements FilePicker {
    FileSavePicker(MutableProperty<File> lastDirectory, JComponent parent) {
        this.lastDirectory = lastDirectory;
        this.parent = parent;
    }
    
    @Override
    public String pickFile(String filename, FilePathResolver pathResolver) {    	
        JFileChooser chooser = new JFileChooser();
        File lastDir = lastDirectory.get();

        // A remembered directory that has since been deleted is ignored, and the chooser opens in
        // its default location.
        if (lastDir!=null && lastDir.exists()) {
            chooser.setCurrentDirectory(lastDir);
        }

        // Pre-fills the suggested name when one is given; a null or empty name leaves the field
        // blank.
        if (!StringUtils2.isEmpty(filename)) {
            chooser.setSelectedFile(new File(filename));
        }
        
        // Show Finder / File Save dialog 
        File path = null;
        // Any result other than approve, such as cancel or closing the window, ends the loop with
        // `path` still null.
        while (chooser.showSaveDialog(
                parent) == JFileChooser.APPROVE_OPTION) {
            // Resolve using path resolver e.g. translate extensions etc.
            path = pathResolver.resolve(chooser.getSelectedFile());
            
            // The existence check runs on the resolved path, not the raw selection, because
            // resolving can change the name, for example its extension.
            if (path.exists()) {
                // Prompt on overwrite
                if (confirmOverwrite(path) != JOptionPane.YES_OPTION) {
                    // A refused overwrite clears the path, so the loop shows the save dialog again
                    // instead of returning.
                    path = null;
                }
            }
            
            if (path != null) {
                break;
            }
        }
        
        if (path != null) {
            // Remembers only a directory the user actually accepted.
            lastDirectory.set(path.getParentFile());
            return path.getAbsolutePath();
        }
        
        // The caller gets null when the user cancelled.
        return null;
    }
    
    private int confirmOverwrite(File path) {
        // Prompt the user to confirm it using a dialog box 
        String title = getString(
                "viewer.snapshot.file.exists.title");
        String msg = getString(
                "viewer.snapshot.file.exists.msg", 
                path.getAbsolutePath());
        String yesOption = getString(
                "viewer.snapshot.file.exists.yes");
        String noOption = getString(
                "viewer.snapshot.file.exists.no");
        
        Object[] options = new Object[] { 
            yesOption, 
            noOption
        };
        
        // The returned option index lines up with the YES/NO constants, because "yes" sits at
        // index 0 like `YES_OPTION`. Closing the dialog returns `CLOSED_OPTION`, which the caller
        // treats as a refusal. The default button is "no" (`options[1]`).
        return JOptionPane.showOptionDialog(
                parent,
                msg,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, 
                options, 
                options[1]);  
    }
    
    private final MutableProperty<File> lastDirectory;
    private final JComponent parent;
}
