/*
 * Image overlay that fills a text template with attribute values and draws it as lines at the
 * bottom-left corner, over a half-transparent white box. Placeholders take the form %name% or
 * %name:default%. Each is replaced by the resolved attribute value, else by its default, else by
 * nothing. The filled text is split at literal \n sequences or <br> tags. The template is
 * re-filled and a repaint requested on every attribute-model change. It is drawn only for the
 * screen, export-all and print targets.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.ChangeSet;
import annotation.actions.ImageData;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayOverlay;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiLineTextOverlay extends ImageDisplayOverlay implements Disposable
{
	private static final String[] NO_LINES=new String[0];
	/**
	 * Group 1 is the tag name (word characters, spaces, hyphens) and group 2 the optional default
	 * after a colon, which cannot contain %. Example: "%Lens:n/a%" gives tag Lens and default n/a.
	 */
	public static final Pattern TAG_PATTERN=Pattern.compile(String.format("%%(%s)(?::([^%%]*))?%%","[\\w -]+"));

	/**
	 * parse replaces the array whole, and paintOverlay reads the reference once into a local.
	 */
	private String[] lines= NO_LINES;
	private final String text;
	private final Model<AttributeParameter> model;

	public MultiLineTextOverlay(String text, Model<AttributeParameter> model)
	{
		this.text=text;
		this.model=model;
		model.addListener(modelObserver);
		parse();
	}

	@Override
	public void destroy()
	{
		try
		{
			model.removeListener(modelObserver);
			modelObserver=null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public boolean isRenderedFor(RenderingTarget target)
	{
		return(target== RenderingTarget.SCREEN
			   ||target== RenderingTarget.EXPORT_ALL
			   ||target== RenderingTarget.PRINT);
	}

	@Override
	public void paintOverlay(Graphics2D graphics2D, AnchorPosition anchorPosition, ImageData imageData2)
	{
		final String[] l=lines;
		if(l==null||l.length==0)
			return;
		final Graphics2D g2d=(Graphics2D)graphics2D.create();
		g2d.setFont(g2d.getFont().deriveFont(9f));
		g2d.setColor(Color.BLACK);
		final FontMetrics fontMetrics=g2d.getFontMetrics();
		final int h=l.length*fontMetrics.getHeight();
		int w=0;
		for(String line : l)
			w=Math.max(fontMetrics.stringWidth(line),w);
		final Graphics2D ig2d=(Graphics2D)g2d.create();
		ig2d.setPaint(Color.WHITE);
		ig2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
		// The box sits on the bottom edge: height 400 and two 12-pixel lines give h=24, a box at
		// y=373 that is 27 high and w+6 wide.
		ig2d.fillRect(0,anchorPosition.getHeight()-h-3,w+6,h+3);
		ig2d.dispose();
		// Baselines start at the box top and advance one line before each draw, with text 3 pixels
		// from the left.
		int yofs=anchorPosition.getHeight()-h-3;
		for(String line : l)
		{
			yofs+=fontMetrics.getHeight();
			g2d.drawString(line,3,yofs);
		}
		g2d.dispose();
	}

	@Override
	public String getGroupName()
	{
		return("attributes");
	}

	private void parse()
	{
		if(StringUtils2.isEmpty(text))
		{
			lines= NO_LINES;
			return;
		}
		String result=text;
		final Matcher matcher=TAG_PATTERN.matcher(text);
		// replaceAll substitutes every occurrence of the tag with the value chosen at its first
		// match. A later "%Lens:x%" with another default therefore takes the first one's result.
		while(matcher.find())
		{
			final String tag=matcher.group(1);
			String tagValue=matcher.group(2);
			final String attrValue=AttributeValues.resolveValue(tag,model);
			if(!StringUtils2.isEmpty(attrValue))
				tagValue=attrValue;
			result=result.replaceAll(String.format("%%(%s)(?::([^%%]*))?%%",tag), Matcher.quoteReplacement(tagValue!=null?tagValue:""));
		}
		// Example: the text A\nB<br/>C, with a literal backslash-n, splits into the three lines A,
		// B and C; <br>, <BR> and <br /> split the same way.
		lines=result.split("(\\\\n|<[bB][rR]\\s*/?>)");
	}
	
	/**
	 * Every change re-parses, whichever parameters changed.
	 */
	private ModelListener<AttributeParameter> modelObserver=new ModelListenerAdapter<AttributeParameter>() {
		@Override
		protected void onModelChanged(Model<AttributeParameter> attributeParameterModel, ChangeSet<AttributeParameter> attributeParameterChangeSet)
		{
			parse();
			requestRepaint();
		}
	};

}
