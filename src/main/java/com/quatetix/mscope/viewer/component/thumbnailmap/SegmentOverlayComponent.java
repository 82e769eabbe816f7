/*
 * Outlines image regions of the displayed slide on the thumbnail and gives a tooltip naming the
 * region under the mouse. Each time the slide provider changes, the regions of every image entry
 * are turned into bounds given as fractions of that image's size, near-equal bounds are merged by
 * priority, and the whole list is replaced before a repaint is asked for. Painting skips regions
 * that cover nearly the whole slide and those with a scale below 1, coloring the rest by their
 * rounded scale.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import core.ImageMetadata;
import annotation.actions.ImageStatus;
import annotation.actions.PaintContext;
import annotation.actions.Observable2;
import core.OverlayLayer;
import annotation.actions.PixelFormat;
import core.RegionData;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayCallback;
import com.quatetix.mscope.imaging.slides.physical.Slide;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class SegmentOverlayComponent extends OverlayLayer implements ValueListener<DisplayedSlideDescription>, Disposable, ImageDisplayCallback
{
	private static final Color defaultSegmentColor = Color.magenta;
	/**
	 * Colors keyed by the rounded segment scale; a scale with no entry, such as 30, is drawn in
	 * the default magenta.
	 */
	private static final Map<Integer, Color> segmentColors = new TreeMap<Integer, Color>();

	static
	{
		segmentColors.put(Integer.valueOf(100), Color.white);
		segmentColors.put(Integer.valueOf(50), Color.blue);
		segmentColors.put(Integer.valueOf(40), Color.blue.brighter());
		segmentColors.put(Integer.valueOf(20), Color.green);
		segmentColors.put(Integer.valueOf(10), Color.yellow);
		segmentColors.put(Integer.valueOf(5), Color.red);
		segmentColors.put(Integer.valueOf(0), defaultSegmentColor);
	}

	private final Observable2<DisplayedSlideDescription> slideProvider;

	/**
	 * The collection is never changed in place; loadSegments builds a new list and swaps the
	 * reference.
	 */
	private Collection<Segment> segments = Collections.emptyList();

	public SegmentOverlayComponent(Observable2<DisplayedSlideDescription> slideProvider)
	{
		this.slideProvider = slideProvider;
		slideProvider.addListener(this);
		// Segments of the slide already held by the provider are loaded at once rather than
		// waiting for a change notification.
		loadSegments((slideProvider.get()).getStatus());
	}

	@Override
	public void destroy()
	{
		try
		{
			slideProvider.removeListener(this);
		}
		finally
		{
			super.destroy();
		}
	}

	public void paintLayer(Graphics2D transient2d, Graphics2D transient1d, Graphics2D persistent, PaintContext context)
	{
		if (hasSegments())
		{
			// Outlines are drawn on a copy of the transient graphics, disposed after the loop.
			Graphics g2d = transient2d.create();
			for (Segment segment : segments)
			{
				if (!segment.isFullSlide() && !(segment.getScale() < 1.0))
				{
					// Example: a scale of 39.6 rounds to 40 and is drawn brighter blue; a scale of
					// 7 has no entry and is drawn magenta.
					int key = (int) Math.round(segment.getScale());
					g2d.setColor(segmentColors.containsKey(Integer.valueOf(key)) ? segmentColors.get(Integer.valueOf(key)) : defaultSegmentColor);
					MediaArea segmentBounds = segment.getBounds();
					// The fractional bounds are combined with the size of the painted image into a
					// region whose values feed drawRect.
					MediaRegion region = new MediaRegion(segmentBounds, context.getImage().getSize());
					g2d.drawRect(region.getX(), region.getY(), region.getWidth(), region.getHeight());
				}
			}
			g2d.dispose();
		}
	}

	@Override
	public ImageDisplayCallback.Tooltip getTooltip(com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback mouseLocation)
	{
		if (!hasSegments())
			return ImageDisplayCallback.Tooltip.NONE;
		// The first segment in list order whose bounds contain the mouse's relative location gives
		// the tooltip.
		for (Segment segment : segments)
		{
			if (segment.getBounds().contains(mouseLocation.getRelativeLocation()))
				return new ImageDisplayCallback.Tooltip()
				{
					@Override
					public String getText()
					{
						String ancestors = segment.getSlide().getParentPath();
						String name = segment.getName();
						// The slide's parent path, when not empty, is put before the segment name
						// with a space between.
						return StringUtils2.isEmpty(ancestors) ? name : ancestors + ' ' + name;
					}
				};
		}
		return ImageDisplayCallback.Tooltip.NONE;
	}

	@Override
	public String getId()
	{
		return "segments";
	}

	private boolean hasSegments()
	{
		// More than one segment is needed, so a slide with a single segment draws no outlines and
		// shows no tooltip.
		return segments != null && segments.size() > 1;
	}

	private void loadSegments(ImageStatus slideDescription)
	{
		Collection<Segment> segmentList = new LinkedList<Segment>();
		for (ImageMetadata metadata : slideDescription.getEntries())
		{
			PixelFormat pixelFormat = metadata.getFormat();
			AnchorPosition dimensions = metadata.getDimensions();
			// Entries without a pixel format have no regions to read and are skipped.
			if (pixelFormat == null)
				continue;
			for (RegionData regionData : pixelFormat.getRegions())
			{
				// Region bounds relative to the image dimensions, clipped to the image
				PixelLocation tl = regionData.getOrigin();
				AnchorPosition wh = regionData.getSize();
				double x = (double) tl.getX() / dimensions.getWidth();
				// Example: origin x 500 and width 800 in an image 1000 wide give x 0.5 and width
				// min(0.8, 0.5) = 0.5, so the region stops at the right edge.
				double width = Math.min((double) wh.getWidth() / dimensions.getWidth(), 1 - x);
				double y = (double) tl.getY() / dimensions.getHeight();
				double height = Math.min((double) wh.getHeight() / dimensions.getHeight(), 1 - y);
				SegmentBounds segmentBounds = new SegmentBounds(x, y, width, height);
				// Of segments with the same bounds only the one with the highest priority is kept
				boolean newSegment = true;
				// The loop runs over a copy, so removing from segmentList inside it does not upset
				// the iteration. A higher priority removes every matching segment and goes on; an
				// equal or lower one drops the new region. Example: an existing priority of 2 is
				// replaced by 3 but kept against another 2.
				for (Segment existingSegment : new ArrayList<Segment>(segmentList))
				{
					if (existingSegment.getBounds().equals(segmentBounds))
					{
						if (metadata.getPriority() > existingSegment.getPriority())
							segmentList.remove(existingSegment);
						else
						{
							newSegment = false;
							break;
						}
					}
				}
				if (newSegment)
					segmentList.add(new Segment(regionData.getOwner().getSlide(), segmentBounds, metadata.getScale(), metadata.getPriority(), metadata.getName()));
			}
		}
		this.segments = segmentList;
	}

	@Override
	public void valueChanged(Observable2<DisplayedSlideDescription> provider, DisplayedSlideDescription newValue)
	{
		// Segments are reloaded before the repaint, so the repaint draws the new slide's outlines.
		loadSegments((newValue).getStatus());
		requestRepaint();
	}


	/**
	 * Holds one region's slide, fractional bounds, scale, priority and name; all fields are final.
	 */
	private static class Segment
	{
		private final Slide slide;
		private final SegmentBounds bounds;
		private final double scale;
		private final double priority;
		private final String name;

		private Segment(Slide slide, SegmentBounds bounds, double scale, double priority, String name)
		{
			this.slide = slide;
			this.bounds = bounds;
			this.scale = scale;
			this.priority = priority;
			this.name = name;
		}

		public Slide getSlide()
		{
			return slide;
		}

		public MediaArea getBounds()
		{
			return bounds;
		}

		public double getScale()
		{
			return scale;
		}

		public double getPriority()
		{
			return priority;
		}

		public String getName()
		{
			return name;
		}

		boolean isFullSlide()
		{
			// Full slide means within 0.02 of every edge; example: x 0.01, y 0, maxX 0.99 and maxY
			// 1 counts as full and is not outlined.
			return bounds.getX() <= 0.02 && bounds.getY() <= 0.02 && bounds.getMaxX() >= 0.98 && bounds.getMaxY() >= 0.98;
		}
	}

	private static class SegmentBounds extends MediaArea
	{
		private SegmentBounds(double x, double y, double width, double height)
		{
			super(x, y, width, height);
		}

		// Bounds that differ by less than 0.01 in every value count as equal
		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			// The exact class must match, so a plain MediaArea is never equal to these bounds.
			if (o == null || getClass() != o.getClass())
				return false;
			SegmentBounds that = (SegmentBounds) o;
			return Math.abs(getWidth() - that.getWidth()) < 0.01 && Math.abs(getHeight() - that.getHeight()) < 0.01 && Math.abs(getX() - that.getX()) < 0.01 && Math.abs(getY() - that.getY()) < 0.01;
		}
	}
}
