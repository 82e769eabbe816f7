package core;

/**
 * One band of an image (a focal plane or channel), present at every level.
 */
public interface ImageBand {

    int getIndex();
}
