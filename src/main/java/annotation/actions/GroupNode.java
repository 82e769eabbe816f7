package annotation.actions;

/**
 * A group of media in the media set tree: the media with the same value of the grouping attribute.
 */
class GroupNode extends AbstractMediaSetNode {
    GroupNode(String label, String description) {
        super(label, description);
    }
}
