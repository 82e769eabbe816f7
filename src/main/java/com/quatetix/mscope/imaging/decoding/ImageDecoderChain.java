/*
 * Keeps an ordered list of image decoders in one shared instance and answers every image query by
 * running a callback over that list. The static methods forward to that instance. Dimension,
 * region, byte and file decoding use FirstMatchTask, where a decoder that does not support the
 * input answers null. Long queries use ReducingTask: each decoder answers a value or -1, and the
 * answers are combined with max. Decoders registered later sit ahead of earlier ones, and
 * FallbackDecoder stays at the tail.
 */
package com.quatetix.mscope.imaging.decoding;

import annotation.actions.ChainFunction;
import annotation.actions.DefaultChain;
import annotation.actions.FirstSuccessChain;
import annotation.actions.IteratingTask;
import annotation.actions.Reducer;

import com.quatetix.mscope.common.execution.Processor;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public final class ImageDecoderChain {

    /**
     * Per-decoder callback: it gets one ImageDecoder and returns that decoder's answer for the
     * query held in the enclosing method's final variables.
     */
    interface DecoderCallback<T> extends ChainFunction<T, ImageDecoder> { }
    interface DecoderFilter { boolean accepts(ImageDecoder decoder); }

    /**
     * This is an inner class, so it hands the enclosing instance's live decoders list to
     * IteratingTask.
     */
    class ChainedDecoder<T> extends IteratingTask<T, ImageDecoder> {
        ChainedDecoder(DecoderCallback<T> callback) {
            super(callback, decoders);
        }
    }

    class FirstMatchTask<T> extends DefaultChain<Object, T, Processor<Object, T>> {
        FirstMatchTask(DecoderCallback<T> callback) {
            super(new ChainedDecoder<T>(callback), null);
        }
        /**
         * The input is null because every callback already captures its own arguments.
         */
        public T findFirst() {
            return super.process(null);
        }
    }

    class ReducingTask<T> extends FirstSuccessChain<Object, T, Processor<Object, T>> {
        /**
         * The reducer and the neutral value go to FirstSuccessChain along with the iterating task.
         */
        ReducingTask(DecoderCallback<T> callback, Reducer<T> reducer, T neutral) {
            super(new ChainedDecoder<T>(callback), reducer, neutral);
        }
        public T reduce() {
            return super.process(null);
        }
    }

    private static final Logger logger = Logger.getLogger(ImageDecoderChain.class);

    /**
     * Its order is the order the decoders are handed to each task. The constructor puts
     * FallbackDecoder first, and prependDecoder pushes every later decoder in front of it.
     */
    private LinkedList<ImageDecoder> decoders = new LinkedList<ImageDecoder>();

    ImageDecoderChain() {
        decoders.add(FallbackDecoder.getInstance()); // Default backup decoder
    }

    /**
     * This is declared after logger, so logger is already set when static initialization runs this
     * constructor.
     */
    private final static ImageDecoderChain instance = new ImageDecoderChain();

    static void register(ImageDecoder decoder) {
        instance.prependDecoder(decoder);
    }

    void prependDecoder(ImageDecoder decoder) {
        if(logger.isDebugEnabled()) logger.debug("Adding decoder " + decoder.getDescription() + " to the plugin chain");
        // Adding at the head means the most recently registered decoder comes first. For example,
        // registering A and then B gives the order B, A, Fallback.
        decoders.addFirst(decoder);
    }

    public static long queryLong(final String key, final int x, final int y) {
        return instance.queryLongFromChain(key, x, y);
    }

    long queryLongFromChain(final String key, final int x, final int y) {
        return new ReducingTask<Long>(
            new DecoderCallback<Long>() {
                @Override
                public Long apply(ImageDecoder decoder) {
                    // A decoder that does not support the key answers -1, the same as the neutral
                    // value, so it can never raise the max.
                    if(decoder.supportsType(key)) return decoder.queryLong(x, y);
                    else return -1L;
                }
            },
            new Reducer<Long>() {
                @Override
                public Long combine(Long value, Long neutral) {
                    // Keeps the larger of the two values. For example, answers -1, 42 and -1
                    // combine to 42, and if every decoder answers -1 the result is -1.
                    return Math.max(value, neutral);
                }
            },
            -1L
        ).reduce();

    }

    public static long queryLongRegion(final String key, final int x, final int y, final int width, final int height) {
        return instance.queryLongRegionFromChain(key, x, y, width, height);
    }

    long queryLongRegionFromChain(final String key, final int x, final int y, final int width, final int height) {
        return new ReducingTask<Long>(
                new DecoderCallback<Long>() {
                    @Override
                    public Long apply(ImageDecoder decoder) {
                        // This follows the same -1 rule as queryLongFromChain, with a region query
                        // in place of a single point.
                        if(decoder.supportsType(key)) return decoder.queryLongRegion(x, y, width, height);
                        else return -1L;
                    }
                },
                new Reducer<Long>() {
                    @Override
                    public Long combine(Long value, Long neutral) {
                        return Math.max(value, neutral);
                    }
                },
                -1L
        ).reduce();
    }

    public static Dimension getDimensions(final File file) {
        return instance.getDimensionsFromChain(file);
    }

    Dimension getDimensionsFromChain(final File file) {
        return new FirstMatchTask<Dimension>(
            new DecoderCallback<Dimension>() {
                @Override
                public Dimension apply(ImageDecoder decoder) throws Exception {
                    // Locks on the File object for both the support check and the read, so calls
                    // that pass the same File instance do this step one at a time. No other method
                    // here locks on the file.
                    synchronized (file) {
                        if(decoder.supportsFile(file)) return decoder.readDimensions(file);
                        else return null;
                    }
                }
            }
        ).findFirst();
    }

    public static DecodedRegion decodeRegion(final File file, final int x, final int y, final int width, final int height) {
        return instance.decodeRegionFromChain(file, x, y, width, height);
    }

    DecodedRegion decodeRegionFromChain(final File file, final int x, final int y, final int width, final int height) {
        return new FirstMatchTask<DecodedRegion>(
                new DecoderCallback<DecodedRegion>() {
                    @Override
                    public DecodedRegion apply(ImageDecoder decoder) throws Exception {
                        // Only decoders whose supportsFile accepts the file are asked to decode.
                        // The others answer null.
                        if(decoder.supportsFile(file)) return decoder.decodeRegion(file, x, y, width, height);
                        else return null;
                    }
                }
        ).findFirst();
    }

    public static BufferedImage decodeBytes(final byte[] bytes) {
        return instance.decodeBytesFromChain(bytes);
    }

    BufferedImage decodeBytesFromChain(final byte[] bytes) {
        // Null or zero-length data is logged and answered with null before any decoder is
        // consulted.
        if(bytes == null || bytes.length == 0) {
            logger.info("Received empty input data");
            return null;
        }
        return new FirstMatchTask<BufferedImage>(
            new DecoderCallback<BufferedImage>() {
                @Override
                public BufferedImage apply(ImageDecoder decoder) throws Exception {
                    if(decoder.supportsData(bytes)) return decoder.decodeBytes(bytes);
                    else return null;
                }
            }
        ).findFirst();
    }

    /**
     * The filter alone decides which decoders are asked. supportsFile is not checked here, and a
     * decoder the filter rejects answers null.
     */
    BufferedImage decodeFiltered(final File file, final DecoderFilter filter, final int width, final int height) {
        return new FirstMatchTask<BufferedImage>(
                new DecoderCallback<BufferedImage>() {
                    @Override
                    public BufferedImage apply(ImageDecoder decoder) throws Exception {
                        if(filter.accepts(decoder)) return decoder.decodeScaled(file, width, height);
                        else return null;
                    }
                }
        ).findFirst();
    }

    public static BufferedImage decodeFile(final File file, final String name, final int width, final int height) {
        return instance.decodeFileFromChain(file, name, width, height);
    }

    BufferedImage decodeFileFromChain(final File file, final String name, final int width, final int height) {
        // Decoders are chosen by the type name the caller passes, not by looking at the file.
        return decodeFiltered(file, new DecoderFilter() {
            @Override
            public boolean accepts(ImageDecoder decoder) {
                return decoder.supportsType(name);
            }
        }, width, height);
    }

}
