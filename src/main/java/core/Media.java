package core;

/**
 * A media as a cache of pictures of media holds it.
 */
public interface Media {
}
