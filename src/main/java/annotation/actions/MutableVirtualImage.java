package annotation.actions;

interface MutableVirtualImage extends
        ImageStatus,
        SlideImage,
        SlideEvents,
        SlideEvents.SlideFilter,
        SlideEvents.SlideRegionFilter,
        ParentImage {
    // abstraction only, does not define any new methods
}
