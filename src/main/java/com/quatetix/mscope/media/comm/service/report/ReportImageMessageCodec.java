/*
 * Encodes and decodes report image messages. Image metadata, meaning image info plus status, is
 * serialized as a message of its own and embedded as raw bytes inside image and new-image
 * messages. buildMetaDataMessage produces those bytes and parseMetaData reads them back, so the
 * two must stay symmetric. The list and single-image parsers convert each image message through
 * toReportImage. The image data and thumbnail parsers return pairs of id and bytes. Protobuf parse
 * failures are rethrown as IOException, with the original exception's text in the message.
 */
package com.quatetix.mscope.media.comm.service.report;

import com.quatetix.mscope.common.media.ImageInfo;
import annotation.actions.ImageInfoConverter;
import annotation.actions.ImageStatus;
import annotation.actions.Pair;

import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.client.service.report.ReportImageImpl;
import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.NewReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMetaDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataMsg;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ReportImageMessageCodec {

	/**
	 * Images are kept in wire order. An empty list message yields an empty list.
	 */
	public static Iterable<ReportImage> parseImageList(byte[] data) throws IOException {
		try {
			List<ReportImage> images = new LinkedList<ReportImage>();
			for (ReportImageMsg msg : ReportImageListMsg.parseFrom(data).getImagesList()) {
				images.add(toReportImage(msg));
			}
			return images;
		} catch (InvalidProtocolBufferException ex) {
			throw new IOException("Error reading list of report images: " + ex);
		}
	}

	public static ReportImage parseImage(byte[] data) throws IOException {
		try {
			return toReportImage(ReportImageMsg.parseFrom(data));
		} catch (InvalidProtocolBufferException ex) {
			throw new IOException("Error reading list of report images: " + ex);
		}
	}

	/**
	 * The embedded metadata bytes are parsed a second time here. A malformed metadata block
	 * therefore throws IOException even though the outer message parsed.
	 */
	private static ReportImage toReportImage(ReportImageMsg msg) throws IOException {
		Pair<ImageInfo, ImageStatus> metaData = parseMetaData(msg.getMetaData().toByteArray());
		return new ReportImageImpl(msg.getId(), metaData.first, metaData.second);
	}


	/**
	 * Builds the upload message from the metadata bytes produced by buildMetaDataMessage plus the
	 * raw image bytes. ByteString.copyFrom copies the array, so later changes to data do not
	 * affect the returned bytes.
	 */
	public static byte[] buildImageMessage(byte[] data,
										   ImageInfo info, ImageStatus status) {
		return NewReportImageMsg.newBuilder()
				.setMetaData(ByteString.copyFrom(buildMetaDataMessage(info, status)))
				.setData(ByteString.copyFrom(data))
				.build()
				.toByteArray();
	}

	public static byte[] buildMetaDataMessage(
			ImageInfo info, ImageStatus status) {

		return ReportImageMetaDataMsg
				.newBuilder().setImageInfo(ImageInfoConverter.toMessage(info))
				.setStatus(ProtoConverter.toStatusMessage(status))
				.build().toByteArray();
	}

	/**
	 * Returns the converted image info as first and the converted status as second. This is the
	 * inverse of buildMetaDataMessage.
	 */
	public static Pair<ImageInfo, ImageStatus> parseMetaData(byte[] data)
			throws IOException {

		try {
			ReportImageMetaDataMsg msg = ReportImageMetaDataMsg
					.parseFrom(data);

			return new Pair<ImageInfo, ImageStatus>(
					ImageInfoConverter.fromMessage(msg.getImageInfo()), ProtoConverter
					.fromStatusMessage(msg.getStatus()));

		} catch (InvalidProtocolBufferException ex) {
			throw new IOException(
					"Error reading list of report images: " + ex);
		}
	}

	/**
	 * Returns the image id with a fresh byte array copied out of the message's ByteString.
	 */
	public static Pair<Integer, byte[]> parseImageData(byte[] data) throws IOException {
		try {
			ReportImageDataMsg msg = ReportImageDataMsg.parseFrom(data);
			return new Pair<Integer, byte[]>(msg.getId(), msg.getData().toByteArray());
		} catch (InvalidProtocolBufferException ex) {
			throw  new IOException("Error reading report image data: " + ex);
		}
	}

	/**
	 * Returns one pair per thumbnail in wire order, with the id boxed as an Integer and the
	 * thumbnail bytes copied out.
	 */
	public static Iterable<Pair<Integer, byte[]>> parseThumbnailDataList(
			byte[] data) throws IOException {

		try {
			List<Pair<Integer, byte[]>> list = new LinkedList<Pair<Integer, byte[]>>();

			ReportImageThumbnailDataListMsg msg = ReportImageThumbnailDataListMsg
					.parseFrom(data);

			for (ReportImageThumbnailDataMsg thumbnailDataMsg : msg.getThumbnailsList()) {

				list
						.add(new Pair<Integer, byte[]>(Integer
								.valueOf(thumbnailDataMsg.getId()),
								thumbnailDataMsg.getData().toByteArray()));

			}
			return list;
		} catch (InvalidProtocolBufferException ex) {
			throw new IOException("Error reading report image data: " + ex);
		}
	}
}
