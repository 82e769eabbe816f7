/*
 * Keeps a filtered, sorted snapshot of a media set catalog's entries and rebuilds it whenever the
 * catalog provider or the filter/sort model reports a change. Each rebuild reads the current
 * catalog and the two model bindings, keeps the entries the filter matches, orders them by rank
 * and sorting attribute, swaps in the new list and then notifies its own listeners. Read methods
 * all work on the current snapshot, and destroy detaches both listeners before the base class is
 * destroyed.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.AttributeComparator;
import annotation.actions.ChainedComparator;
import annotation.actions.ChangeSet;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;

import core.ObservableMediaSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FilteredMediaSetList extends ObservableMediaSet<MediaSetItem> {
	private final Observable2<MediaSetCatalog> mediaSetProvider;
	private final Model<MediaSetFilterParameter> sortFilterModel;
	/**
	 * Starts empty until the constructor's refresh runs, and is only ever replaced by a new list,
	 * never changed in place, so an iterator taken earlier keeps reading the older snapshot.
	 */
	private List<MediaSetItem> items = Collections.emptyList();

	/**
	 * Ignores the passed value and rebuilds from the provider's current catalog.
	 */
	private ValueListener<MediaSetCatalog> mediaSetObserver = new ValueListener<MediaSetCatalog>() {
		@Override
		public void valueChanged(
				Observable2<MediaSetCatalog> provider,
				MediaSetCatalog newValue) {
			FilteredMediaSetList.this.refresh();
		}
	};

	/**
	 * Rebuilds on any model change without looking at which binding changed.
	 */
	private ModelListener<MediaSetFilterParameter> modelObserver = new ModelListener<MediaSetFilterParameter>() {
		@Override
		public void modelChanged(Model<MediaSetFilterParameter> model,
				ChangeSet<MediaSetFilterParameter> changes) {
			FilteredMediaSetList.this.refresh();
		}
	};

	public FilteredMediaSetList(
			Observable2<MediaSetCatalog> mediaSetProvider,
			Model<MediaSetFilterParameter> sortFilterModel) {
		this.mediaSetProvider = mediaSetProvider;
		this.sortFilterModel = sortFilterModel;

		// The listener fields are already set by their initializers here, and registration comes
		// before the first refresh so a change after construction is not lost.
		mediaSetProvider.addListener(this.mediaSetObserver);
		sortFilterModel.addListener(this.modelObserver);

		refresh();
	}

	@Override
	public void destroy() {
		try {
			this.mediaSetProvider.removeListener(this.mediaSetObserver);
			// Nulling each listener after removal keeps this object from holding it; destroy is
			// not meant to be called twice.
			this.mediaSetObserver = null;
			this.sortFilterModel.removeListener(this.modelObserver);
			this.modelObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean contains(MediaSetItem item) {
		return this.items.contains(item);
	}

	public int count() {
		return this.items.size();
	}

	@Override
	public MediaSetItem getOrDefault(int point, MediaSetItem defaultValue) {
		List l = this.items;
		// Out-of-range positions return the caller's default: with 5 items, both -1 and 5 give
		// defaultValue.
		if ((point < 0) || (point >= l.size())) {
			return defaultValue;
		}
		return (MediaSetItem) l.get(point);
	}

	public Iterator<MediaSetItem> iterator() {
		return this.items.iterator();
	}

	private void refresh() {
		MediaSetCatalog collection = (MediaSetCatalog) this.mediaSetProvider
				.get();

		MediaSetFilter filter = (MediaSetFilter) this.sortFilterModel
				.get(MediaSetFilterParameter.attributeFilterBinding);

		List newList;
		// The filter is compared by identity with NO_FILTER; matches go into a LinkedList and are
		// then copied into an ArrayList so that getOrDefault can index them directly.
		if (filter != MediaSetFilter.NO_FILTER) {
			List test = new LinkedList();
			for (MediaSetItem item : collection.getEntries()) {
				if (filter.matches(item))
					test.add(item);
			}
			newList = new ArrayList(test);
		} else {
			newList = CollectionUtils.toList(collection.getEntries());
		}

		// Rank comes first, then the model's sorting attribute, then the catalog's default sorting
		// attribute in place of an unset one.
		Comparator comparator = comparatorFor(
				collection.getRankAttribute(),
				(MediaSetAttribute) this.sortFilterModel
						.get(MediaSetFilterParameter.sortingAttributeBinding),

				collection.getDefaultSortingAttribute());

		// With no usable sort key the list keeps the order the catalog returned its entries in.
		if (comparator != null) {
			Collections.sort(newList, comparator);
		}
		this.items = newList;

		// Listeners are notified only after items has been replaced, so they read the new
		// snapshot.
		notifyChanged();
	}

	/**
	 * Example: rank set, primary set to noneAttribute, secondary set gives ChainedComparator(rank,
	 * secondary); rank unset and both others unset gives null.
	 */
	private static Comparator<MediaSetItem> comparatorFor(
			MediaSetAttribute rankAttribute, MediaSetAttribute primary,
			MediaSetAttribute secondary) {
		boolean hasRank = isSet(rankAttribute);

		boolean hasPrimary = isSet(primary);

		// fall back to the secondary attribute when no primary one is chosen
		if ((!hasPrimary) && (isSet(secondary))) {
			primary = secondary;
			hasPrimary = true;
		}
		if ((hasRank) && (hasPrimary))
			return new ChainedComparator(rankAttribute, primary);
		if (hasRank)
			return new AttributeComparator(rankAttribute);
		if (hasPrimary) {
			return new AttributeComparator(primary);
		}
		return null;
	}

	/**
	 * An attribute counts as unset when it is null or one of the two sentinel attributes, EMPTY
	 * and noneAttribute.
	 */
	private static boolean isSet(MediaSetAttribute value) {
		return (value != null)
				&& (value != MediaSetAttribute.EMPTY)
				&& (value != MediaSetFilterParameter.noneAttribute);
	}

	public Iterable<MediaSetItem> get() {
		return this.items;
	}
}
