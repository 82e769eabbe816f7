package annotation.actions;

import core.ImageLevel;

/**
 * A level of a slide document: a slide level that has an extent to render.
 */
public interface LevelSpec extends SlideLevel, ImageLevel {
}
