package com.quatetix.mscope.imaging.download.exhaustive;

/**
 * Parses the whole downloaded data of an input into a result.
 */
public interface ExhaustiveDownloadParser<T, R> {

    R parse(T input, byte[] data) throws Exception;
}
