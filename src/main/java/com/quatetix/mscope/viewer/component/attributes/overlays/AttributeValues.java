/*
 * Looks up an attribute value by name in the mscope attribute pairs and then, only if that yields
 * nothing, in the image attribute pairs. The first pair with a matching name and a non-empty value
 * wins. Null is returned when neither list has one.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.Pair;
import annotation.actions.Model;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;

class AttributeValues
{
	static String resolveValue(final String attrName, final Model<AttributeParameter> attributeModel)
	{
		String attributeValue = null;
		for (Pair entry : attributeModel.get(AttributeParameter.mscopeAttributesParam))
		{
			if (StringUtils2.areEqual((String) entry.first, attrName))
			{
				// A matching pair with an empty value is skipped, so a later pair with the same
				// name can still supply the value.
				if (!StringUtils2.isEmpty((String) entry.second))
				{
					attributeValue = (String) entry.second;
					break;
				}
			}
		}
		if (StringUtils2.isEmpty(attributeValue)) // check image info
		{
			for (Pair nvp : attributeModel.get(AttributeParameter.imageAttributesParam))
			{
				if (StringUtils2.areEqual((String) nvp.first, attrName))
				{
					if (!StringUtils2.isEmpty((String) nvp.second))
					{
						attributeValue = (String) nvp.second;
						break;
					}
				}
			}
		}
		return(attributeValue);
	}
}
