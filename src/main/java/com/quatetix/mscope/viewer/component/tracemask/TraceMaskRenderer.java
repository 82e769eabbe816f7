/*
 * Paints a translucent fill of the thumbnail's trace areas onto the back layer, and notifies
 * registered clip observers when the trace or trace-state model changes. The trace model supplies
 * slide-level/mask pairs, and the state model's visible flag decides whether anything is painted.
 * Both model listeners fire this renderer through one observer list. destroy() detaches both
 * listeners.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ChangeSet;
import annotation.actions.ClipRequest;
import annotation.actions.ObserverList;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.PaintContext;
import annotation.actions.Pair;
import annotation.actions.SlideLevel;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

class TraceMaskRenderer
    implements ModelListener<ThumbnailTraceParameter>, ClipRequest,
    Disposable {

  private final ObserverList<ClipRequest> listeners =
      new ObserverList<ClipRequest>();

  private Model<ThumbnailTraceParameter> traceParam;
  private final Model<ThumbnailTraceStateParameter> stateParam;

  TraceMaskRenderer(Model<ThumbnailTraceParameter> traceParam,
      Model<ThumbnailTraceStateParameter> stateParam) {
    this.traceParam = traceParam;
    this.stateParam = stateParam;
    traceParam.addListener(this);
    // stateListener is already non-null here because field initializers run before the constructor
    // body, even though the field is declared lower down.
    stateParam.addListener(stateListener);
  }

  /** {@inheritDoc} */
  @Override
  public void destroy() {
    traceParam.removeListener(this);
    stateParam.removeListener(stateListener);
    // The listener is removed before the field is cleared, because once it is null it can no
    // longer be detached.
    stateListener = null;
  }

  public void paint(Graphics2D back, Graphics2D mid, Graphics2D front, PaintContext ctx) {
    // If the thumbnail is not visible return.
    boolean traceVisible = stateParam.get(ThumbnailTraceStateParameter.visibleKey);
    if (traceVisible) {
      // Colour and opacity come from the first pair's mask only; an empty list gives null, and
      // nothing is drawn.
      TraceMask mask =
          mergeTraceAreas(traceParam.get(ThumbnailTraceParameter.traceArea));
      if (mask != null) {
        Color color = mask.getColor();
        float alpha = mask.getAlpha();
        // Drawing goes through a copy of the back layer so the colour and composite settings stay
        // off the caller's graphics.
        Graphics2D g = (Graphics2D) back.create();
        g.setColor(color);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        // The fill covers the union of every mask's area, mapped by the context's relative
        // transform.
        Area modelClip = mergeAreas(
            traceParam.get(ThumbnailTraceParameter.traceArea)).createTransformedArea(
            ctx.getTransform().getRelativeTransform());
        g.fill(modelClip);
        g.dispose();
      }
    }
  }

  private ModelListener<ThumbnailTraceStateParameter> stateListener = new ModelListener<ThumbnailTraceStateParameter>() {
    @Override
    public void modelChanged(Model<ThumbnailTraceStateParameter> model, ChangeSet<ThumbnailTraceStateParameter> c) {
      listeners.fire(TraceMaskRenderer.this);
    }
  };

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return "tracemask";
  }

  private TraceMask mergeTraceAreas(
      Iterable<Pair<SlideLevel, TraceMask>> traceMasks) {
    TraceMask result = null;
    // Every entry is visited but only the first is kept; for masks A then B the result is A.
    for (Pair<SlideLevel, TraceMask> entry : traceMasks) {
      if (result == null) {
        result = entry.second;
      }
    }
    return result;
  }

  private Area mergeAreas(Iterable<Pair<SlideLevel, TraceMask>> traceMasks) {
    Area result = new Area();
    for (Pair<SlideLevel, TraceMask> entry : traceMasks) {
      // Area.add merges shapes, so overlapping masks are filled once rather than blended twice
      // under the alpha composite.
      result.add(entry.second.getArea());
    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public void modelChanged(Model<ThumbnailTraceParameter> t, ChangeSet<ThumbnailTraceParameter> c) {
    listeners.fire(this);
  }

  public void addListener(SlideSetObserver<ClipRequest> listener) {
    listeners.add(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void removeListener(SlideSetObserver<ClipRequest> listener) {
    listeners.remove(listener);
  }

  public void addListenerUnchecked(Object listener) {
    // This is a raw cast, so an argument that is not a SlideSetObserver fails here with
    // ClassCastException.
    addListener((SlideSetObserver) listener);
  }
}
