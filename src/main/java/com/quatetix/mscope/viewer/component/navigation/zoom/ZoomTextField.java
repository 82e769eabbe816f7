/*
 * Displays the current magnification label as text and re-reads it whenever the navigation model
 * changes. The text comes from readValue, which takes the PixelFormat stored under the
 * virtual-layer key and returns its magnification level's label; the passthrough converter hands
 * that string to the base text field unchanged. The zoom dispatcher and converter are handed to
 * AbstractTextField. destroy detaches the model listener before the base class cleans up.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;
import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.widgets.AbstractTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.ValueConverter;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.awt.Font;

/**
 * Component that fires ZoomTo events
 */
class ZoomTextField extends AbstractTextField implements ModelListener<NavigationParameter>, Disposable {
    /**
     * Identity converter: text is passed through as-is, and toText expects a String value like the
     * one readValue returns.
     */
    private static final ValueConverter<String,Double> converter =
            new ValueConverter.TextConverter<String>() {
                public String convert(String valueB) {
                    return valueB;
                }

                @Override
                public String toText(Object value) {
                    return convert((String) value);
                }
            };
    private final Model<NavigationParameter> navigationModel;

	/**
	 * Creates a text field bound to the given zoom action and navigation model.
	 */
	public ZoomTextField(ActionDispatcher<Double> zoomAction, Model<NavigationParameter> navigationModel)
	{
		super(zoomAction, converter);
		this.navigationModel=navigationModel;
		attach();
		navigationModel.addListener(this);
	}

    @Override
    public void destroy() {
        try {
            // The finally block makes super.destroy run even if removing the listener throws.
            navigationModel.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    public void modelChanged(Model<NavigationParameter> model, ChangeSet<NavigationParameter> changeset) {
        // Any change set triggers a refresh, whichever parameter changed.
        refresh();
    }

	protected String getZoomText() {
		// Requires the virtual-layer parameter to hold a PixelFormat; any other type throws
		// ClassCastException here.
		return ((PixelFormat) navigationModel.get(NavigationParameter.VIRTUAL_LAYER_KEY)).getMagnificationLevel().getLabel();
	}

    @Override
    public void setFont(Font font) {
        // Every font set on the field is resized to 11 points, keeping its family and style.
        super.setFont(font.deriveFont(11f));
    }

	@Override
	protected Object readValue() {
		return getZoomText();
	}

}
