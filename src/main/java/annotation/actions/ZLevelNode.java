package annotation.actions;

/**
 * A z-level of a virtual image under construction: layers are added to it with their magnification.
 */
interface ZLevelNode extends SlideZLevel {

    void addLayer(MutableVirtualLayer layer, SlideLevel magnification);
}
