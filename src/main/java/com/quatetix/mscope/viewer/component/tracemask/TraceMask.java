package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ImageData;
import annotation.actions.SlideLevel;
import actions.TraceGeometry;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class TraceMask {
  private static final Color DEFAULT_COLOR = new Color(82, 137, 144);

  private final Area area;
  private final Color color = DEFAULT_COLOR;
  private final float alpha;

  public Color getColor() {
    return color;
  }

  public float getAlpha() {
    return alpha;
  }

  private final SlideLevel pageKey;

  TraceMask(ImageData data, float alpha) {
    area = buildArea(data);
    pageKey = data.getPixelFormat().getMagnificationLevel();
    this.alpha = alpha;
  }

  public void addArea(Area area) {
    this.area.add(area);
  }

  /**
   * Returns the vector that represents the area affected by this trace. Note to map this to
   * window coordinates you will need to take into account changes to the slide zoom.
   */
  public Area getArea() {
    return area;
  }

  private static Area buildArea(ImageData d) {
    if (d.getRotation() == Rotation.NONE) {
      MediaArea rect = d.getArea();
      return new Area(new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(),
          rect.getHeight()));
    }
    // Outline of the four corners, closed by returning to the first one.
    TraceAreaBuilder builder = new TraceAreaBuilder();
    builder.addCorner(TraceGeometry.getFirstCorner(d));
    builder.addCorner(TraceGeometry.getSecondCorner(d));
    builder.addCorner(TraceGeometry.getThirdCorner(d));
    builder.addCorner(TraceGeometry.getFourthCorner(d));
    builder.addCorner(TraceGeometry.getFirstCorner(d));

    return new Area(builder);
  }
}
