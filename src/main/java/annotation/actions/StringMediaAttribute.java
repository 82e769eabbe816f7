package annotation.actions;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

/**
 * A media set attribute whose values are strings.
 */
public class StringMediaAttribute extends MediaAttributeBase<String> {

	public StringMediaAttribute(String key, String label, String description, int order) {
		super(key, label, description, order);
	}

	public AttributeDataType getDataType() {
		return AttributeDataType.STRING;
	}
}
