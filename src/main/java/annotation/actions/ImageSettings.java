/*
 * Holds the settings for one image. With the no-argument constructor, enabled starts true and
 * every other field keeps its zero or null default. enabled, version, name and label can only be
 * set through the full constructor, while the package-private flags, comment and size can also be
 * assigned directly by code in this package.
 */
package annotation.actions;

class ImageSettings {
	private boolean enabled = true;
	private int version;
	private String name;
	private String label;
	boolean compressed;
	boolean tiled;
	boolean reversed;
	String comment;
	int width;
	int height;
	
	public ImageSettings() {
	}

	public ImageSettings(boolean enabled, int version, String name, String label,
			boolean compressed, boolean tiled, 
			boolean reversed, String comment, int width, int height) {
		super();
		this.enabled = enabled;
		this.version = version;
		this.name = name;
		this.label = label;
		this.compressed = compressed;
		this.tiled = tiled;
		this.reversed = reversed;
		this.comment = comment;
		this.width = width;
		this.height = height;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public int getVersion() {
		return this.version;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isCompressed() {
		return this.compressed;
	}

	public boolean isTiled() {
		return this.tiled;
	}

	public boolean isReversed() {
		return this.reversed;
	}

	public String getComment() {
		return this.comment;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
