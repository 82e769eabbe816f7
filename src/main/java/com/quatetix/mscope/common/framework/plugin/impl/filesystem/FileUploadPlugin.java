/*
 * Uploads each entry under "FilesToUpload" to an upload URL through FileUploader and attaches
 * name-value parameters. upload gathers the URL, progress callback, cancellable process and
 * parameters from configuration and context, then calls uploadFile once per entry. uploadFile
 * builds an uploader, links progress to the callback and cancellation to the process's state
 * changes when they are present, and runs the upload. uploadedCount grows across calls until reset
 * clears it.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import annotation.actions.AbstractPlugin;

import com.quatetix.mscope.common.execution.ExecutableObserver;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Uploads the files listed under "FilesToUpload" to the configured upload
 * URL, passing along extra parameters taken from the context and the
 * configuration.
 */
public class FileUploadPlugin extends AbstractPlugin
{
    protected static final Logger logger =
        Logger.getLogger(FileUploadPlugin.class);

    /**
     * Counts uploadFile calls that returned without throwing, and keeps counting across executions
     * until reset.
     */
    private int uploadedCount = 0;

    /**
     * Uploads folder(s).
     * Will use "UploadUrl" from configuration or if available from context. By
     * default "FilesToUpload" will be used as input filepaths, if
     * a different filepath is needed the
     * {@link FileUploadPlugin#uploadFile(String, Object, UploadCallback,
     * ProcessExecutable, List)} has to
     * be overridden.
     */
    public void execute(Map<String, Object> context) throws Exception
    {
		// Starts from an empty list. Callers of upload can pass preset pairs instead, and the
		// method appends to that same list.
		upload(context, new ArrayList<NameValuePair>());
	}

	public void upload(Map<String, Object> context, List<NameValuePair> params)
		throws Exception
	{
        if(logger.isDebugEnabled())
        {
            logger.debug("execute method in uploadPlugin starting");

			logger.debug("context parameters: " +
				context.toString());
		}

        Iterable filesToUpload =
            configuration.getContextValues("FilesToUpload", context);

		final String fileToIngest =
            configuration.getContextProperty("FileToIngest", "", context);

        UploadCallback callback =
            (UploadCallback) context.get("Callback");

        ProcessExecutable cancellable =
            (ProcessExecutable)context.get("Cancellable");

		String machineName = (String)context.get("machineName");

		String customParameters = configuration.getString("customParameters", "");

        // Falls back to the localhost URL when neither context nor configuration provides one.
        // Surrounding whitespace is trimmed.
        String uploadUrl = configuration.getContextProperty("UploadUrl",
            "http://localhost:8080/mediaapi/upload", context).trim();

		if (!StringUtils2.isEmpty(fileToIngest))
		{
			params.add(new ImmutableNameValuePair("fileToIngest", fileToIngest));
		}

		if (!StringUtils2.isEmpty(customParameters))
		{
			// Format is "name=value" pairs separated by ";". "a=1;b=;c" gives (a,1), (b,"") and
			// (c,""), while "a=1=2" keeps only "1" as the value.
			String[] paramNameValueArray = customParameters.split(";");
			for (String paramNameValueStr : paramNameValueArray)
			{
				String[] paramNameValue = paramNameValueStr.split("=");	
				params.add(new ImmutableNameValuePair(paramNameValue[0],	
							paramNameValue.length > 1 ? paramNameValue[1] : ""));
			}
		}

		if (!StringUtils2.isEmpty(machineName))
		{
			params.add(new ImmutableNameValuePair("machineName", machineName));
		}

		String mediaId = configuration.getContextProperty("mediaId", "", context);

		if (!StringUtils2.isEmpty(mediaId))
		{
			params.add(new ImmutableNameValuePair("mediaId", mediaId));
		}

		// Every file is sent with the same parameter list. The counter only increases after
		// uploadFile returns normally.
		for(Object folder: filesToUpload)
		{
			uploadFile(uploadUrl, folder, callback, cancellable, params);
            uploadedCount++;
		}

        if(logger.isDebugEnabled())
        {
			logger.debug("uploadUrl = " +
				uploadUrl + " with fileToIngest = " + fileToIngest);
            logger.debug("list files count: " + uploadedCount);
        }
    }

    protected void
		uploadFile(String uploadUrl, Object folder, UploadCallback callback,
			ProcessExecutable cancellable, List<NameValuePair> params)
        throws Exception
    {
        // Entries must be strings, and any other type throws ClassCastException.
        String filePath = (String) folder;
		final FileUploader uploader;

        // With a callback, progress is reported through a CallbackProgressReporter, and without
        // one the uploader reports nothing.
        if (callback != null)
        {
            CallbackProgressReporter reporter = new CallbackProgressReporter(callback);
			uploader = new FileUploader(filePath, uploadUrl, params, reporter);
        }
        else
		{
			uploader = new FileUploader(filePath, uploadUrl, params);
        }

        if (cancellable != null)
		{
			// A new listener is registered for each file, so the process can cancel every uploader
			// created during this run.
			cancellable.addListener(new ExecutableObserver()
			{
				@Override
				public void stateChanged(ProcessExecutable jobExecutable, ProcessExecutable.State state)
				{
					// Failure, cancellation and the WAITING state all cancel the upload, and every
					// other state is ignored.
					switch (state)
					{
						case EXECUTION_FAILED:
						case PROCESS_FAILED:
						case CANCELLED:
							uploader.cancel();
							break;
						case WAITING:
							uploader.cancel();
							break;
						default:
							break;
					}
				}
			});
		}
		uploader.upload();
    }

	@Override
	public void reset() throws Exception
	{
        // The counter is cleared before delegating, so the next run's debug count starts from
        // zero.
        uploadedCount = 0;
		super.reset();
	}
}
