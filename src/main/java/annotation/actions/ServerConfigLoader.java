/*
 * Reads the XML server configuration into framework metadata. start parses the file and turns each
 * service element into service metadata with its parameters and plugins. It then appends that
 * service to the metadata object that getMetaData returns. Only direct children are read at each
 * level. Calling start again appends the same services a second time, because the list is never
 * cleared.
 */
package annotation.actions;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads the server's configuration: the file named by the system property
 * {@code mscope.server.config}, else {@code server-config.xml} on the class path.
 * It holds {@code <service name class>} elements with their {@code <parameter name value>}
 * and {@code <plugin name class>} elements, each plugin with its own parameters.
 */
public class ServerConfigLoader {

    private static final Logger logger = Logger.getLogger(ServerConfigLoader.class);

    private final FrameworkMetaData metaData = new FrameworkMetaData();

    public void start() throws Exception {
        String path = System.getProperty("mscope.server.config");
        // Logs the source that will be read, naming the class-path file when the property is not
        // set.
        logger.info("Configuration: " + (path != null ? path : "server-config.xml"));
        // The try-with-resources block closes the stream whether parsing succeeds or throws. If
        // the class-path resource does not exist, getResourceAsStream returns null and the parser
        // then throws.
        try (InputStream in = path != null ? new FileInputStream(path)
                : ServerConfigLoader.class.getResourceAsStream("/server-config.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element service : children(root, "service")) {
                ServiceMetaData serviceMetaData = read(service, new ServiceMetaData());
                // Plugins are looked for only directly inside their own service, and each one
                // reads its own parameters through the same reader.
                for (Element plugin : children(service, "plugin")) {
                    serviceMetaData.getPlugins().add(read(plugin, new PluginMetaData()));
                }
                metaData.getServices().add(serviceMetaData);
            }
        }
    }

    public FrameworkMetaData getMetaData() {
        return metaData;
    }

    /**
     * Fills the given metadata from the element's name and class attributes and from its direct
     * parameter children. It returns the same object, so a caller can create and fill it in one
     * expression. A missing attribute is not reported as an error.
     */
    private static <M extends MetaData> M read(Element element, M metaData) {
        metaData.setName(element.getAttribute("name"));
        metaData.setClassName(element.getAttribute("class"));
        for (Element parameter : children(element, "parameter")) {
            metaData.getParameters().add(new ParameterMetaData(parameter.getAttribute("name"), parameter.getAttribute("value")));
        }
        return metaData;
    }

    /**
     * Walks the chain of direct children and keeps the elements whose node name matches exactly.
     * Text, comments and deeper descendants are skipped, unlike getElementsByTagName, which
     * searches the whole subtree.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
