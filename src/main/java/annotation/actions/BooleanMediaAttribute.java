package annotation.actions;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

/**
 * A media set attribute whose values are booleans.
 */
public class BooleanMediaAttribute extends MediaAttributeBase<Boolean> {

	public BooleanMediaAttribute(String key, String label, String description, int order) {
		super(key, label, description, order);
	}

	public AttributeDataType getDataType() {
		return AttributeDataType.BOOLEAN;
	}
}
