package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.MessageBundle;
import annotation.actions.Parameter;
import annotation.actions.ParameterAccess;
import annotation.actions.ParameterFactory;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;

import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.AttributeValue;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;

public enum MediaSetFilterParameter {
	ATTRIBUTE_FILTER, SORTING_ATTRIBUTE;

	public static final MediaSetAttribute<Integer> noneAttribute = new MediaSetAttribute<Integer>() {
		public int compareTo(MediaSetAttribute o) {
			return o == this ? 0 : 1;
		}

		public String displayName() {
			return '['
					+ MessageBundle.getString("viewer.views.tools.thumbnails.noselection",
							new Object[0]) + ']';
		}

		public String getKey() {
			return "attribute.none";
		}

		public AttributeDataType getDataType() {
			return AttributeDataType.UNDEFINED;
		}

		public AttributeValue<Integer> toValue(Integer id) {
			return null;
		}

		public boolean isFilterable() {
			return false;
		}

		public boolean isSortable() {
			return false;
		}

		public String toString() {
			return displayName();
		}
	};

	public static ParameterAccess.Binding<MediaSetFilter, MediaSetFilterParameter> attributeFilterBinding = new ParameterFactory.Binding<MediaSetFilter, MediaSetFilterParameter>(
			ATTRIBUTE_FILTER, MediaSetFilter.NO_FILTER);
	public static ParameterAccess.Binding<MediaSetAttribute, MediaSetFilterParameter> sortingAttributeBinding = new ParameterFactory.Binding<MediaSetAttribute, MediaSetFilterParameter>(
			SORTING_ATTRIBUTE, noneAttribute);
	public static ParameterSet<MediaSetFilterParameter> parameterSet = new ParameterSetImpl<MediaSetFilterParameter>(
			new Parameter[] { attributeFilterBinding,
					sortingAttributeBinding });
}
