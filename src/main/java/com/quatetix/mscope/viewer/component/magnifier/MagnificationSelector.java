package com.quatetix.mscope.viewer.component.magnifier;

import javax.swing.JComboBox;

/**
 * The combo box over the magnifier that chooses its magnification.
 */
class MagnificationSelector extends JComboBox<Object> {

  MagnificationSelector(MagnificationComboModel model) {
    super(model);
    setFocusable(false);
  }
}
