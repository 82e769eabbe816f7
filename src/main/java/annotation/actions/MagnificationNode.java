package annotation.actions;

/**
 * A magnification level of a virtual image under construction: layers are added to it.
 */
interface MagnificationNode extends SlideMagnification {

    void addLayer(MutableVirtualLayer layer);
}
