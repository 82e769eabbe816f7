/*
 * Builds an IngestionFileFilter over an IngestionScanner configured with a single pattern
 * parameter, then checks which paths it accepts.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The scanner's filter: include patterns, when given, decide alone; else the exclude patterns;
 * failure logs and ignored files never pass.
 */
class IngestionFileFilterTest {

    @Test
    void includePatternsComeBeforeExcludePatterns() throws Exception {
        // Two exclude patterns separated by ';' and matched anywhere in the path: '/private/'
        // catches the directory in the middle.
        IngestionFileFilter excluding = filter("ExcludePatterns", "\\.tmp$;/private/");
        assertEquals(true, excluding.accept(new File("/in/slide.ndpi")));
        assertEquals(false, excluding.accept(new File("/in/slide.tmp")));
        assertEquals(false, excluding.accept(new File("/in/private/slide.ndpi")));
        // These two match no exclude pattern, yet they are still refused.
        assertEquals(false, excluding.accept(new File("/in/slide.ndpi.ignore")));
        assertEquals(false, excluding.accept(new File("/in/scan-ingestion-failures.bin")));

        IngestionFileFilter including = filter("IncludePatterns", "\\.ndpi$");
        assertEquals(true, including.accept(new File("/in/slide.ndpi")));
        // With an include pattern, a .tif is refused even though nothing excludes it.
        assertEquals(false, including.accept(new File("/in/slide.tif")));
    }

    private static IngestionFileFilter filter(String name, String patterns) throws Exception {
        ServiceMetaData metaData = new ServiceMetaData();
        metaData.getParameters().add(new ParameterMetaData(name, patterns));
        IngestionScanner scanner = new IngestionScanner(new DisposalRegistry());
        // The meta data reaches the scanner through initialize, with null as the second argument,
        // before the filter is built on the scanner.
        scanner.initialize(metaData, null);
        return new IngestionFileFilter(scanner);
    }
}
