package istad.swing;

import javax.swing.JEditorPane;

/**
 * A text pane that shows HTML.
 */
public class PrintableTextPane extends JEditorPane
{
    /** Shows the HTML and scrolls to the top. */
    public void setHTML(String strHTML)
    {
        setContentType("text/html");
        setText(strHTML);
        setCaretPosition(0);
    }
}
