package core;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * Watches the configured folders and hands each new slide to the ingester.
 */
public interface ScannerService {

    void setIngesterService(IngesterService ingesterService);

    void initialize(MetaData metaData, Map properties) throws Exception;

    void start(Map properties) throws Exception;

    void stop() throws Exception;
}
