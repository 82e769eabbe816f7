/*
 * Collects a UUID and a collection through chained setters and builds a fixed scan document from
 * them. Building fails when no collection was set, while a missing UUID is passed on as null.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;

/**
 * Builds the document of a Leica SCN file from its scn element.
 */
class ScanDocumentBuilder implements Builder<ScanDocument> {
    private String uuid;
    private CollectionInfo collection;

    public ScanDocumentBuilder setUuid(final String uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * A later call replaces any collection set before it.
     */
    public ScanDocumentBuilder addCollection(final CollectionInfo collection) {
        this.collection = collection;
        return this;
    }

    @Override
    public ScanDocument build() {
        if (null == collection) {
            throw new IncompleteDataException("Missing collection");
        }
        // The values are copied into locals, so the built document keeps them even if the builder
        // is changed afterwards.
        final String id = uuid;
        final CollectionInfo value = collection;
        return new ScanDocument() {
            @Override
            public String getUuid() {
                return id;
            }

            @Override
            public CollectionInfo getCollection() {
                return value;
            }
        };
    }
}
