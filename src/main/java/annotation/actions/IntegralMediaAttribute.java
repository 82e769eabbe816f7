package annotation.actions;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

/**
 * A media set attribute whose values are numbers.
 */
public class IntegralMediaAttribute extends MediaAttributeBase<Integer> {

	public IntegralMediaAttribute(String key, String label, String description, int order) {
		super(key, label, description, order);
	}

	public AttributeDataType getDataType() {
		return AttributeDataType.NUMBER;
	}
}
