/*
 * Runs the ingest chain and the upload chain with the same plugin list. initialize must run before
 * ingest or upload: it loads and configures the plugins in the order the configuration lists them.
 * ingest builds a fresh property map for each file, listing the files to remove afterwards. Only
 * if every plugin succeeds does it pass that same map to the upload service. Each run lays the
 * service's parameters over the map, and a failing plugin stops the run and is logged.
 */
package core;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.common.util.lifecycle.LifecycleObject;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The ingester and the upload service of the server: runs the plugins its configuration names, in
 * order, on each file. A run starts with the context's properties and the service's parameters. The
 * ingester hands each file it has processed on to the upload service. A file whose run fails is
 * reported and left in place.
 */
public class PluginChainService extends LifecycleObject implements IngesterService, UploadService {

    private static final Logger logger = Logger.getLogger(PluginChainService.class);

    /**
     * The same folder names that FirstThumbnailPlugin writes to under .thumbnails beside the
     * slide.
     */
    private static final String[] THUMBNAIL_SIZES = {"32x32", "64x64", "128x128", "256x256"};

    private final List<IngesterPlugin> plugins = new ArrayList<IngesterPlugin>();

    private ServiceContext context;

    private UploadService uploadService;

    public PluginChainService(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
    public void setContext(ServiceContext context) {
        this.context = context;
    }

    @Override
    public void setUploadService(UploadService uploadService) {
        this.uploadService = uploadService;
    }

    @Override
    public void initialize(MetaData metaData, Map properties) throws Exception {
        super.initialize(metaData, properties);
        for (PluginMetaData pluginMetaData : ((ServiceMetaData) metaData).getPlugins()) {
            // Loaded through the context's class resolver when there is one; each plugin class
            // needs a no-argument constructor.
            Class type = context != null ? context.getClassResolver().loadClass(pluginMetaData.getClassName())
                    : Class.forName(pluginMetaData.getClassName());
            IngesterPlugin plugin = (IngesterPlugin) type.getDeclaredConstructor().newInstance();
            plugin.configure(pluginMetaData, properties);
            plugins.add(plugin);
        }
        // The shared image pool is destroyed when this service is disposed.
        getDisposalRegistry().register(VirtualImagePool.getInstance()::destroy);
    }

    @Override
    public void ingest(IngesterFile file) {
        Map<String, Object> properties = new HashMap<String, Object>();
        if (context != null && context.getProperties() != null) {
            properties.putAll(context.getProperties());
        }
        properties.put("IngesterFile", file);
        try {
            // If the host name cannot be found, the key stays unset and the file is still
            // ingested.
            properties.put("machineName", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            logger.warn("No name for this machine: " + e.getMessage());
        }
        // the slide, its thumbnails and its other files go once it is uploaded
        int count = 1;
        // Numbered from 1 with no gaps, the way PluginConfig.getContextValues reads them: the
        // slide is FilesToDelete1, the four thumbnails 2 to 5, and related files from 6 on.
        properties.put("FilesToDelete" + count++, file.getPath());
        for (String size : THUMBNAIL_SIZES) {
            properties.put("FilesToDelete" + count++, new File(file.getRootDirectory(),
                    ".thumbnails" + File.separator + size + File.separator + file.getFile().getName()).getPath());
        }
        for (File related : file.getRelatedFiles()) {
            properties.put("FilesToDelete" + count++, related.getPath());
        }
        // The upload sees the same map, including the values the ingest plugins added to it.
        if (run(properties, "ingest") && uploadService != null) {
            uploadService.upload(properties);
        }
    }

    @Override
    public void upload(Map<String, Object> properties) {
        run(properties, "upload");
    }

    private boolean run(Map<String, Object> properties, String step) {
        // Service parameters overwrite context values of the same name.
        for (ParameterMetaData parameter : getMetaData().getParameters()) {
            properties.put(parameter.getName(), parameter.getValue());
        }
        String path = IngesterPluginUtils.getIngesterFile(properties).getPath();
        try {
            // The first plugin to throw ends the run; the plugins after it do not run.
            for (IngesterPlugin plugin : plugins) {
                plugin.process(properties);
            }
            logger.info("Done (" + step + "): " + path);
            return true;
        } catch (Exception e) {
            logger.error("Could not " + step + " " + path + ", it stays in place: " + e, e);
            return false;
        }
    }
}
