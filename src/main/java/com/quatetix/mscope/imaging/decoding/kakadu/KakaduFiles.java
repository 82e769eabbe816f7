/*
 * Opens a JP2 file in three stages (family source, JP2 source, codestream), runs some work on them
 * and then tears the stages down in reverse order in a finally block. withImage builds on this. It
 * takes the size of image component 0, the minimum DWT level count and the text of the first XML
 * box, and hands them to the callback as a KakaduImageInfo.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.io.File;
import java.nio.charset.StandardCharsets;

import kdu_jni.Jp2_family_src;
import kdu_jni.Jp2_input_box;
import kdu_jni.Jp2_source;
import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_global;

/**
 * Opens JPEG 2000 (JP2) files with Kakadu.
 */
public class KakaduFiles {

    /**
     * Opens the file, hands its facts to the callback and closes it.
     *
     * @return what the callback returns
     */
    public static <T> T withImage(File file, final KakaduCallback<T> callback)
            throws KduException, KakaduUnavailableException {
        return open(file, new Opened<T>() {
            @Override
            public T run(Jp2_family_src family, Kdu_codestream codestream)
                    throws KduException, KakaduUnavailableException {
                Kdu_dims dims = new Kdu_dims();
                codestream.Get_dims(0, dims);
                AnchorPosition size = new AnchorPosition(dims.Access_size().Get_x(), dims.Access_size().Get_y());
                return callback.call(new KakaduImageInfo(size, codestream.Get_min_dwt_levels(), readXml(family)));
            }
        });
    }

    /** Work done on a file opened as a codestream. */
    interface Opened<T> {
        T run(Jp2_family_src family, Kdu_codestream codestream) throws KduException, KakaduUnavailableException;
    }

    static <T> T open(File file, Opened<T> work) throws KduException, KakaduUnavailableException {
        // This check comes before any native object is made, so a missing library surfaces as
        // KakaduUnavailableException.
        if (!KakaduLibrary.isAvailable()) {
            throw new KakaduUnavailableException();
        }
        Jp2_family_src family = new Jp2_family_src();
        Jp2_source source = new Jp2_source();
        Kdu_codestream codestream = new Kdu_codestream();
        try {
            family.Open(file.getAbsolutePath());
            source.Open(family);
            // The header must be read before the codestream can be created from the source.
            source.Read_header();
            codestream.Create(source);
            return work.run(family, codestream);
        } finally {
            codestream.Destroy();
            source.Close();
            family.Close();
        }
    }

    /** The text of the first XML box of the file, or null. */
    private static String readXml(Jp2_family_src family) throws KduException {
        Jp2_input_box box = new Jp2_input_box();
        try {
            // Box.Open starts at the first top-level box and Open_next moves to the next one; the
            // loop ends when no box is left.
            for (boolean open = box.Open(family); open; open = box.Open_next()) {
                if (box.Get_box_type() == Kdu_global.jp2_xml_4cc) {
                    // The box's remaining byte count is narrowed to int, and all of it is read
                    // into one array and decoded as UTF-8.
                    byte[] text = new byte[(int) box.Get_remaining_bytes()];
                    box.Read(text, text.length);
                    return new String(text, StandardCharsets.UTF_8);
                }
            }
            return null;
        } finally {
            box.Close();
        }
    }
}
