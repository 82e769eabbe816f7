package core;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * Runs the configured plugin chain on each file handed to it, then hands the file on to the upload service.
 */
public interface IngesterService {

    void setContext(ServiceContext context);

    void setUploadService(UploadService uploadService);

    void initialize(MetaData metaData, Map properties) throws Exception;

    void start(Map properties) throws Exception;

    void stop() throws Exception;

    void ingest(IngesterFile file);
}
