package annotation.actions;

/**
 * A module of the viewer that offers its own tabs and tools.
 */
public interface ViewerModule {

	/** The viewer itself, with no module. */
	ViewerModule EMPTY = new ViewerModule() {
	};
}
