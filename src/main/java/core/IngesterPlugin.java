package core;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * A step of the ingest chain: configured once, then run for each file with the
 * properties the chain hands from step to step.
 */
public interface IngesterPlugin {

    void configure(MetaData metaData, Map<String, Object> properties) throws Exception;

    void process(Map<String, Object> properties) throws Exception;
}
