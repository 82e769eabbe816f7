/*
 * Lets the user pick a slide level for exporting a region. The tile finder lists the available
 * levels for the region and image data, and a Swing input dialog offers them with a preselected
 * entry based on the current view magnification. An empty list gives an error dialog and a null
 * result.
 */
package annotation.actions;

import static annotation.actions.MessageBundle.getString;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.util.CollectionUtils;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class ResolutionChooserImpl 
    implements ResolutionChooser {

    /**
     * Implementation requires a <code>TileFinder</code> to act as the source for
     * the list of supported resolutions and the parent component for parenting
     * the dialogs that provide the interface to the user.
     * 
     * @param resolver
     * @param parent
     */
    ResolutionChooserImpl(TileFinder resolver, JComponent parent) {
        this.resolver = resolver; 
        this.parent = parent;
    }
    
    @Override
    public SlideLevel choose(MediaArea roiRegion, ImageData imageData) {
        ArrayList<Pair<SlideLevel,AnchorPosition>> resolutions =
                CollectionUtils.toList(
                        resolver.findTiles(roiRegion, imageData));
                        
        // No available level: the user is told, and null is returned without showing the choice
        // dialog.
        if (resolutions.isEmpty()) {
            String message = getString(
                    "viewer.snapshot.resolution.error_message");
            String title = getString(
                    "viewer.snapshot.resoution.error_Title");
  
            JOptionPane.showMessageDialog(
                    parent, 
                    message, 
                    title, 
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } 

        // Add options
        int selIndex = resolutions.size() - 1; 
        Object[] options=new Object[resolutions.size()];
        
        for(int i = 0; i < resolutions.size(); i++) {
            Pair<SlideLevel,AnchorPosition> resolution = resolutions.get(i);
            options[i] = new ResolutionOption(resolution);
            
            // The last level whose magnification is at least the view factor wins. For
            // magnifications 40, 20, 10, 5 and a view factor of 15, indices 0 and 1 match, so
            // index 1 (20) is preselected.
            if (resolution.first.getMagnification() >= 
                imageData.getView().getMagnification().getFactor()) {
                selIndex = i;
            }
        }
        
        String message = getString("viewer.snapshot.resolution");
        String title = getString("viewer.snapshot.available");
        
        // `showInputDialog` returns one of the given options, or null when the user cancels or
        // closes the dialog.
        ResolutionOption selected = (ResolutionOption) JOptionPane.showInputDialog(
                parent, 
                message, 
                title, 
                JOptionPane.PLAIN_MESSAGE, 
                null, 
                options, 
                options[selIndex]);     
        
        // Cancelling yields null, the same result as having no levels.
        return ((selected!=null)?selected.getEntry():null);
    }
    
    private TileFinder resolver;
    private JComponent parent;
}
