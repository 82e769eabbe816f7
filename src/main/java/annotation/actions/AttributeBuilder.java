/*
 * Builds an AttributeInfo entry from a name and a value set through chained setters; build()
 * requires a name, while the value may stay null.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.AttributeInfo;

/**
 * Builds a metadata entry of a Leica SCN collection.
 */
class AttributeBuilder implements Builder<AttributeInfo> {
    private String name;
    private String value;

    public AttributeBuilder setName(final String name) {
        this.name = name;
        return this;
    }

    public AttributeBuilder setValue(final String value) {
        this.value = value;
        return this;
    }

    @Override
    public AttributeInfo build() {
        // A missing name makes the build fail with IncompleteDataException, so an entry always has
        // a key.
        if (null == name) {
            throw new IncompleteDataException("Missing name value");
        }
        // Copies the fields into final locals so that setter calls after build() do not change
        // entries already built.
        final String key = name;
        final String text = value;
        return new AttributeInfo() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getValue() {
                return text;
            }
        };
    }
}
