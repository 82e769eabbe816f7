package annotation.actions;

/**
 * A node of a tree shown to the user: its label, and its description as a tool tip.
 */
public interface TreeNode {

    String getLabel();

    String getDescription();
}
