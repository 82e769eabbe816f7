package annotation.actions;

/**
 * The overlays and filters rendered with a slide.
 */
public interface SlideSet {

    SlideSet EMPTY = new SlideSet() {
    };
}
