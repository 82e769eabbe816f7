/*
 * Turns an entity into java.util.Properties text and back through JavaBeans introspection.
 * serialize stores the class name under the key "class" and the toString of each readable and
 * writable property. deserialize loads that text, makes the named class with its no-argument
 * constructor and sets each property found. convert turns int, long, double, boolean and their
 * wrappers from text and passes any other type on as the raw string.
 */
package annotation.actions;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Writes an entity as text, one {@code name=value} line for its class and each of its
 * properties, and reads it back.
 */
public class EntitySerializer {

    public String serialize(Entity entity) {
        try {
            Properties properties = new Properties();
            properties.setProperty("class", entity.getClass().getName());
            for (PropertyDescriptor property : properties(entity.getClass())) {
                // Only properties with both a getter and a setter are written, since deserialize
                // could set no other.
                if (property.getReadMethod() != null && property.getWriteMethod() != null) {
                    Object value = property.getReadMethod().invoke(entity);
                    // A null value is left out, so on reading the property keeps whatever the
                    // constructor set.
                    if (value != null) {
                        properties.setProperty(property.getName(), value.toString());
                    }
                }
            }
            StringWriter writer = new StringWriter();
            properties.store(writer, null);
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot write " + entity, e);
        }
    }

    public Entity deserialize(String text) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(text));
        try {
            Class<?> type = Class.forName(properties.getProperty("class"));
            // The class needs a no-argument constructor; without one the reflective failure is
            // rethrown as an IOException.
            Entity entity = (Entity) type.getDeclaredConstructor().newInstance();
            for (PropertyDescriptor property : properties(type)) {
                String value = properties.getProperty(property.getName());
                if (value != null && property.getWriteMethod() != null) {
                    property.getWriteMethod().invoke(entity, convert(value, property.getPropertyType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException | IntrospectionException e) {
            throw new IOException("Cannot read the entity " + properties.getProperty("class"), e);
        }
    }

    private static PropertyDescriptor[] properties(Class<?> type) throws IntrospectionException {
        // Stopping at Object leaves out getClass, so no "class" property clashes with the key
        // holding the class name.
        BeanInfo info = Introspector.getBeanInfo(type, Object.class);
        return info.getPropertyDescriptors();
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // For example the text "42" for an int property becomes Integer 42, which invoke
            // unboxes for the setter.
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
