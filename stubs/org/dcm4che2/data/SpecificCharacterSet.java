// Stand-in for dcm4che2 (org.dcm4che2.data.SpecificCharacterSet), which Maven Central does not serve.
package org.dcm4che2.data;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character set of the text values of a data set, from its element (0008,0005): the default
 * repertoire, ISO_IR 100 (Latin-1) or ISO_IR 192 (UTF-8).
 */
public class SpecificCharacterSet {

    private final Charset charset;

    SpecificCharacterSet(String code) {
        this.charset = code != null && code.trim().equals("ISO_IR 192") ? StandardCharsets.UTF_8
                : StandardCharsets.ISO_8859_1;
    }

    public String decode(byte[] value) {
        return new String(value, charset);
    }
}
