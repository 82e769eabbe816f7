package core;

/**
 * Loads the classes that a configuration names.
 */
public interface ClassResolver {

    Class loadClass(String className) throws Exception;
}
