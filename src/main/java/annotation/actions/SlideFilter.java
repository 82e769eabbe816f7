package annotation.actions;

/**
 * A SlideFilter is an {@link ImageStatus} that accepts or
 * rejects property sources and provides the matching levels.
 */
public interface SlideFilter extends ImageStatus {

	/**
	 * Indicates whether this instance accepts the provided source.
	 * @param source The source to be tested
	 * @return True if this instance accepts the provided source
	 */
	boolean accepts(PropertySource source);
	
	/**
	 * Provides the accepted level for the provided source.
	 * @param source The source to be tested
	 * @return The accepted level
	 */
	LevelSpec acceptedLevel(PropertySource source);
	
	/**
	 * Indicates whether this instance rejects the provided source.
	 * @param source The source to be tested
	 * @return True if this instance rejects the provided source
	 */
	boolean rejects(PropertySource source);

	/**
	 * Provides the rejected level for the provided source.
	 * @param source The source to be tested
	 * @return The rejected level
	 */
	LevelSpec rejectedLevel(PropertySource source);

}
