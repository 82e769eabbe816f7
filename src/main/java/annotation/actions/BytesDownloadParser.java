/*
 * Reads the whole input stream into a byte array and wraps it with the caller's value in a
 * ParsedResult. parse only delegates to parseBytes, and the header reader is never consulted.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

import java.io.IOException;
import java.io.InputStream;

public class BytesDownloadParser<T>
        implements ExhaustiveDownloadParser<T, ParsedResult<T>>
{

    public ParsedResult<T> parseBytes(InputStream in, HeaderReader headers, T value) throws IOException
    {
        final byte[] bytes = IOUtils2.readBytes(in);

        return new ParsedResult<T>(bytes, value);
    }

    @Override
    public ParsedResult<T> parse(InputStream in, HeaderReader headers, T value) throws IOException, ParserException
    {
        return parseBytes(in, headers, value);
    }
}
