/*
 * Builds a Swing gallery that shows the items of an observable media set as a grid of thumbnails
 * in a JTable, next to a filter/sort pane, paging buttons and a column-count slider. createView
 * links three shared properties: the column count, the thumbnail edge in pixels and the visible
 * row range. The scroll bar and resize handlers recompute these properties. GalleryTableModel
 * turns the column count into rows and table events, and ThumbnailPreloader turns the visible
 * range into thumbnail requests for the cache. When the cache adds a thumbnail, the model fires an
 * update for the visible rows on the Swing thread, and all created parts are registered with the
 * ButtonRegistry returned as the Overlay.
 */
package com.quatetix.mscope.viewer.component.mediaset.gallery;

import core.Media;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import core.ObservableMediaSet;
import annotation.actions.ActionSet;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Model;
import annotation.actions.MessageBundle;
import annotation.actions.MutableProperty;
import annotation.actions.ObserverAdapter;
import core.ObserverBase;
import annotation.actions.Pair;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;
import core.Thumbnail;
import annotation.actions.ThumbnailCache;
import annotation.actions.ThumbnailCacheFactory;
import annotation.actions.MediaIdentifier;
import core.ImageUtils;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.filter.ThumbnailFilterSortPane;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class MediaSetGalleryPanel {
	
	private final ObservableMediaSet<MediaSetItem> mediaSet;
	/**
	 * filterState, filterParameter and filterAction are only handed on to ThumbnailFilterSortPane
	 * in the side panel; mediaSet also feeds the table model, the preloader and the double-click
	 * handler.
	 */
	private final Observable2<MediaSetCatalog> filterState;
	private final Model<MediaSetFilterParameter> filterParameter;
	private final ActionSet<MediaSetFilterAction> filterAction;
	
	public MediaSetGalleryPanel(ObservableMediaSet<MediaSetItem> mediaSet, Observable2<MediaSetCatalog> filterState,
			Model<MediaSetFilterParameter> filterParameter, ActionSet<MediaSetFilterAction> filterAction) {
		this.mediaSet = mediaSet;
		this.filterState = filterState;
		this.filterParameter = filterParameter;
		this.filterAction = filterAction;
	}

	/**
	 * Builds the gallery view and registers it with the given context.
	 */
	public Overlay createView(final ViewerContext c) {
		// Collects the properties, the cache and the panel registration, and is itself returned as
		// the Overlay for this view.
		ButtonRegistry registry = new ButtonRegistry();
		
		// Init models.
		final MutableProperty<Integer> columnCount = registry.register(new MutableProperty<Integer>(1));		
		// Thumbnail edge in pixels, starting at 64 until updateThumbnailSize replaces it; rows are
		// this plus 40 pixels so the title label fits below the image.
		final MutableProperty<Integer> thumbnailSizeProvider = registry.register(new MutableProperty<Integer>(64));				
		// Inclusive (first, last) visible row indices; (-1, -1) means no range is known yet, which
		// makes the preloader clear its requests.
		final MutableProperty<Pair<Integer, Integer>> visibleRange = registry.register(
				new MutableProperty<Pair<Integer, Integer>>(new Pair<Integer, Integer>(-1, -1)));
		// The preloader decides which media ids the cache should fetch, from the visible range and
		// the column count.
		final ThumbnailCache cache = registry.register(new ThumbnailCacheFactory(c.getDocumentSource()).create(256, 
				new ThumbnailPreloader(mediaSet, visibleRange, columnCount), FailureHandler.DEFAULT,
				c.getTaskSink(), c.getSecondaryTaskSink()));
		
		// Init table.
		final JTable table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model takes its column count from columnCount and uses visibleRange to choose which
		// rows to update when thumbnails arrive.
		table.setModel(new GalleryTableModel(mediaSet, columnCount, visibleRange, cache));
		table.setDragEnabled(false);
		// Cell selection combined with single selection lets the user select exactly one cell,
		// that is, one item.
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		// With the initial edge of 64 this gives rows 104 pixels high.
		table.setRowHeight(thumbnailSizeProvider.get().intValue() + 40);
		table.setOpaque(false);
		table.setShowGrid(false);
		// Keeps the row height in step whenever updateThumbnailSize changes the thumbnail edge.
		thumbnailSizeProvider.addListener(new ValueListener<Integer>() {
			public void valueChanged(Observable2<Integer> i, Integer integer) {
				table.setRowHeight(integer.intValue() + 40);
			}																																											
		});
		
		// Open the double-clicked item in the viewer.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Point p = evt.getPoint();
					int i = table.rowAtPoint(p);
					int j = table.columnAtPoint(p);
					// Cells map row-major to set indices, e.g. row 2, column 1 with 4 columns is
					// item 9; cells past the end of the set yield the EMPTY sentinel.
					MediaSetItem item = mediaSet.getOrDefault(i * columnCount.get() + j, MediaSetItem.EMPTY);
					if (item != MediaSetItem.EMPTY) {
						// The media is selected first, then the viewer tab is shown, both tagged
						// as user actions.
						c.getDispatcher(ImageDisplayAction.switchMediaByIdentifierAction)
								.dispatch(new MediaIdentifier(item.getRequest().getMediaId()), "user");
						c.getAction(ViewerAction.switchToViewerTab).perform("user");
					}
				}
			}
		});
		

		// Renderer & scroll pane.
		final TableCellRenderer renderer = new DefaultTableCellRenderer() {
			// One label pair and one panel are shared by every cell, so each call must reset both
			// the icon and the text.
			private final JLabel iconLabel = new JLabel();
			private final JLabel titleLabel = new JLabel();
			{
				iconLabel.setVerticalAlignment(SwingConstants.CENTER);
				iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
				iconLabel.setAlignmentX(0.5f);
				iconLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

				titleLabel.setVerticalAlignment(SwingConstants.CENTER);
				titleLabel.setAlignmentX(0.5f);
				titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			}
  
			private final JPanel panel = new JPanel();
			{
				panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
				panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
				panel.setOpaque(false);
				panel.add(iconLabel, BorderLayout.CENTER);
				panel.add(Box.createVerticalStrut(3));
				panel.add(titleLabel, BorderLayout.SOUTH);
			}

			// Returned for cells without an item, where getValueAt yields null instead of a Pair.
			private final JLabel empty = new JLabel();
			
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// The value is the (item, thumbnail) Pair built by GalleryTableModel.getValueAt;
				// the thumbnail may be null while the cache has not loaded it.
				if (value instanceof Pair<?, ?>) {
					Thumbnail m = ((Pair<MediaSetItem, Thumbnail>) value).second;
					MediaSetItem item = ((Pair<MediaSetItem, Thumbnail>) value).first;
					BufferedImage img = m != null ? m.getImage() : null;
					if (img != null) {
						int size = thumbnailSizeProvider.get();
						// Only images larger than the edge are scaled down to fit; smaller ones
						// keep their size and are centred.
						if (img.getWidth() > size || img.getHeight() > size) {
							img = ImageUtils.scaleToFit(size, size, img);
						}
						iconLabel.setIcon(new ImageIcon(img));
					} else {
						iconLabel.setIcon(null);
					}
					// Fixing the label size keeps every cell the same size whether or not an image
					// is present.
					SwingThreads.setFixedSize(iconLabel, thumbnailSizeProvider.get(), 
							thumbnailSizeProvider.get());
					titleLabel.setText(item.getName());
					return panel;
				}				
				return empty;
			}
		};		
		// The model reports Media as the column class, and JTable falls back to the Object
		// renderer when no closer class is registered, so every cell uses this renderer.
		table.setDefaultRenderer(Object.class, renderer);
		table.setDefaultRenderer(Pair.class, renderer);
		final JScrollPane scrollPane = new JScrollPane(table);
		// Columns always fill the table width, so only vertical scrolling is needed.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Each scroll movement recomputes the visible rows, which drives both thumbnail preloading
		// and the repaint range.
		scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent evt) {
				updateVisibleRange(visibleRange, table, evt.getValue());
			}
		});

		// Main panel.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		
		// Side panel.
		JPanel sidePanel = new JPanel(new BorderLayout());
		sidePanel.add(new ThumbnailFilterSortPane(filterState, filterParameter, filterAction), BorderLayout.NORTH);
		// Paging buttons.
		JPanel miniPanel = new JPanel();
		miniPanel.setLayout(new BoxLayout(miniPanel, BoxLayout.PAGE_AXIS));
		JButton btn = new JButton("Page Up");
		btn.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
					JScrollBar scrollBar = scrollPane.getVerticalScrollBar();					
					// Scrolls back one visible height and rounds up to a row boundary, never below
					// 0: value 500, height 300, row 104 gives ceil(1.92)=2, so 208.
					scrollBar.setValue(Math.max((int) Math.ceil((scrollBar.getValue() - table.getVisibleRect().getHeight()) / table.getRowHeight()) * table.getRowHeight(), 0));
			}					
		});
		miniPanel.add(btn);
		btn = new JButton("Page Down");
		btn.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
					JScrollBar scrollBar = scrollPane.getVerticalScrollBar();					
					// Scrolls forward one visible height and rounds down to a row boundary: value
					// 500, height 300, row 104 gives floor(7.69)=7, so 728.
					scrollBar.setValue((int) Math.floor((scrollBar.getValue() + table.getVisibleRect().getHeight()) / table.getRowHeight()) * table.getRowHeight());
			}					
		});
		miniPanel.add(btn);		
		sidePanel.add(miniPanel, BorderLayout.SOUTH);
		panel.add(sidePanel, BorderLayout.EAST);
		
		
		// Column count slider.
		final JSlider slider = new JSlider(Math.max((int) Math
				.floor(table.getWidth() / (double) 258), 1), Math.max(
				(int) Math.floor(table.getWidth() / (double) 66), 1),
				Math.max((int) Math.floor((table.getWidth())
						/ (double) 258), 1));

		slider.setMajorTickSpacing(1);
		slider.setMinorTickSpacing(0);
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				int value = slider.getValue();
				// Skips the change event that the resize handler triggers with slider.setValue,
				// because columnCount already holds that value there.
				if (columnCount.get() != value){
					// Setting the count makes the model refresh its rows and the preloader
					// rerequest thumbnails through their listeners; only then are the table
					// columns rebuilt from the model.
					columnCount.set(value);
					table.createDefaultColumnsFromModel();
					updateThumbnailSize(visibleRange, thumbnailSizeProvider, scrollPane, table, slider);
				}				
			}
		});
		panel.add(slider, BorderLayout.SOUTH);							

		// Recompute the slider range and column count when the table is resized.
		table.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent event) {		
				// For a width of 800 the range is 3..12 columns; a count of 12 at width 500 is
				// clamped to the new maximum of 7.
				int min = Math.max((int) Math.floor(table.getWidth()
						/ (double) 258), 1);
				int max = Math.max((int) Math.floor(table.getWidth() / (double) 66), 1);
				slider.setMinimum(min);
				slider.setMaximum(max);
				int value = IntegerUtils.clamp(columnCount.get(), min, max);
				columnCount.set(value);
				slider.setValue(value);
				table.createDefaultColumnsFromModel();
				updateThumbnailSize(visibleRange, thumbnailSizeProvider, scrollPane, 
						table, slider);

			}
			public void componentMoved(ComponentEvent event) {  }
			public void componentShown(ComponentEvent event) { }
			public void componentHidden(ComponentEvent event) { }
		});
		panel.setName(MessageBundle.getString("tab.gallery.title"));
		registry.register(c.addPanel("gallery", panel));
		return registry;
	}

	/**
	 * Derives the thumbnail edge from the cell width, table width divided by columns, clamped to
	 * 66..258 like the slider bounds; 4 pixels are left for the 1-pixel panel border and the
	 * 1-pixel icon border on each side.
	 */
	private static void updateThumbnailSize(MutableProperty<Pair<Integer, Integer>> VisibleRange,
			MutableProperty<Integer> thumbNailSize, JScrollPane scroll, final JTable table, final JSlider slider) {
		
		// Uses the current scroll position and row height, before the new edge changes the row
		// height through its listener.
		updateVisibleRange(VisibleRange, table, scroll.getVerticalScrollBar().getValue());
		final int value1 = 66;

		int i = (int) ( (double) table.getWidth() / slider.getValue());

		i = IntegerUtils.clamp(i, value1, 258);

		// Width 800 with 5 columns gives 160, so an edge of 156 and rows 196 pixels high.
		thumbNailSize.set(i - 4);
		
	}
	
	/**
	 * Updates the range of visible rows for the given scroll position.
	 */
	private static void updateVisibleRange(MutableProperty<Pair<Integer, Integer>> visibleRange, final JTable table,
			int max) {
		// The parameter named max is the scroll bar value. With 300, row height 104 and visible
		// height 400, the first row is floor(2.88)=2 and the last is ceil(6.73)-1=6.
		Pair<Integer, Integer> v = visibleRange.get(); 
		// first visible row
		int a1 = (int) Math.floor((double) max / table.getRowHeight());
		// last visible row, never before the first one
		int b1 = Math.max((int) Math.ceil((max + table.getVisibleRect().getHeight()) / table.getRowHeight()) - 1, a1);
		// Setting only on change avoids notifying the preloader and repainting for scroll steps
		// within the same rows.
		if (v.first != a1 || v.second != b1) {
			visibleRange.set(new Pair<Integer, Integer>(a1, b1));
		}		 

	}

	/**
	 * Table model laying out the media set items in rows of the current column count.
	 */
	private static class GalleryTableModel implements Disposable, TableModel {
		
		/**
		 * Field initializers run before this body, so the listener fields are already set when
		 * registered; the parameter named thumbnailSize receives the column count property from
		 * createView.
		 */
		private GalleryTableModel(ObservableMediaSet<MediaSetItem> mediaSet,
				Observable2<Integer> thumbnailSize, ObservableCollection<Pair<Integer, Integer>> visibleRange,
				ThumbnailCache cache) {
			this.mediaSet = mediaSet;
			this.thumbnailSize = thumbnailSize;
			this.visibleRange = visibleRange;
			this.cache = cache;
			mediaSet.addListener(mediaSetListener);
			thumbnailSize.addListener(thumbnailSizeListener);
			cache.addCacheListener(cacheListener);
			// Computes the initial row and column counts from the current set size and column
			// count.
			refresh();		
		}

		/**
		 * Clearing repaintTask makes later cache ADD events do nothing, because the cache listener
		 * checks it for null.
		 */
		public void destroy() {
			mediaSet.removeListener(mediaSetListener);
			mediaSetListener = null;
			thumbnailSize.removeListener(thumbnailSizeListener);
			thumbnailSizeListener = null;			

			cache.removeCacheListener(cacheListener);
			cacheListener = null;
			
			repaintTask = null;
		}
				
		public int getRowCount() {
			return rowCount;
		}

		public int getColumnCount() {
			return columnCount;
		}

		public String getColumnName(int columnIndex) {
			return "";
		}

		public Class<?> getColumnClass(int columnIndex) {
			return Media.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Object getValueAt( int rowIndex, int columnIndex) {
			// Same row-major mapping as the double-click handler; indices past the end of the set
			// give null, rendered as an empty label.
			MediaSetItem item = mediaSet.getOrDefault(rowIndex * getColumnCount() + columnIndex, null);
			return item != null ? new Pair<MediaSetItem, Thumbnail>(item, cache
					.getThumbnail(item.getRequest().getMediaId())) : null;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			throw new UnsupportedOperationException();
		}

		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}
		
		private void fireTableEvent(TableModelEvent evt) {
			for (TableModelListener l : listeners) {
				l.tableChanged(evt);
			}	
		}
		
		/**
		 * Ten items in 4 columns give 3 rows: coming from 0 rows this fires INSERT for rows 0..2,
		 * and switching to 5 columns then gives 2 rows and DELETE for row 2.
		 */
		private void refresh() {
			int oldRowCount = rowCount;
			columnCount = thumbnailSize.get();
			rowCount = (int) Math.ceil(mediaSet.count() / (double) columnCount);
			if (rowCount > oldRowCount) {
				fireTableEvent(new TableModelEvent(this, oldRowCount,
						rowCount - 1, TableModelEvent.ALL_COLUMNS,
						TableModelEvent.INSERT));
			} else if (rowCount < oldRowCount) {
				fireTableEvent(new TableModelEvent(this, rowCount, oldRowCount - 1,
						TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}
			// Item positions change with the column count or the set, so the visible rows are
			// always updated after the row events.
			fireVisibleCellsChanged();
		}
		
		private void fireVisibleCellsChanged() {
			Pair<Integer, Integer> gap = visibleRange.get();
			if (gap.first != null && gap.second != null) {
				// The update covers rows first through second inclusive and all columns.
				fireTableEvent(new TableModelEvent(this, gap.first, gap.second, TableModelEvent.ALL_COLUMNS,
						TableModelEvent.UPDATE));
			}
		}
		
		private final ObservableMediaSet<MediaSetItem> mediaSet;
		private final Observable2<Integer> thumbnailSize;		
		private final ThumbnailCache cache;
		/**
		 * The copy-on-write list lets fireTableEvent iterate while listeners are added or removed.
		 */
		private final List<TableModelListener> listeners = new CopyOnWriteArrayList<TableModelListener>();
		
		private final ObservableCollection<Pair<Integer, Integer>> visibleRange;
		/**
		 * Volatile so that counts written by refresh are visible to whichever thread reads them.
		 */
		private volatile int rowCount;
		private volatile int columnCount;
		
		/**
		 * Refreshes the model when the media set changes.
		 */
		private ValueListener<Iterable<MediaSetItem>> mediaSetListener = new ObserverAdapter<Iterable<MediaSetItem>>() {
			protected void onValueChanged(
					Observable2<Iterable<MediaSetItem>> i,
					Iterable<MediaSetItem> iterable) {
				refresh();				
			}			
		};		
		
		/**
		 * Repaints the visible cells when a thumbnail is added to the cache.
		 */
		private CacheListener<Media> cacheListener = new CacheListener<Media>() {
			public void onEvent(CacheEvent<? extends Media> evt) {
				if (evt.getType() == CacheEvent.EVENT_TYPE.ADD) {
					// The field is read once into a local so a concurrent destroy cannot null it
					// between the check and the call, and the table event is always fired on the
					// Swing thread.
					Runnable task = repaintTask;
					if (task != null) {
						SwingThreads.invokeLater(task);
					}
				}
			}						
		};
		
		/**
		 * Refreshes the model when the column count changes.
		 */
		private ValueListener<Integer> thumbnailSizeListener = new ObserverAdapter<Integer>() {
			protected void onValueChanged(Observable2<Integer> i,
					Integer integer) {
				refresh();				
			}			
		};
		
		/**
		 * Fires an update for the visible cells.
		 */
		private Runnable repaintTask = new Runnable() {
			public void run() {
				fireVisibleCellsChanged();
			}			
		};
	}
	
	/**
	 * Requests the thumbnails of the currently visible rows.
	 */
	private static class ThumbnailPreloader extends ObserverBase<Media> {
		
		/**
		 * The parameter named thumbnailSize receives the column count property from createView;
		 * every change to the set, the range or the count recomputes the requests.
		 */
		private ThumbnailPreloader(ObservableMediaSet<MediaSetItem> mediaSet,
				Observable2<Pair<Integer, Integer>> visibleRange, Observable2<Integer> thumbnailSize) {
			this.mediaSet = mediaSet;
			this.visibleRange = visibleRange;
			this.thumbnailSize = thumbnailSize;
			mediaSet.addListener(mediaSetListener);
			visibleRange.addListener(visibleRangeListener);
			thumbnailSize.addListener(thumbnailSizeListener);
		}
		
		/**
		 * The finally block makes super.destroy run even if removing a listener throws.
		 */
		public void destroy() {
			try {
				mediaSet.removeListener(mediaSetListener);
				mediaSetListener = null;
				visibleRange.removeListener(visibleRangeListener);
				visibleRangeListener = null;		
				thumbnailSize.removeListener(thumbnailSizeListener);
				thumbnailSizeListener = null;
			} finally {
				super.destroy();
			}
		}
		
		/**
		 * With range (2, 3) and 4 columns this requests items 8 to 15, leaving out indices past
		 * the end of the set; a negative first row clears all requests, and the result is
		 * published in both cases.
		 */
		private void reloadThumbnails() {
			Pair<Integer, Integer> gap = visibleRange.get();
			int columnCount = thumbnailSize.get();
			
			if (gap.first < 0) {
				clearRequests();
			} else {
				List<String> images = new LinkedList<String>();
				for (int row = gap.first; row <= gap.second; ++row) {
					for (int column = 0; column < columnCount; ++column) {
						MediaSetItem item = mediaSet.getOrDefault(row * columnCount + column, null);
						if (item != null) {
							images.add(item.getRequest().getMediaId());
						}
					}
				}
				setRequests(images);
			}
			publishRequests();
		}
		
		private final ObservableMediaSet<MediaSetItem> mediaSet;
		private final Observable2<Pair<Integer, Integer>> visibleRange;
		private final Observable2<Integer> thumbnailSize;	
	
		/**
		 * Reloads the thumbnails when the media set changes.
		 */
		private ValueListener<Iterable<MediaSetItem>> mediaSetListener = new ValueListener<Iterable<MediaSetItem>>() {
			public void valueChanged(Observable2<Iterable<MediaSetItem>> i,
					Iterable<MediaSetItem> iterable) {
				reloadThumbnails();							
			}					
		};	
		
		/**
		 * Reloads the thumbnails when the visible rows change.
		 */
		private ValueListener<Pair<Integer, Integer>> visibleRangeListener = new ValueListener<Pair<Integer, Integer>>() {
			public void valueChanged(Observable2<Pair<Integer, Integer>> i,
					Pair<Integer, Integer> gap) {
				reloadThumbnails();				
			}			
		};
		
		/**
		 * Reloads the thumbnails when the column count changes.
		 */
		private ValueListener<Integer> thumbnailSizeListener = new ValueListener<Integer>() {
			public void valueChanged(Observable2<Integer> i, Integer integer) {
				reloadThumbnails();				
			}			
		};
	}

}
