/*
 * Image overlay that paints the attribute rows as a right-aligned name: value table at the
 * top-right corner, over a half-transparent white box. It paints only while the show-overlay state
 * is true and the rows model has rows. Row changes from the rows model and show-overlay state
 * changes each request a repaint. It is rendered for every target.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.ChangeSet;
import annotation.actions.ImageData;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayOverlay;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class AttributeTableOverlay extends ImageDisplayOverlay implements Disposable
{
	private final Model<AttributeStateParameter> stateModel;
	private final AttributeRowsModel attributeList;

	public AttributeTableOverlay(Model<AttributeStateParameter> stateModel, AttributeRowsModel attributeList)
	{
		this.stateModel=stateModel;
		this.attributeList=attributeList;
		attributeList.addListener(attributesObserver);
		stateModel.addListener(stateObserver);
	}

	@Override
	public void destroy()
	{
		try
		{
			attributeList.removeListener(attributesObserver);
			attributesObserver=null;
			stateModel.removeListener(stateObserver);
			stateObserver=null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public boolean isRenderedFor(RenderingTarget target)
	{
		return(true);
	}

	@Override
	public void paintOverlay(Graphics2D graphics2D, AnchorPosition anchorPosition, ImageData imageData2)
	{
		// Returning early leaves the image untouched when the overlay is switched off or there is
		// nothing to show.
		if(!stateModel.get(AttributeStateParameter.showOverlayParam))
			return;
		if(!attributeList.hasAttributes())
			return;
		final Iterable<NameValuePair> attributes=attributeList.getAttributes();
		// Drawing happens on a copy so the font, colour and composite changes do not leak into the
		// caller's graphics; both copies are disposed.
		final Graphics2D g2d=(Graphics2D)graphics2D.create();
		g2d.setFont(g2d.getFont().deriveFont(9f));
		g2d.setColor(Color.BLACK);
		final FontMetrics fontMetrics=g2d.getFontMetrics();
		// The gap between the name and value columns is the width of the ": " separator.
		final int columnGap=fontMetrics.stringWidth(": ");
		int nameWidth=0;
		int valueWidth=0;
		int nbAttrs=0;
		// The first pass measures the widest name and value and counts rows; the attributes are
		// iterated a second time below, which the list from getAttributes allows.
		for(NameValuePair attribute : attributes)
		{
			nameWidth=Math.max(fontMetrics.stringWidth(attribute.getName()),nameWidth);
			valueWidth=Math.max(fontMetrics.stringWidth(attribute.getValue()),valueWidth);
			nbAttrs++;
		}
		// Example: 3 rows with a line height of 12 give h=36, and the box is h+3=39 high.
		final int h=nbAttrs*fontMetrics.getHeight();
		final int w=nameWidth+columnGap+valueWidth;
		final Graphics2D ig2d=(Graphics2D)g2d.create();
		ig2d.setPaint(Color.WHITE);
		ig2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
		// The box ends at the right edge of the anchor: with anchor width 500 and w=100 it starts
		// at x=394 and is 106 wide.
		ig2d.fillRect(anchorPosition.getWidth()-w-6,0,w+6,h+3);
		ig2d.dispose();
		// Names end at labelX, the separator starts there, and the widest value ends 3 pixels from
		// the right edge; e.g. 500-60-8-3 gives labelX=429.
		final int labelX=anchorPosition.getWidth()-valueWidth-columnGap-3;
		int yofs=0;
		g2d.setColor(Color.BLACK);
		for(NameValuePair attribute : attributes)
		{
			// The baseline advances before drawing, so the first row's baseline is one line height
			// below the top.
			yofs+=fontMetrics.getHeight();
			g2d.drawString(attribute.getName(),labelX-fontMetrics.stringWidth(attribute.getName()),yofs);
			g2d.drawString(": ",labelX,yofs);
			g2d.drawString(attribute.getValue(),labelX+columnGap,yofs);
		}
		g2d.dispose();
	}

	@Override
	public String getGroupName()
	{
		return("attributes");
	}

	private ValueListener<Iterable<NameValuePair>> attributesObserver=new ValueListener<Iterable<NameValuePair>>()
	{
		@Override
		public void valueChanged(Observable2<Iterable<NameValuePair>> iterableObservable2, Iterable<NameValuePair> value)
		{
			requestRepaint();
		}
	};

	private ModelListener<AttributeStateParameter> stateObserver=new ModelListener<AttributeStateParameter>()
	{
		@Override
		public void modelChanged(Model<AttributeStateParameter> model, ChangeSet<AttributeStateParameter> changeSet)
		{
			if(changeSet.contains(AttributeStateParameter.showOverlayParam))
				requestRepaint();
		}
	};


}
