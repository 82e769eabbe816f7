/*
 * Shows a media source in a four-column Swing table and lets the user pick the folder to scan.
 * Source events may arrive on any thread and are handled on the Swing thread: an event from the
 * source rebuilds the copied rows, and an event from a listed media refreshes only its row.
 * Choosing a folder updates the label and the directory, then sends a CHANGED event to each
 * registered listener.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The media list: the scanned folder, which the user can change, and each media file found there
 * with its status, the progress of its upload and its message. Its listeners are told when the
 * folder changes.
 */
public class MediaListView extends JPanel implements MediaSource.MediaSourceListener {

    /**
     * Message keys translated into the headers; their order fixes the column indices in getValueAt
     * and the progress renderer on column 2.
     */
    private static final String[] COLUMNS = {"uploadtool.media.file", "uploadtool.media.status",
            "uploadtool.media.progress", "uploadtool.media.message"};

    /**
     * Copy-on-write, so a listener can be added while a folder change is being announced.
     */
    private final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<ModelChangeListener>();

    /**
     * A copy of the source's list, changed only inside modelChanged's Swing-thread task and read
     * by the table model.
     */
    private final List<MediaEntry> rows = new ArrayList<MediaEntry>();

    private final JLabel folder = new JLabel();

    /**
     * Written by the chooser; volatile so a caller of getDirectory on another thread sees the
     * latest folder.
     */
    private volatile File directory;

    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return Translator.translate(COLUMNS[column], new Object[0]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            MediaEntry media = rows.get(row);
            switch (column) {
            case 0:
                return media.getFile().getName();
            case 1:
                return media.getStatus();
            case 2:
                return media.getProgress();
            default:
                // Every column after 2 shows the message.
                return media.getMessage();
            }
        }
    };

    public MediaListView(File directory) {
        super(new BorderLayout());
        this.directory = directory;
        folder.setText(directory.getAbsolutePath());
        JButton choose = new JButton(Translator.translate("uploadtool.folder.choose", new Object[0]));
        choose.addActionListener(e -> chooseDirectory());
        JPanel top = new JPanel(new BorderLayout());
        top.add(folder, BorderLayout.CENTER);
        top.add(choose, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        JTable table = new JTable(model);
        // One progress bar serves every cell: the renderer sets its value and returns it, and
        // Swing paints one cell at a time.
        final JProgressBar bar = new JProgressBar(0, 100);
        bar.setStringPainted(true);
        table.getColumnModel().getColumn(2).setCellRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus,
                    int row, int column) {
                // Progress must be a non-null Integer; the bar keeps its value within 0 to 100, so
                // 150 paints as 100.
                bar.setValue((Integer) value);
                return bar;
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public File getDirectory() {
        return directory;
    }

    public void addListener(ModelChangeListener listener) {
        listeners.add(listener);
    }

    private void chooseDirectory() {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the dialog leaves the folder unchanged and notifies no listener.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            directory = chooser.getSelectedFile();
            folder.setText(directory.getAbsolutePath());
            ModelChangeEvent event = new ModelChangeEvent(this, NewModelChangeEventType.CHANGED);
            for (ModelChangeListener listener : listeners) {
                listener.modelChanged(event);
            }
        }
    }

    /**
     * Shows the list again when the media source changed, the row of a media file when it changed.
     */
    @Override
    public void modelChanged(final ModelChangeEvent event) {
        ModelObserver.SWING_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // A source event stands for the whole list, so the rows are copied afresh and the
                // whole table reloaded.
                if (event.getSource() instanceof MediaSource) {
                    rows.clear();
                    for (MediaEntry media : ((MediaSource) event.getSource()).getMediaList()) {
                        rows.add(media);
                    }
                    model.fireTableDataChanged();
                } else if (rows.contains(event.getSource())) {
                    // Any other source is looked up among the rows and only its row is refreshed;
                    // a source not shown is ignored.
                    model.fireTableRowsUpdated(rows.indexOf(event.getSource()), rows.indexOf(event.getSource()));
                }
            }
        });
    }
}
