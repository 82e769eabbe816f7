package core;

import annotation.actions.ServerConfigLoader;

import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.Map;

/**
 * What the server hands to its services: the configuration, how to load the classes it names,
 * and the properties every run starts with.
 */
public class ServiceContext {

    private final DisposalRegistry disposalRegistry;

    private ServerConfigLoader configLoader;

    private ClassResolver classResolver;

    private Map properties;

    public ServiceContext(DisposalRegistry disposalRegistry) {
        this.disposalRegistry = disposalRegistry;
    }

    public void setConfigLoader(ServerConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public ClassResolver getClassResolver() {
        return classResolver;
    }

    public void setClassResolver(ClassResolver classResolver) {
        this.classResolver = classResolver;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }
}
