/*
 * Builds MediaSetMsg bytes with the generated protobuf builders and checks what
 * MediaSetMessageCodec.parseMediaSet makes of them. Attribute identifiers are resolved by key, and
 * a primary, secondary or displayed attribute whose key the set does not declare comes back as
 * null or is dropped. Media become MediaSetItem objects with their url, image info, typed
 * attribute values and nested parts. A set with only a name parses to the shared MediaSet.EMPTY,
 * while unreadable bytes and a media url that cannot be read both end in IOException.
 */
package com.quatetix.mscope.media.comm.service.mediaset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.media.comm.service.GeneralProtos.ImageInfoMsg;
import com.quatetix.mscope.media.comm.service.GeneralProtos.SizeMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaAttributeIdentifierMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaBooleanAttributeMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaNumberAttributeMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaStringAttributeMsg;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * A media set as the media server sends it, read by MediaSetMessageCodec.
 */
class MediaSetMessageCodecTest {

    /**
     * Each identifier gets the label id plus " label", an empty description and order 1; the
     * checks below look only at its key.
     */
    static MediaAttributeIdentifierMsg attribute(String id, MediaAttributeIdentifierMsg.Type type) {
        return MediaAttributeIdentifierMsg.newBuilder().setIdentifier(id).setType(type).setLabel(id + " label")
                .setDescription("").setOrder(1).build();
    }

    /**
     * Returns the builder so attributes and parts can still be added; every media gets the name m
     * plus its id, size 100 and image info of 4000 x 3000 at scale 0.25.
     */
    static MediaMsg.Builder media(long id, String url) {
        return MediaMsg.newBuilder().setId(id).setName("m" + id).setDescription("").setUrl(url).setSize(100)
                .setImageInfo(ImageInfoMsg.newBuilder().setScale(0.25)
                        .setSize(SizeMsg.newBuilder().setWidth(4000).setHeight(3000)));
    }

    @Test
    void mediaSetWithAttributesAndParts() throws IOException {
        // Media 1 carries one value per declared attribute, two values that do not fit the set,
        // and the parts 2 and 3, of which only 2 has a value.
        MediaMsg stack = media(1, "http://localhost/media/1")
                .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("stain").setValue("HE"))
                .addNumberAttributes(MediaNumberAttributeMsg.newBuilder().setAttributeId("count").setValue(7))
                .addBooleanAttributes(MediaBooleanAttributeMsg.newBuilder().setAttributeId("reviewed").setValue(true))
                // a value of another kind than its attribute, and one of an attribute the set lacks
                .addNumberAttributes(MediaNumberAttributeMsg.newBuilder().setAttributeId("stain").setValue(3))
                .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("unknown").setValue("x"))
                .addParts(media(2, "http://localhost/media/2")
                        .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("stain").setValue("PAS")))
                .addParts(media(3, "http://localhost/media/3"))
                .build();
        // The secondary attribute and the second displayed attribute name a key the set never
        // declares.
        byte[] data = MediaSetMsg.newBuilder().setName("case 12").setPrimaryAttribute("stain")
                .setSecondaryAttribute("missing")
                .addAttributes(attribute("stain", MediaAttributeIdentifierMsg.Type.STRING))
                .addAttributes(attribute("count", MediaAttributeIdentifierMsg.Type.INTEGRAL))
                .addAttributes(attribute("reviewed", MediaAttributeIdentifierMsg.Type.BOOLEAN))
                .addMedia(stack).addMedia(media(4, "http://localhost/media/4"))
                .addDisplayedAttributes("count").addDisplayedAttributes("missing")
                .build().toByteArray();

        MediaSet set = MediaSetMessageCodec.parseMediaSet(data);

        assertEquals("case 12", set.getName());
        MediaSetAttribute stain = set.getPrimaryAttribute();
        assertEquals("stain", stain.getKey());
        // An undeclared secondary key yields null rather than an exception.
        assertNull(set.getSecondaryAttribute());
        MediaSetAttribute count = CollectionUtils.first(set.getDisplayedAttributes());
        assertEquals("count", count.getKey());
        // The undeclared displayed key is dropped, leaving count alone.
        assertEquals(1, CollectionUtils.size(set.getDisplayedAttributes()));
        // Only top-level media count as items, media 1 and 4; parts 2 and 3 hang under media 1.
        assertEquals(2, CollectionUtils.size(set.getItems()));

        MediaSetItem item = CollectionUtils.first(set.getItems());
        assertEquals(1, item.getId());
        assertEquals("http://localhost/media/1", item.getUrl().toString());
        assertEquals(4000, item.getImageInfo().getSize().getWidth());
        assertEquals(0.25, item.getImageInfo().getScale());
        // The number 3 sent for stain does not replace the string HE, and the value is found
        // through the attribute object taken from the set.
        assertEquals("HE", item.getAttributeValue(stain).getValue());
        assertEquals(7, item.getAttributeValue(count).getValue());
        MediaSetItem part = CollectionUtils.first(item.getItems());
        assertEquals(2, CollectionUtils.size(item.getItems()));
        assertEquals("m2", part.getName());
        assertEquals("PAS", part.getAttributeValue(stain).getValue());
        // A part without a value for an attribute gives null; it does not take its parent's 7.
        assertNull(part.getAttributeValue(count));
        // Media 4 was built without parts, so its item list is empty.
        assertEquals(0, CollectionUtils.size(CollectionUtils.get(1, set.getItems()).getItems()));
    }

    @Test
    void setWithoutMediaOrAttributesIsTheEmptySet() throws IOException {
        // assertSame, not assertEquals: the codec must return the one shared instance, so a
        // reference comparison with MediaSet.EMPTY holds.
        assertSame(MediaSet.EMPTY, MediaSetMessageCodec.parseMediaSet(MediaSetMsg.newBuilder().setName("none").build().toByteArray()));
    }

    @Test
    void unreadableSetOrMediaUrlIsRefused() {
        // Bytes the codec cannot read as a media set must surface as IOException.
        assertThrows(IOException.class, () -> MediaSetMessageCodec.parseMediaSet(new byte[] {10, 50, 1}));
        // A media url that cannot be parsed must also surface as IOException, not as an unchecked
        // exception, or assertThrows fails.
        byte[] badUrl = MediaSetMsg.newBuilder().addMedia(media(5, "no url")).build().toByteArray();
        assertThrows(IOException.class, () -> MediaSetMessageCodec.parseMediaSet(badUrl));
    }
}
