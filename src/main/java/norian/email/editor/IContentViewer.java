package norian.email.editor;

/**
 * Shows one kind of message content.
 */
public interface IContentViewer
{
}
