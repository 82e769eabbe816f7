package annotation.actions;

/**
 * A title given as a text in a font style.
 */
public class TextTitle implements TitleSource {
    private final int fontStyle;
    private final String text;

    public TextTitle(int fontStyle, String text) {
        this.fontStyle = fontStyle;
        this.text = text;
    }
}
