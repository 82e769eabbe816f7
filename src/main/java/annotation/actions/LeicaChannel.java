package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ChannelInfo;

/**
 * an implementation of a leica channel.
 */
class LeicaChannel implements ChannelInfo {
    private final int index;
    private final String name;
    private final int rgb;
    private final Boolean enabled;
    private final Integer sortOrder;

    /**
     * Constructs a new leica channel from the supplied values.
     *
     * @param index     this channels index
     * @param name      this channels name
     * @param rgb       this channels rgb
     * @param enabled   whether this channel is enabled
     * @param sortOrder this channels sort order
     */
    private LeicaChannel(int index,
                         String name,
                         int rgb,
                         Boolean enabled,
                         Integer sortOrder) {
        this.index = index;
        this.name = name;
        this.rgb = rgb;
        this.enabled = enabled;
        this.sortOrder = sortOrder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIndex() {
        return index;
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
    public int getRgb() {
        return rgb;
    }

    /**
     * Builder for leica channels.
     */
    static class ChannelBuilder implements Builder<ChannelInfo> {
        private Integer index;
        private String name;
        private Integer rgb;
        private Boolean enabled;
        private Integer sortOrder;
        private Boolean counterstain;
        private Integer spacingZ;

        /**
         * {@inheritDoc}
         */
        @Override
        public ChannelInfo build() {
            if (index == null) {
                throw new IncompleteDataException("Missing index value");
            }

            if (name == null) {
                throw new IncompleteDataException("Missing name value");
            }

            if (rgb == null) {
                throw new IncompleteDataException("Missing rgb value");
            }

            return new LeicaChannel(index,
                                    name,
                                    rgb,
                                    enabled,
                                    sortOrder);
        }

        /**
         * Sets this builder's index
         *
         * @param index the index to set
         * @return this builder
         */
        public ChannelBuilder setCounterstain(Boolean counterstain) {
            this.counterstain = counterstain;
            return this;
        }

        public ChannelBuilder setSpacingZ(Integer spacingZ) {
            this.spacingZ = spacingZ;
            return this;
        }

        public ChannelBuilder setIndex(Integer index) {
            this.index = index;
            return this;
        }

        /**
         * Sets this builder's name
         *
         * @param name the name to set
         * @return this builder
         */
        public ChannelBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets this builder's rgb
         *
         * @param rgb the rgb to set
         * @return this builder
         */
        public ChannelBuilder setRgb(Integer rgb) {
            this.rgb = rgb;
            return this;
        }

        /**
         * Set this builder's enabled
         *
         * @param enabled set the enabled to set
         * @return this builder
         */
        public ChannelBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Sets this builder's sort order
         *
         * @param sortOrder the sort order to set
         * @return this builder
         */
        public ChannelBuilder setSortOrder(Integer sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }
    }
}
