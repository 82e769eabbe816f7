package annotation.actions;

/**
 * An export as text.
 */
public interface ExportResult {

    String render(MessageFormatter messages);
}
