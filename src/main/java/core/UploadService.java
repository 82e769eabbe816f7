package core;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * Runs the configured upload plugins on the properties of an ingested file.
 */
public interface UploadService {

    void initialize(MetaData metaData, Map properties) throws Exception;

    void start(Map properties) throws Exception;

    void stop() throws Exception;

    void upload(Map<String, Object> properties);
}
