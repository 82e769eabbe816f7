package annotation.actions;

/**
 * A magnification level as a virtual image lists it.
 */
interface SlideMagnification extends MagnificationLevel {
    // abstraction only, does not define any new methods
}
