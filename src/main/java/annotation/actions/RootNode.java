package annotation.actions;

/**
 * Root node in media set tree model.
 */
class RootNode extends AbstractMediaSetNode
{
    RootNode()
    {
        super("ROOT", "ROOT");
    }
}
