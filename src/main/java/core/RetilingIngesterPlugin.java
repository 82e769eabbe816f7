package core;

import annotation.actions.RetilingPlugin;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.util.Map;

/**
 * Writes the tile levels that a slide's file lacks next to it ({@code <slide>.tiles}), with
 * {@link RetilingPlugin}; the parameter "Quality" gives the JPEG quality (0.75 when not given).
 */
public class RetilingIngesterPlugin extends IngesterPluginBase {

    @Override
    public void process(Map<String, Object> properties) throws Exception {
        IngesterFile file = IngesterPluginUtils.getIngesterFile(properties);
        if (!IngesterPluginUtils.isSupported(file, config)) {
            return;
        }
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file.getFile());
        if (image == null) {
            throw new MScopeException("Cannot open the slide " + file.getPath());
        }
        try {
            new RetilingPlugin(Float.parseFloat(config.getString("Quality", "0.75"))).retile(image, file.getFile());
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }
}
