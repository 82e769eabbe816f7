package annotation.actions;

final class HexColorText implements ValueFormatter {
    public Object format(final Object colorInt) {
        return String.format("#%06X", (int) colorInt & 0xFFFFFF);
    }
}
