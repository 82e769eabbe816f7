/*
 * Command-line tool that runs two thumbnail plugins over one image file. main takes the path from
 * the first argument or, when none is given, from a Swing file chooser. For each plugin,
 * generateThumbnail builds plugin metadata whose first parameter is SupportedFormat, set to the
 * file's detected format. It then configures the plugin, wraps the file as an IngesterFile, and
 * runs process with that file under the "IngesterFile" key. The properties map is returned so
 * callers can read whatever the plugin put into it.
 */
package com.quatetix.mscope.emi;

import core.DefaultIngesterFileFactory;
import core.FirstThumbnailPlugin;
import core.IngesterFile;
import core.IngesterFileFactory;
import core.IngesterPlugin;
import core.SecondThumbnailPlugin;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class ThumbnailGenerator {

    private static final Logger logger = Logger.getLogger(ThumbnailGenerator.class);

    //生成阈缩图工具
    public static void main(String[] args) throws Exception {
        // The empty string only lasts until the dialog below replaces it when no argument is
        // given.
        String tempFile = args.length > 0 ? args[0] : "";

        /* 需要添加输入参数：file */
        if (args.length == 0) {
            logger.error("arguments: [filename ]");

            File start = new File(".");
            logger.debug("directory: " + start.getCanonicalPath());

            JFileChooser chooser = new JFileChooser(start.getCanonicalPath());
            chooser.setFileHidingEnabled(false);
            chooser.setPreferredSize(new Dimension(1024, 768));

            int returnVal = chooser.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                tempFile = chooser.getSelectedFile().getCanonicalPath();
                logger.info("Opening: " + tempFile);
            } else {
                // Cancelling or closing the dialog aborts the tool with an unchecked exception
                // that carries no message.
                throw new RuntimeException();
            }
        }

        final String fileName = tempFile;

        File file = new File(fileName);

        // The format is derived again from the same file for each plugin call.
        generateThumbnail(
                new FirstThumbnailPlugin(), fileName, VirtualImageUtils.getFormat(file));
        generateThumbnail(
                new SecondThumbnailPlugin(), fileName, VirtualImageUtils.getFormat(file));
    }

    protected static Map<String, Object> generateThumbnail(
            IngesterPlugin plugin, String fileName, String inputFormat)
            throws Exception {

        return generateThumbnail(plugin, fileName, inputFormat, new ArrayList(0));
    }

    //according to the properties of file => more parameters.
    protected static Map<String, Object> generateThumbnail(
            IngesterPlugin plugin, String fileName, String inputFormat, List<ParameterMetaData> pmdList)
            throws Exception {

        PluginMetaData pmd = new PluginMetaData();

        // The capacity counts the SupportedFormat entry plus the caller's extras. The format entry
        // always comes first, so format "tif" plus two extras gives a three-element list.
        List<ParameterMetaData> parameters = new ArrayList(1 + pmdList.size());

        ParameterMetaData formatPmd = new ParameterMetaData();
        formatPmd.setName("SupportedFormat");
        formatPmd.setValue(inputFormat);
        parameters.add(formatPmd);
        parameters.addAll(pmdList);
        pmd.setParameters(parameters);

        // configure must run before process; an empty map is passed as the configuration
        // properties.
        plugin.configure(pmd, new HashMap());

        File file = new File(fileName);
        IngesterFileFactory ingesterFileFactory = new DefaultIngesterFileFactory();
        IngesterFile fileToIngest = ingesterFileFactory.createIngesterFile(file);

        Map properties = new HashMap();
        properties.put("IngesterFile", fileToIngest);

        // The plugin reads the file from, and may write its results into, this same map, which is
        // then returned.
        plugin.process(properties);

        return properties;
    }
}
