package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.AttributeInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;

import java.util.LinkedList;
import java.util.List;

/**
 * an implementation of a leica collection.
 */
class LeicaCollection implements CollectionInfo {
    private final String name;
    private final String uuid;
    private final Integer sizeX;
    private final Integer sizeY;
    private final String kind;
    private final String label;
    private final List<Image> images;
    private final List<AttributeInfo> attributes;

    /**
     * Constructs a new leica collection with the specified values.
     *
     * @param name       this collections name
     * @param uuid       this collections uuid
     * @param sizeX      this collections size x
     * @param sizeY      this collections size y
     * @param kind       this collections kind
     * @param label      this collections label
     * @param images     this collections images
     * @param attributes this collections attributes
     */
    private LeicaCollection(String name,
                            String uuid,
                            int sizeX,
                            int sizeY,
                            String kind,
                            String label,
                            List<Image> images,
                            List<AttributeInfo> attributes) {
        this.name = name;
        this.uuid = uuid;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.kind = kind;
        this.label = label;
        this.images = images;
        this.attributes = attributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<Image> getImages() {
        return images;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<AttributeInfo> getAttributes() {
        return attributes;
    }

    /**
     * Builder for leica collection types.
     */
    static class CollectionBuilder implements Builder<CollectionInfo> {
        private final List<Image> images = new LinkedList<>();
        private final List<AttributeInfo> attributes = new LinkedList<>();
        private String name;
        private String uuid;
        private Integer sizeX;
        private Integer sizeY;
        private String kind;
        private String label;

        /**
         * {@inheritDoc}
         */
        @Override
        public CollectionInfo build() {
            if (name == null) {
                throw new IncompleteDataException("Missing name value");
            }

            if (uuid == null) {
                throw new IncompleteDataException("Missing uuid value");
            }

            if (sizeX == null) {
                throw new IncompleteDataException("Missing sizeX value");
            }

            if (sizeY == null) {
                throw new IncompleteDataException("Missing sizeY value");
            }

            if (images.isEmpty()) {
                throw new IncompleteDataException("Missing image");
            }

            return new LeicaCollection(name,
                                       uuid,
                                       sizeX,
                                       sizeY,
                                       kind,
                                       label,
                                       images,
                                       attributes
            );
        }

        /**
         * Sets this builder's name
         *
         * @param name the name to set
         * @return this builder
         */
        public CollectionBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets this builder's uuid
         *
         * @param uuid the uuid to set
         * @return this builder
         */
        public CollectionBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Sets this builder's sizeX
         *
         * @param sizeX the sizeX to set
         * @return this builder
         */
        public CollectionBuilder setSizeX(Integer sizeX) {
            this.sizeX = sizeX;
            return this;
        }

        /**
         * Sets this builder's sizeY
         *
         * @param sizeY the sizeY to set
         * @return this builder
         */
        public CollectionBuilder setSizeY(Integer sizeY) {
            this.sizeY = sizeY;
            return this;
        }

        /**
         * Sets this builder's kind
         *
         * @param kind the kind to set
         * @return this builder
         */
        public CollectionBuilder setKind(String kind) {
            this.kind = kind;
            return this;
        }

        /**
         * Sets this builder's label
         *
         * @param label the label to set
         * @return this builder
         */
        public CollectionBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Adds an image to the builder
         *
         * @param image the image to add
         * @return this builder
         */
        public CollectionBuilder addImage(Image image) {
            images.add(image);
            return this;
        }

        /**
         * Adds an attribute to the builder
         *
         * @param attribute the attribute to add
         * @return this builder
         */
        public CollectionBuilder addAttribute(AttributeInfo attribute) {
            attributes.add(attribute);
            return this;
        }
    }
}
