/*
 * Render filter that applies gamma correction to sample values 0 to 255 through a 256-entry lookup
 * table cached per gamma value. apply leaves the image alone when gamma is exactly 1 and otherwise
 * filters it in place. A model listener calls invalidate only when the change set includes gamma.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ChangeSet;
import framework.FilterBase;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

class GammaFilter extends FilterBase implements ModelListener<ColourParameter>
{
  private final Model<ColourParameter> parameters;
  /**
   * The gamma filterOp was built for. It starts at 1 with filterOp null, which matches because
   * apply never asks for a table at gamma 1.
   */
  private float gamma = 1;
  private BufferedImageOp filterOp;

  public GammaFilter(Model<ColourParameter> parameters)
  {
    this.parameters = parameters;
    parameters.addListener(this);
  }

  @Override
  public void destroy()
  {
    try
    {
      parameters.removeListener(this);
    }
    finally
    {
      super.destroy();
    }
  }

  public boolean isAdjusting()
  {
    float gamma = parameters.get(ColourParameter.gamma);
    // Uses an exact float comparison, so any value other than 1f, however close, turns the filter
    // on.
    boolean adjusting = (gamma != 1f);
    return adjusting;
  }

  public BufferedImage apply(BufferedImage image)
  {
    if (isAdjusting())
    {
      float g = parameters.get(ColourParameter.gamma);
      BufferedImageOp op = buildLookupOp(g);
      // Source and destination are the same image, so its pixels are overwritten.
      op.filter(image, image);
    }
    return image;
  }

  @Override
  public String getFilterName()
  {
    return "gammaFilter";
  }

  // Rebuilds the lookup table only when the gamma value has changed since the last call
  private BufferedImageOp buildLookupOp(float g)
  {
    if (g != gamma)
    {
      short[] lookupTable = new short[256];
      for (int i = 0; i < 256; i++)
      {
        // Computes 255 times (i/255) raised to 1/g, plus 0.5 for rounding. With g = 2 and i = 64:
        // 255 × 0.501 + 0.5 ≈ 128.25, stored as 128. Results above 255 are clamped.
        double c = 255.0 * Math.pow((double) i / 255, 1.0f / g) + 0.5;
        lookupTable[i] = (short) (c > 255 ? 255 : c);
      }
      // A single table with offset 0, so LookupOp applies the same curve to every band.
      ShortLookupTable table = new ShortLookupTable(0, lookupTable);
      gamma = g;
      filterOp = new LookupOp(table, null);
    }
    return filterOp;
  }

  @Override
  public void modelChanged(Model<ColourParameter> parameterModel, ChangeSet<ColourParameter> changeSet)
  {
    // A change to any other colour parameter leaves this filter valid.
    if (changeSet.contains(ColourParameter.gamma))
    {
      invalidate();
    }
  }
}
