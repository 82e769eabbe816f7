/*
 * Names the two parameters of the filter/sort model and declares their typed bindings, gathered
 * into one parameter set. noneAttribute is a sentinel attribute that stands for "no selection" in
 * the pane's combo boxes and in the sorting binding; it cannot be filtered or sorted on and yields
 * no values.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.MessageBundle;
import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetValue;

public enum MediaSetFilterParameter {
	ATTRIBUTE_FILTER, SORTING_ATTRIBUTE;

	public static final MediaSetAttribute<Integer> noneAttribute = new MediaSetAttribute<Integer>() {
		public int compareTo(MediaSetAttribute o) {
			// Compares equal only to itself; every other attribute makes this one compare greater.
			return o == this ? 0 : 1;
		}

		public String displayName() {
			// Shows the localized "no selection" text in square brackets, which is also what
			// toString returns for the combo boxes.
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

		public MediaSetValue toValue(Integer id) {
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

	/**
	 * The filter binding is created with NO_FILTER and the sorting binding with noneAttribute;
	 * FilteredMediaSetList and the pane both treat these as unset.
	 */
	public static TypedParameter.Entry<MediaSetFilter, MediaSetFilterParameter> attributeFilterBinding = new ParameterEntries.EntryImpl<MediaSetFilter, MediaSetFilterParameter>(
			ATTRIBUTE_FILTER, MediaSetFilter.NO_FILTER);
	public static TypedParameter.Entry<MediaSetAttribute, MediaSetFilterParameter> sortingAttributeBinding = new ParameterEntries.EntryImpl<MediaSetAttribute, MediaSetFilterParameter>(
			SORTING_ATTRIBUTE, noneAttribute);
	public static ParameterSet<MediaSetFilterParameter> parameterSet = new ParameterSetImpl<MediaSetFilterParameter>(
			new Parameter[] { attributeFilterBinding,
					sortingAttributeBinding });
}
