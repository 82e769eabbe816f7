/*
 * Scans folders on a timer and passes each regular file, new or changed since it was last passed,
 * to the ingester service. initialize must run before start, since it fills the folder and pattern
 * lists and the interval that start uses. start then schedules scan on the timer's own thread. The
 * set of seen keys is what keeps a file from being ingested twice.
 */
package annotation.actions;

import core.DefaultIngesterFileFactory;
import core.IngesterService;
import core.PluginConfig;
import core.ScannerService;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.common.util.lifecycle.LifecycleObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The scanner service: looks into the configured folders ("Folders", ';'-separated) every
 * "ScanInterval" milliseconds and hands each new or changed file that the include and exclude
 * patterns ("IncludePatterns", "ExcludePatterns": ';'-separated regular expressions on the absolute
 * path) let through to the ingester. A "dirToScan" given to {@link #start(Map)} is watched instead
 * of the configured folders.
 */
public class IngestionScanner extends LifecycleObject implements ScannerService {

    private static final Logger logger = Logger.getLogger(IngestionScanner.class);

    /**
     * Filled from "Folders" in initialize; start replaces the whole list when a "dirToScan" is
     * given.
     */
    private final List<File> folders = new ArrayList<File>();

    private final List<Pattern> includePatterns = new ArrayList<Pattern>();

    private final List<Pattern> excludePatterns = new ArrayList<Pattern>();

    /**
     * Keys of the form "absolutePath@lastModified". A changed file gets a new key and is ingested
     * again. Entries are never removed, so the set grows with every file and every change.
     */
    private final Set<String> seen = new HashSet<String>();

    private IngesterService ingesterService;

    private long interval;

    private Timer timer;

    public IngestionScanner(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
    public void setIngesterService(IngesterService ingesterService) {
        this.ingesterService = ingesterService;
    }

    @Override
    public void initialize(MetaData metaData, Map properties) throws Exception {
        super.initialize(metaData, properties);
        PluginConfig config = new PluginConfig(metaData);
        for (String folder : split(config.getString("Folders", ""))) {
            folders.add(new File(folder));
        }
        for (String pattern : split(config.getString("IncludePatterns", ""))) {
            includePatterns.add(Pattern.compile(pattern));
        }
        for (String pattern : split(config.getString("ExcludePatterns", ""))) {
            excludePatterns.add(Pattern.compile(pattern));
        }
        // parseLong throws NumberFormatException on a non-numeric value, and Timer.schedule in
        // start rejects a period of zero or less.
        interval = Long.parseLong(config.getString("ScanInterval", "5000"));
    }

    /**
     * "".split(";") gives [""], which the remove call drops, so an unset key yields an empty list
     * rather than one empty entry.
     */
    private static List<String> split(String value) {
        List<String> values = new ArrayList<String>(Arrays.asList(value.split(";")));
        values.remove("");
        return values;
    }

    @Override
    public void start(Map properties) throws Exception {
        if (properties.get("dirToScan") != null) {
            folders.clear();
            folders.add(new File((String) properties.get("dirToScan")));
        }
        timer = new Timer("IngestionScanner");
        // A delay of 0 runs the first scan at once; later scans follow every interval ms on the
        // single timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scan();
            }
        }, 0, interval);
        logger.info("Watching " + folders);
    }

    @Override
    public void stop() throws Exception {
        timer.cancel();
    }

    void scan() {
        for (File folder : folders) {
            // listFiles returns null when the folder is missing, is not a directory or cannot be
            // read; that folder is skipped for this round and tried again on the next.
            File[] files = folder.listFiles(new IngestionFileFilter(this));
            if (files == null) {
                continue;
            }
            // Sorting by path makes files within one folder reach the ingester in name order.
            Arrays.sort(files);
            for (File file : files) {
                // isFile leaves out directories. The key is recorded before ingest is tried, so a
                // file that fails with an IOException is not retried until its modification time
                // changes.
                if (file.isFile() && seen.add(file.getAbsolutePath() + "@" + file.lastModified())) {
                    try {
                        ingesterService.ingest(new DefaultIngesterFileFactory().createIngesterFile(file));
                    } catch (IOException e) {
                        logger.error("Could not read " + file + ": " + e);
                    }
                }
            }
        }
    }

    List<Pattern> getIncludePatterns() {
        return includePatterns;
    }

    List<Pattern> getExcludePatterns() {
        return excludePatterns;
    }
}
