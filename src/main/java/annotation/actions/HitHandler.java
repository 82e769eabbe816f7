package annotation.actions;

/**
 * Chooses the state of a tool for what the mouse is over.
 */
interface HitHandler {
  ToolState visitHandle(Handle handle);

  ToolState visitSegment(ToolState.Segment segment);

  ToolState visitEdge(Edge edge);
}
