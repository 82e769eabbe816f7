package annotation.actions;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

/**
 * Told of the progress of the replies to JPIP requests.
 */
public interface JpipConnectionListener {

    /** A message of the reply has come. */
    void dataReceived(JpipConnection connection);

    /** The reply has ended (its end-of-response message has come). */
    void responseCompleted(JpipConnection connection);

    /** A whole databin has come and is in the cache. */
    void handleDataBin(DataBin bin, JpipConnection connection);

    void statusReceived(int statusCode, String statusMessage, ResponseHeaders headers);

    /** The connection failed before the reply ended. */
    void connectionClosed(JpipConnection connection);
}
