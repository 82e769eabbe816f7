package annotation.actions;

import actions.EntryKey;

import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.mediaset.BasicMediaSetItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings the viewer is started with, by the names of the viewer's parameters: the media URL
 * ({@code mediaUrl}), the media set server ({@code MediaSetAPIURL}), the annotation, attribute and viewer state
 * servers ({@code annotationApiUrl}, {@code attributesApiUrl}, {@code viewerStateApiUrl}), the user
 * ({@code userName}) and the language ({@code lang}), and the layout of the window.
 */
public class ViewerSettings {

	private final Map<String, String> parameters;

	public ViewerSettings(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Reads the settings from command line arguments: {@code name=value} pairs; an argument without a name is the
	 * media URL.
	 */
	public static ViewerSettings parse(String[] args) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (equals > 0 && !arg.substring(0, equals).contains("/")) {
				parameters.put(arg.substring(0, equals), arg.substring(equals + 1));
			} else {
				parameters.put("mediaUrl", arg);
			}
		}
		return new ViewerSettings(parameters);
	}

	/** The value of a parameter, or null. */
	public String get(String name) {
		return parameters.get(name);
	}

	private String get(String name, String defaultValue) {
		String value = parameters.get(name);
		return value != null ? value : defaultValue;
	}

	/** The media set server, or an empty string when the viewer shows one media. */
	public String getApiUrl() {
		return get("MediaSetAPIURL", "");
	}

	/**
	 * The request of the media to show, or {@link MediaRequest#NONE}.
	 *
	 * @throws IllegalArgumentException when the media URL is not a URL
	 */
	public MediaRequest getRequest() {
		String mediaUrl = get("mediaUrl");
		if (mediaUrl == null) {
			return MediaRequest.NONE;
		}
		try {
			URL url = new URL(mediaUrl);
			String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
			return new MediaRequest(url, new EntryKey(BasicMediaSetItem.MEDIA_KIND, get("mediaId", name)), name);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Not a media URL: " + mediaUrl, e);
		}
	}

	/** The option of the left sidebar shown first. */
	public String getSidebarSelection() {
		return get("sidebarSelection", "");
	}

	/** The option of the toolbar's panels shown first, or an empty string for none. */
	public String getToolbarSelection() {
		return get("toolbarSelection", "");
	}

	/** The names of the toolbar's buttons in order, or an empty string for the default order. */
	public String getToolbarOrder() {
		return get("toolbarOrder", "");
	}

	/** Setting "subImages": whether the viewer shows the sub-images of slides (their label, their macro image); on by default. */
	public boolean isSubImagesEnabled() {
		return Boolean.parseBoolean(get("subImages", "true"));
	}

	/** Setting "cacheName": the name of the cache that downloaded images are kept in. */
	public String getCacheName() {
		return get("cacheName", "mscope");
	}

	/** Setting "gallery": whether the viewer shows the media set as a gallery of thumbnails, in a tab of its own. */
	public boolean isGalleryEnabled() {
		return Boolean.parseBoolean(get("gallery", "false"));
	}

	/** Whether the viewer shows its panels in tabs. */
	public boolean isTabbed() {
		return Boolean.parseBoolean(get("tabbed", "false"));
	}

	public boolean isDerivedImageWarningEnabled() {
		return Boolean.parseBoolean(get("derivedImageWarning", "false"));
	}

	/** How measurements are shown. */
	public NumberFormatting getDisplaySettings() {
		return NumberFormatting.valueOf(get("numberFormatting", NumberFormatting.MICROMETERS.name()));
	}

	/** The viewer state server, or an empty string for none. */
	public String getViewerStateApiUrl() {
		return get("viewerStateApiUrl", "");
	}

	/** The number of the state of the viewer state server the viewer starts with, or null. */
	public Integer getInitialStateId() {
		String id = get("initialStateId");
		return id != null ? Integer.valueOf(id) : null;
	}

	/** Whether the viewer may keep tiles in a large cache. */
	public boolean isAttributesEnabled() {
		return Boolean.parseBoolean(get("attributes", "true"));
	}

	public String getAttributesApiUrl() {
		return get("attributesApiUrl", "");
	}

	/** The text of the attribute overlay, with {@code %name%} or {@code %name:default%} for attribute values. */
	public String getOverlayUrl() {
		return get("overlayUrl", "");
	}

	/** The attributes the attribute overlay shows at first. */
	public Iterable<String> getOverlayAttributes() {
		return list(get("overlayAttributes", ""));
	}

	public boolean isManufacturerLogoShown() {
		return Boolean.parseBoolean(get("manufacturerLogo", "false"));
	}

	/** Which attributes the attribute views show. */
	public com.quatetix.mscope.viewer.component.attributes.AttributeFilter getAttributeFilter() {
		return new com.quatetix.mscope.viewer.component.attributes.AttributeFilter(list(get("excludedAttributes", "")),
				Boolean.parseBoolean(get("imageAttributes", "true")), Boolean.parseBoolean(get("serverAttributes", "true")));
	}

	private static java.util.List<String> list(String values) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (String value : values.split(",")) {
			if (!value.trim().isEmpty()) {
				list.add(value.trim());
			}
		}
		return list;
	}

	/** How opaque the trace mask is drawn (setting "traceMaskAlpha", 0 to 1). */
	public float getTraceMaskAlpha() {
		return Float.parseFloat(get("traceMaskAlpha", "0.5"));
	}

	/**
	 * The magnification from which the areas shown count as viewed (setting "traceMaskScaleThreshold"; 0, the
	 * default, counts every view).
	 */
	public double getTraceMaskScaleThreshold() {
		return Double.parseDouble(get("traceMaskScaleThreshold", "0"));
	}

	/** Whether the trace mask shows at first (setting "traceMaskVisible"). */
	public boolean isTraceMaskVisible() {
		return Boolean.parseBoolean(get("traceMaskVisible", "false"));
	}

	public String getLanguageCode() {
		return get("lang", "");
	}

	public boolean isCacheEnabled() {
		return Boolean.parseBoolean(get("cacheEnabled", "true"));
	}

	/** The URL of the annotation service; empty for none. */
	public String getAnnotationApiUrl() {
		return get("annotationApiUrl", "");
	}

	/** Whether the template of new annotations is not taken from the selected one. */
	public boolean isAutoSelectionDisabled() {
		return Boolean.parseBoolean(get("autoSelectionDisabled", "false"));
	}

	/** Whether annotations may only be looked at. */
	public boolean isReadOnly() {
		return Boolean.parseBoolean(get("readOnly", "false"));
	}

	/** Whether a new annotation goes first in the list, and the selected one alone is shown when viewed. */
	public boolean isCompellingViewEnabled() {
		return Boolean.parseBoolean(get("compellingView", "false"));
	}

	/** The separator between the fields of an annotation export; empty for the default. */
	public String getCsvSeparator() {
		return get("csvSeparator", "");
	}

	/** The delimiter of an annotation export; empty for the default. */
	public String getCsvDelimiter() {
		return get("csvDelimiter", "");
	}

	/** The ids of the annotations to show first ({@code idIncludeList=1,2,3}; -1 for all); none by default. */
	public Integer[] getIdIncludeList() {
		String list = get("idIncludeList", "").trim();
		if (list.isEmpty()) {
			return new Integer[0];
		}
		String[] ids = list.split(",");
		Integer[] result = new Integer[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = Integer.valueOf(ids[i].trim());
		}
		return result;
	}

	/** Whether the sidebar panels may be resized. */
	public boolean isSidebarResizable() {
		return Boolean.parseBoolean(get("sidebarResizable", "true"));
	}

	/** The URL of the collaboration server; empty for none. */
	public String getCollaborationUrl() {
		return get("collaborationUrl", "");
	}

	/** The name the user goes by, or null. */
	public String getUserName() {
		return get("userName");
	}
}
