package annotation.actions;

/**
 * A change of a layer of a slide view, handed to its {@link SlideLayerListener}.
 */
public class LayerEvent {
}
