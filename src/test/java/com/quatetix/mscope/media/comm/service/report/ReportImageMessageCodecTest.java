/*
 * Checks ReportImageMessageCodec both ways: buildImageMessage and buildMetaDataMessage produce
 * bytes from an ImageInfo and a virtual image, and the parse methods read the report service's
 * messages back into ReportImage objects and into pairs of id and data. The meta data written when
 * sending is the same that a later image list carries for each image, so size, scale and anchor
 * survive a full trip. All four parsers must answer bytes they cannot read with IOException.
 */
package com.quatetix.mscope.media.comm.service.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import annotation.actions.Pair;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.NewReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataMsg;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * Report images sent to and read back from the media server through ReportImageMessageCodec.
 */
class ReportImageMessageCodecTest {

    /**
     * Meta data for an image of the given size at scale 0.5, with a virtual image of the same
     * size, as bytes the list messages can embed.
     */
    static byte[] metaData(int width, int height) {
        return ReportImageMessageCodec.buildMetaDataMessage(new ImageInfo(new AnchorPosition(width, height), 0.5),
                VirtualImageBuilder.createVirtual(new AnchorPosition(width, height)));
    }

    @Test
    void reportImageList() throws IOException {
        // Packs three image bytes together with meta data for 640 x 480; reading the result with
        // the generated parser shows the image bytes are kept as sent.
        byte[] sent = ReportImageMessageCodec.buildImageMessage(new byte[] {1, 2, 3},
                new ImageInfo(new AnchorPosition(640, 480), 0.5), VirtualImageBuilder.createVirtual(new AnchorPosition(640, 480)));
        NewReportImageMsg image = NewReportImageMsg.parseFrom(sent);
        assertArrayEquals(new byte[] {1, 2, 3}, image.getData().toByteArray());

        // Image 7 reuses the meta data from the message just built and image 9 gets fresh meta
        // data for 320 x 200, so parseImageList is checked on two sizes.
        byte[] list = ReportImageListMsg.newBuilder()
                .addImages(ReportImageMsg.newBuilder().setId(7).setMetaData(image.getMetaData()))
                .addImages(ReportImageMsg.newBuilder().setId(9).setMetaData(ByteString.copyFrom(metaData(320, 200))))
                .build().toByteArray();
        Iterable<ReportImage> images = ReportImageMessageCodec.parseImageList(list);

        assertEquals(2, CollectionUtils.size(images));
        ReportImage first = CollectionUtils.first(images);
        assertEquals(7, first.getId());
        // Size and scale are read out of the embedded meta data, so they match what
        // buildImageMessage was given.
        assertEquals(new AnchorPosition(640, 480), first.getImageInfo().getSize());
        assertEquals(0.5, first.getImageInfo().getScale());
        // The image status anchor comes from the virtual image, here the same 640 x 480.
        assertEquals(new AnchorPosition(640, 480), first.getImageStatus().getAnchor());
        ReportImage second = CollectionUtils.get(1, images);
        assertEquals(9, second.getId());
        assertEquals(new AnchorPosition(320, 200), second.getImageStatus().getAnchor());
    }

    @Test
    void imageAndThumbnailData() throws IOException {
        // parseImageData gives a pair of the image id and its bytes.
        Pair<Integer, byte[]> data = ReportImageMessageCodec.parseImageData(ReportImageDataMsg.newBuilder().setId(4)
                .setData(ByteString.copyFrom(new byte[] {9, 8})).build().toByteArray());
        assertEquals(4, data.first.intValue());
        assertArrayEquals(new byte[] {9, 8}, data.second);

        // The second thumbnail has empty data; it still parses as an entry, and the pairs keep
        // message order.
        Iterable<Pair<Integer, byte[]>> thumbnails = ReportImageMessageCodec.parseThumbnailDataList(
                ReportImageThumbnailDataListMsg.newBuilder()
                        .addThumbnails(ReportImageThumbnailDataMsg.newBuilder().setId(1).setData(ByteString.copyFrom(new byte[] {5})))
                        .addThumbnails(ReportImageThumbnailDataMsg.newBuilder().setId(2).setData(ByteString.EMPTY))
                        .build().toByteArray());
        assertEquals(2, CollectionUtils.get(1, thumbnails).first.intValue());
        assertArrayEquals(new byte[] {5}, CollectionUtils.first(thumbnails).second);
    }

    @Test
    void unreadableMessagesAreRefused() {
        // The same three bytes go to each of the four parsers, and each must refuse them with
        // IOException rather than return a result.
        byte[] garbage = {10, 50, 1};
        assertThrows(IOException.class, () -> ReportImageMessageCodec.parseImageList(garbage));
        assertThrows(IOException.class, () -> ReportImageMessageCodec.parseImage(garbage));
        assertThrows(IOException.class, () -> ReportImageMessageCodec.parseImageData(garbage));
        assertThrows(IOException.class, () -> ReportImageMessageCodec.parseThumbnailDataList(garbage));
    }
}
