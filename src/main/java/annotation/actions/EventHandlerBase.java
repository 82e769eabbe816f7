package annotation.actions;

// convenience base that declares nothing at all
public abstract class EventHandlerBase<O> implements EventHandler<O> {
}
