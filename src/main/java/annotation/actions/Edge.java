package annotation.actions;

/**
 * The inside of an annotation, where a drag moves the annotation.
 */
interface Edge {

  /** Not on an annotation. */
  Edge NONE = new Edge() {
  };
}
