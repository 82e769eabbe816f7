package annotation.actions;

/**
 * The base of the parameters of requests to a media server.
 */
public abstract class AbstractRequestParameters implements RequestParameters {
}
