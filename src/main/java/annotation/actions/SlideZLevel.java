package annotation.actions;

/**
 * A z-level as a virtual image lists it.
 */
interface SlideZLevel extends ZLevel {
    // abstraction only, does not define any new methods
}
