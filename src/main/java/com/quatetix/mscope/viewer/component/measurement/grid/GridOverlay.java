/*
 * Paints a grid straight onto the view while the grid is shown, and asks for a repaint whenever
 * the grid is toggled or its size or appearance changes. The constructor adds listeners to the
 * measurement state and the media's measurement parameters, and destroy removes them. Painting
 * turns the spacing in microns into display pixels using the media's pixel size and the view's
 * scale. It then draws lines aligned to where the slide's origin falls on screen.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import annotation.actions.BaseOverlay;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.PaintContext;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * Draws a grid over the image while the grid is shown: lines the grid size apart (in microns on the slide),
 * or, for the grid size 0, about a hundred display pixels apart at a round number of microns.
 */
public class GridOverlay extends BaseOverlay {

	private final Model<MeasurementStateParameter> state;
	private final Model<MediaMeasurementParameter> media;
	private final NumberFormat format;
	/**
	 * Every state change repaints, since whether the grid shows comes from the state.
	 */
	private final ModelListener<MeasurementStateParameter> stateListener = new ModelListener<MeasurementStateParameter>() {
		public void modelChanged(Model<MeasurementStateParameter> model, ChangeSet<MeasurementStateParameter> changes) {
			requestRepaint();
		}
	};
	private final ModelListener<MediaMeasurementParameter> mediaListener = new ModelListener<MediaMeasurementParameter>() {
		public void modelChanged(Model<MediaMeasurementParameter> model, ChangeSet<MediaMeasurementParameter> changes) {
			// Of the media's parameters, only the grid size and the appearance change the picture.
			if (changes.containsAny(MediaMeasurementParameter.gridSizeParameter,
					MediaMeasurementParameter.gridAppearanceParameter)) {
				requestRepaint();
			}
		}
	};

	public GridOverlay(Model<MeasurementStateParameter> state, Model<MediaMeasurementParameter> media,
			NumberFormat format) {
		this.state = state;
		this.media = media;
		this.format = format;
		state.addListener(stateListener);
		media.addListener(mediaListener);
	}

	/** A round spacing in microns, about a hundred display pixels wide. */
	public static double automaticSpacing(double pixelSize, double scale) {
		// target is the number of microns that 100 display pixels span. spacing is the power of
		// ten at or below target, raised to 5 or 2 times itself when target reaches that. For
		// target 50 the spacing becomes 50, for 30 it becomes 20, and for 15 it stays 10.
		double target = 100 * pixelSize * scale;
		double spacing = Math.pow(10, Math.floor(Math.log10(target)));
		return target >= 5 * spacing ? 5 * spacing : target >= 2 * spacing ? 2 * spacing : spacing;
	}

	public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
			PaintContext context) {
		double pixelSize = context.getMedia().getScale();
		double scale = context.getTransform().getScale();
		// Returning on a non-positive pixel size or scale keeps zero and negative values out of
		// the divisions and the logarithm below.
		if (!state.get(MeasurementStateParameter.showGridParameter) || pixelSize <= 0 || scale <= 0) {
			return;
		}
		double size = media.get(MediaMeasurementParameter.gridSizeParameter);
		double spacing = size > 0 ? size : automaticSpacing(pixelSize, scale);
		// display pixels between two lines, and where a line passes through the slide's origin
		double step = spacing / pixelSize / scale;
		// Lines closer together than 4 display pixels are not drawn at all, which happens when a
		// fixed size is small for the current scale.
		if (step < 4) {
			return;
		}
		PixelLocation origin = context.getTransform().toScreen(0, 0);
		int width = context.getViewSize().getWidth();
		int height = context.getViewSize().getHeight();
		// A copy of the graphics takes the colour, so the caller's graphics keep theirs; the copy
		// is disposed after drawing.
		Graphics2D g = (Graphics2D) directGraphics.create();
		g.setColor(media.get(MediaMeasurementParameter.gridAppearanceParameter).getColor());
		// The first line is the origin's x reduced into [0, step). An origin at -130 with a step
		// of 50 gives -130 + 3 * 50 = 20, then 70, 120 and so on.
		for (double x = origin.getX() - Math.floor(origin.getX() / step) * step; x < width; x += step) {
			g.drawLine((int) Math.round(x), 0, (int) Math.round(x), height);
		}
		for (double y = origin.getY() - Math.floor(origin.getY() / step) * step; y < height; y += step) {
			g.drawLine(0, (int) Math.round(y), width, (int) Math.round(y));
		}
		g.drawString(format.format(spacing), 4, height - 4);
		g.dispose();
	}

	public String getName() {
		return "grid";
	}

	@Override
	public void destroy() {
		state.removeListener(stateListener);
		media.removeListener(mediaListener);
		super.destroy();
	}
}
