package com.quatetix.mscope.imaging.download.exhaustive;

import annotation.actions.HeaderReader;
import annotation.actions.ParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the whole downloaded data of an input into a result.
 */
public interface ExhaustiveDownloadParser<T, R> {

    /**
     * @param headers the headers of the server's answer
     */
    R parse(InputStream in, HeaderReader headers, T value) throws IOException, ParserException;
}
