package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.AttributeEntry;
import annotation.actions.Model;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;

class AttributeValues
{
	static String resolveValue(final String attrName, final Model<AttributeParameter> attributeModel)
	{
		String attributeValue = null;
		for (AttributeEntry entry : attributeModel.getValue(AttributeParameter.mscopeAttributesParam))
		{
			if (StringUtils2.areEqual((String) entry.key, attrName))
			{
				if (!StringUtils2.isEmpty((String) entry.value))
				{
					attributeValue = (String) entry.value;
					break;
				}
			}
		}
		if (StringUtils2.isEmpty(attributeValue)) // check image info
		{
			for (AttributeEntry nvp : attributeModel.getValue(AttributeParameter.imageAttributesParam))
			{
				if (StringUtils2.areEqual((String) nvp.key, attrName))
				{
					if (!StringUtils2.isEmpty((String) nvp.value))
					{
						attributeValue = (String) nvp.value;
						break;
					}
				}
			}
		}
		return(attributeValue);
	}
}
