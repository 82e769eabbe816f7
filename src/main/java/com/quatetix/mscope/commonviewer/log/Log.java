package com.quatetix.mscope.commonviewer.log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The log of one of the programs: what the program logs goes to a file of its own as well, which {@link #send}
 * posts to the log server (the system property {@code mscope.logsUrl}).
 */
public abstract class Log {
    private static final Logger logger = Logger.getLogger(Log.class);

    private final String software;
    private final File file;

    protected Log(String software) {
        this.software = software;
        this.file = new File(System.getProperty("java.io.tmpdir"), "mscope-" + software + ".log");
        try {
            Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%d %-5p %c - %m%n"), file.getPath(), true));
        } catch (IOException e) {
            logger.error("Cannot write the log file " + file, e);
        }
    }

    /**
     * Posts the log file to the log server.
     *
     * @param comment what the user says about it, or null
     */
    public void send(String comment) {
        String url = System.getProperty("mscope.logsUrl");
        if (url == null) {
            logger.error("No log server set (mscope.logsUrl)");
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "?software=" + software
                    + (comment != null ? "&comment=" + URLEncoder.encode(comment, StandardCharsets.UTF_8) : "")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                if (file.isFile()) {
                    Files.copy(file.toPath(), out);
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                logger.error("The log server refused the log: " + code);
            } else {
                logger.info("Log sent to " + url);
            }
        } catch (IOException e) {
            logger.error("Cannot send the log to " + url, e);
        }
    }
}
