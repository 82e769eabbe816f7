/*
 * Deletes each path listed under "FilesToDelete" in the context, but only when the
 * "deleteAfterUpload" context flag is true, which defaults to false. Each path becomes a File
 * through the fileFactory field. Each existing file gets up to five delete attempts, with a
 * garbage-collection request and a 100 ms pause after every failed attempt.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import annotation.actions.AbstractPlugin;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Deletes the files listed under "FilesToDelete" from the local file system
 * when "deleteAfterUpload" is enabled, retrying a few times if a deletion
 * fails.
 */
public class FileDeletionPlugin extends AbstractPlugin
{
    private static final Logger logger =
        Logger.getLogger(FileDeletionPlugin.class);

    public void execute(Map<String, Object> context) throws Exception
    {
        if(!configuration.getContextFlag("deleteAfterUpload",Boolean.FALSE,context))
        {
            return;
        }
        
        if(logger.isDebugEnabled())
        {
            logger.debug("File deletion is enabled, processing ...");
        }


		for (String filePath : (Iterable<String>) (Iterable) configuration.getContextValues("FilesToDelete", context))
        {
            // Missing files are only logged at debug level and are not treated as errors.
            File toUpload = fileFactory.create(filePath);

            if(toUpload.exists())
            {
				System.gc();
				// Five failed attempts add up to 500 ms of sleeping, after which the loop gives up
				// without throwing.
				for(int i = 0; i < 5; i++)
				{
					if(toUpload.delete())
                    {
						break;
                    }
					logger.error("File NOT deleted, sleeping: [File=" + toUpload + "]");
					System.gc();
					Thread.sleep(100);
				}

                if(logger.isDebugEnabled())
                {
                    logger.debug("File deleted: [File=" + toUpload + "]");
                }
            }
            else
            {
                if(logger.isDebugEnabled())
                {
                    logger.debug("File not found, file(s) won't be deleted.");
                }
            }
		}
    }

    /**
     * The default factory builds a File directly from the path string.
     */
    private FileFactory fileFactory = new FileFactory()
    {
        @Override
        public File create(String path)
        {
            return new File(path);
        }
    };

    public interface FileFactory
    {
        File create(String filePath);
    }
}
