/*
 * Converts an Annotation to an AnnotationMsg and back, with toMessage and fromMessage adding the
 * step to and from serialized bytes. Style, text and measurement fields are copied one to one,
 * while id, title and description travel only when non-null. The shape is sent as its shape type
 * plus a point list whose meaning depends on the shape class: two corners, one target location
 * with length and direction, or every vertex in order.
 */
package com.quatetix.mscope.media.comm.service.annotations;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.PointMsg;

import java.awt.geom.Point2D;

/**
 * Converts annotations to and from their message.
 */
public final class AnnotationConverter {

    /**
     * The class has only static methods and cannot be instantiated.
     */
    private AnnotationConverter() {
    }

    public static ByteString toMessage(Annotation annotation) {
        return toMsg(annotation).toByteString();
    }

    public static Annotation fromMessage(ByteString bytes) {
        try {
            return fromMsg(AnnotationMsg.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as an unchecked IllegalArgumentException wrapping the
            // protobuf error, so callers need no checked handling.
            throw new IllegalArgumentException(e);
        }
    }

    public static AnnotationMsg toMsg(Annotation a) {
        AnnotationMsg.Builder msg = AnnotationMsg.newBuilder()
                .setLineColor(a.getLineColor()).setLineWidth(a.getLineWidth()).setTextColor(a.getTextColor())
                .setFillColor(a.getFillColor()).setFillOpacity(a.getFillOpacity())
                .setHighlightColor(a.getHighlightColor()).setHighlightOpacity(a.getHighlightOpacity())
                .setFontName(a.getFontName()).setFontStyle(a.getFontStyle()).setFontSize(a.getFontSize())
                .setTitlePlacement(a.getTitlePlacement()).setShowTitle(a.isShowTitle()).setShowArea(a.isShowArea())
                .setShowPerimeter(a.isShowPerimeter()).setRelMagIdx(a.getRelMagIdx()).setFirstFrame(a.getFirstFrame())
                .setLastFrame(a.getLastFrame()).setArea(a.getArea()).setPerimeter(a.getPerimeter())
                .setPerimeterPrecision(a.getPerimeterPrecision()).setReadonly(a.isReadonly());
        // A null leaves the field unset, so fromMsg's has-checks read it back as null rather than
        // as an empty value.
        if (a.getId() != null) {
            msg.setId(a.getId());
        }
        if (a.getTitle() != null) {
            msg.setTitle(a.getTitle());
        }
        if (a.getDescription() != null) {
            msg.setDescription(a.getDescription());
        }
        AnnotationShape shape = a.getShape();
        // Without a shape, neither shape type nor points are written, and fromMsg then gets the
        // message's default shape type.
        if (shape != null) {
            msg.setShapeType(shape.getShapeType());
            if (shape instanceof AbstractDualPointShape) {
                AbstractDualPointShape corners = (AbstractDualPointShape) shape;
                // A dual-point shape with corners (0.1, 0.2) and (0.5, 0.6) becomes the points
                // [(0.1, 0.2), (0.5, 0.6)]; fromMsg reads X1, Y1 from the first and X2, Y2 from
                // the second.
                msg.addPoints(point(corners.getX1(), corners.getY1())).addPoints(point(corners.getX2(), corners.getY2()));
            } else if (shape instanceof AbstractFixedLineShape) {
                AbstractFixedLineShape line = (AbstractFixedLineShape) shape;
                // A single point carries the target location; length and direction go in their own
                // fields.
                msg.addPoints(point(line.getTargetLocation().getX(), line.getTargetLocation().getY()))
                        .setLength(line.getLength()).setDirection(line.getDirection());
            } else if (shape instanceof PolyPointShape) {
                // Points are added in the shape's order, so fromMsg rebuilds the vertices in the
                // same order.
                for (Point2D.Double p : ((PolyPointShape) shape).getPoints()) {
                    msg.addPoints(point(p.getX(), p.getY()));
                }
            }
        }
        return msg.build();
    }

    public static Annotation fromMsg(AnnotationMsg msg) {
        Annotation a = new Annotation();
        // hasId tells an unset field apart from one set to its default value.
        a.setId(msg.hasId() ? msg.getId() : null);
        a.setTitle(msg.hasTitle() ? msg.getTitle() : null);
        a.setDescription(msg.hasDescription() ? msg.getDescription() : null);
        a.setLineColor(msg.getLineColor());
        a.setLineWidth(msg.getLineWidth());
        a.setTextColor(msg.getTextColor());
        a.setFillColor(msg.getFillColor());
        a.setFillOpacity(msg.getFillOpacity());
        a.setHighlightColor(msg.getHighlightColor());
        a.setHighlightOpacity(msg.getHighlightOpacity());
        a.setFontName(msg.getFontName());
        a.setFontStyle(msg.getFontStyle());
        a.setFontSize(msg.getFontSize());
        a.setTitlePlacement(msg.getTitlePlacement());
        a.setShowTitle(msg.getShowTitle());
        a.setShowArea(msg.getShowArea());
        a.setShowPerimeter(msg.getShowPerimeter());
        a.setRelMagIdx(msg.getRelMagIdx());
        a.setFirstFrame(msg.getFirstFrame());
        a.setLastFrame(msg.getLastFrame());
        a.setArea(msg.getArea());
        a.setPerimeter(msg.getPerimeter());
        a.setPerimeterPrecision(msg.getPerimeterPrecision());
        a.setReadonly(msg.getReadonly());
        // The shape is made from the type first and then filled from the points, with the class
        // checks below choosing how.
        AnnotationShape shape = AnnotationShape.create(msg.getShapeType());
        // A dual-point message without exactly two points, or a fixed-line one without exactly
        // one, gets no coordinates and keeps the shape as create made it; a poly-point shape takes
        // any count, zero included.
        if (shape instanceof AbstractDualPointShape && msg.getPointsCount() == 2) {
            AbstractDualPointShape corners = (AbstractDualPointShape) shape;
            corners.setX1(msg.getPoints(0).getX());
            corners.setY1(msg.getPoints(0).getY());
            corners.setX2(msg.getPoints(1).getX());
            corners.setY2(msg.getPoints(1).getY());
        } else if (shape instanceof AbstractFixedLineShape && msg.getPointsCount() == 1) {
            AbstractFixedLineShape line = (AbstractFixedLineShape) shape;
            line.setTargetLocation(new RelativeLocation(msg.getPoints(0).getX(), msg.getPoints(0).getY()));
            line.setLength(msg.getLength());
            line.setDirection(msg.getDirection());
        } else if (shape instanceof PolyPointShape) {
            for (PointMsg p : msg.getPointsList()) {
                ((PolyPointShape) shape).addPoint(new Point2D.Double(p.getX(), p.getY()));
            }
        }
        a.setShape(shape);
        return a;
    }

    private static PointMsg point(double x, double y) {
        return PointMsg.newBuilder().setX(x).setY(y).build();
    }
}
