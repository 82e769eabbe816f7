package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import com.quatetix.mscope.common.http.HttpRequests;
import com.quatetix.mscope.common.http.HttpResult;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.log4j.Logger;

/**
 * <p>
 * This object is used to upload a file to a server over HTTP, continuing
 * from the offset the server reports for it.
 * </p>
 */
public class FileUploader
{
	private static final Logger logger = Logger.getLogger(FileUploader.class);

	private String filePath;

	private String baseUrl;

	private List<NameValuePair> extraFields;

	private final ProgressReporter progressReporter;

    private HttpPost post = null;

    /**
	 * Creates a new uploader which will upload the specified ImageFile
	 * to the baseURL. Extra parameters need to be provided in order to process
	 * the file correctly on the server side.
	 *
	 * @param filePath - File to upload
	 * @param baseUrl  - Base url of the server to upload to
	 * @param extraFields - List with parameters.
	 */
	public FileUploader(String filePath, String baseUrl,
		List<NameValuePair> extraFields)
	{
		this(filePath, baseUrl, extraFields, new DefaultProgressReporter());
	}

	/**
	 * Creates a new uploader which will upload the specified ImageFile
	 * to the baseURL. Extra parameters need to be provided in order to process
	 * the file correctly on the server side.
	 * Uses a progress reporter in order to provide feedback on how much of the
	 * file has been uploaded.
	 *
	 * @param filePath - File to upload
	 * @param baseUrl  - Base url of the server to upload too
	 * @param extraFields - List with parameters.
	 * @param reporter - progress reporter which can be used to track upload
	 *                   progress; a default one is used when null
	 */
	public FileUploader(String filePath, String baseUrl,
		List<NameValuePair> extraFields, ProgressReporter reporter)
	{
		this.filePath = filePath;
		this.baseUrl = baseUrl;
		this.extraFields = extraFields;
		progressReporter = resolveReporter(reporter);
	}

	private ProgressReporter resolveReporter(ProgressReporter listener)
	{
		if(listener == null)
		{
			return new DefaultProgressReporter();
		}
		return listener;
	}

    public String fetchOffset() throws Exception
    {
		File file = new File(filePath);
		String url = buildUrl(file);

		HttpResult response = HttpRequests.get(url, -1);

		if (response != null && response.isSuccess())
		{
			return new String(response.getContent());
        }
        else
        {
            String error = "Could not verify progress of The file: "
					+ file.getAbsolutePath();
            logger.warn(error + ": " +
				(response != null ? response.getErrorMessage() : "Unknown error."));
            throw new RuntimeException(error);
        }
    }

    private String buildUrl(File file) throws UnsupportedEncodingException
    {
        StringBuilder stringBuilder = new StringBuilder(baseUrl.trim());
		HttpUrlBuilder.appendParameter(stringBuilder, "filename", file.getName());
		HttpUrlBuilder.appendParameter(stringBuilder, "filesize",
							   Long.toString(file.length()));

		if (extraFields != null)
		{
			for (NameValuePair pair : extraFields)
			{
				HttpUrlBuilder.appendParameter(stringBuilder, pair.getName(), pair.getValue());
			}
		}
		
		return stringBuilder.toString();
	}

    /**
	 * Uploads a file to the baseURI as set in the constructor.
	 * @throws Exception when something goes wrong during upload.
     */
	public void upload() throws Exception
	{
        String offset = fetchOffset();
        long longOffset = Long.parseLong(offset);

		File file = new File(filePath);

		String url = buildUrl(file);

		logger.info("starting upload of: " + filePath + " to url: "
            + url + ", Offset on server: " + offset);

        String urlUpload = HttpUrlBuilder.addParameter(url, "offset",
            Long.toString(longOffset));

        CloseableHttpClient httpClient =
            HttpClientBuilder.create().build();
        

		post = new HttpPost(urlUpload);
		MultipartEntityBuilder entityBuilder =
            MultipartEntityBuilder
            .create();

        entityBuilder.addPart(file.getName(), new FileBody(file));

		ProgressEntity.ProgressListener listener =
			new ProgressEntity.ProgressListener()
			{
				@Override
				public void onProgress(float percent)
					{
						progressReporter.getProgress().update((int)percent, 0L);
					}
				};

		HttpEntity entity = entityBuilder.build();

		post.setEntity(new ProgressEntity(entity, listener));

        try (CloseableHttpClient client = httpClient;
             CloseableHttpResponse response = client.execute(post))
        {
            if (response.getCode() < 200 || response.getCode() >= 300)
            {
                throw new Exception("Upload of the file: " + file.getAbsolutePath()
                    + " failed with status: " + response.getCode());
            }
        }
		logger.info("The file: " + file.getAbsolutePath() +
			" was uploaded successfully ...");
    }

    public void cancel()
    {
        if (post != null)
        {
            post.cancel();
        }
    }
}
