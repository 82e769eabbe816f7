package annotation.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A level of a slide as the media server describes it, as one of the slide's levels (the largest first): its
 * scale against the full resolution and the magnification it shows the slide at.
 */
class DescribedLevel implements SlideLevel {
    private final SlideModel slide;
    private final int index;

    private DescribedLevel(SlideModel slide, int index) {
        this.slide = slide;
        this.index = index;
    }

    /** The levels of the slide, the largest first. */
    static List<DescribedLevel> of(SlideModel slide) {
        List<DescribedLevel> levels = new ArrayList<DescribedLevel>();
        for (int i = 0; i < slide.getSlide().getLevels().size(); i++) {
            levels.add(new DescribedLevel(slide, i));
        }
        return levels;
    }

    /** The level as the slide's description gives it. */
    Level getLevel() {
        return slide.getSlide().getLevels().get(index);
    }

    @Override
    public double getMagnification() {
        return slide.getSlide().getMagnification() * getScale();
    }

    @Override
    public double getScale() {
        return (double) getLevel().getWidth() / Math.max(slide.getSlide().getWidth(), 1);
    }

    @Override
    public double getRelativeScale() {
        return getScale();
    }

    @Override
    public boolean isPhysicalScale() {
        return true;
    }

    @Override
    public double getInverseScale() {
        return 1 / getScale();
    }

    @Override
    public String getLabel() {
        return getMagnification() > 0 ? String.format(Locale.ROOT, "%.1fx", getMagnification())
                : String.format(Locale.ROOT, "1:%.0f", getInverseScale());
    }

    @Override
    public boolean isBase() {
        return index == 0;
    }

    @Override
    public double getZStep() {
        return 0;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public SlideLevel getPrevious() {
        return index > 0 ? new DescribedLevel(slide, index - 1) : null;
    }

    @Override
    public boolean isLast() {
        return index == slide.getSlide().getLevels().size() - 1;
    }

    @Override
    public SlideLevel getNext() {
        return isLast() ? null : new DescribedLevel(slide, index + 1);
    }

    @Override
    public int compareTo(SlideLevel other) {
        return Double.compare(other.getScale(), getScale());
    }
}
