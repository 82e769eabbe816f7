package com.quatetix.mscope.imaging.slides.physical;

/**
 * A physical image that knows its place among the images of its slide, and orders by it.
 */
public interface PhysicalComparable extends PhysicalImage, Comparable {

    int getIndex();

    String getLabel();

    double getMagnification();

    double getScaleFactor();

    double getZStep();

    int getBackgroundColor();

    double getOrigin();

    int getLayerCount();

    ImageGeometry getPhysicalImage();
}
