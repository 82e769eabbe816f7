package com.quatetix.mscope.viewer.component.savestate.view;

import javax.swing.JPanel;

/**
 * The part of the save dialog where the user gives the title and the description of the state saved.
 */
abstract class ViewerStateSaveDialogAccessory extends JPanel {

    abstract String getTitle();

    abstract String getDescription();
}
