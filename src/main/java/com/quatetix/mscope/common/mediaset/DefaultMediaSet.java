/*
 * Collects items and displayed attributes through its add methods, while the primary and secondary
 * attributes are fixed at construction. The getters return the live lists, so later additions show
 * up at once, in the order added. MediaSet.EMPTY is an instance with both attributes null.
 */
package com.quatetix.mscope.common.mediaset;

import java.util.ArrayList;
import java.util.List;

/**
 * A media set built up item by item.
 */
public class DefaultMediaSet implements MediaSet {

	private final MediaSetAttribute primaryAttribute;
	private final MediaSetAttribute secondaryAttribute;
	private final List<MediaSetItem> items = new ArrayList<MediaSetItem>();
	private final List<MediaSetAttribute> displayedAttributes = new ArrayList<MediaSetAttribute>();
	/**
	 * Null until setName is called.
	 */
	private String name;

	public DefaultMediaSet(MediaSetAttribute primaryAttribute, MediaSetAttribute secondaryAttribute) {
		this.primaryAttribute = primaryAttribute;
		this.secondaryAttribute = secondaryAttribute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addItem(MediaSetItem item) {
		items.add(item);
	}

	public void addDisplayedAttribute(MediaSetAttribute attribute) {
		displayedAttributes.add(attribute);
	}

	public String getName() {
		return name;
	}

	/**
	 * The live list, not a copy.
	 */
	public Iterable<MediaSetItem> getItems() {
		return items;
	}

	public MediaSetAttribute getPrimaryAttribute() {
		return primaryAttribute;
	}

	public MediaSetAttribute getSecondaryAttribute() {
		return secondaryAttribute;
	}

	public Iterable<MediaSetAttribute> getDisplayedAttributes() {
		return displayedAttributes;
	}
}
