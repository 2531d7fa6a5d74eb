/*
 * Makes a JLabel behave like a link: blue, underlined, with a hand cursor. A mouse click sends an
 * ActionEvent to its own listener list, which a label lacks.
 */
package ingen.oasis.core.taskbar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A clickable, underlined line of text on the taskbar, indented by some pixels. A click fires the
 * action listeners.
 */
public class Link extends JLabel
{
    ArrayList<ActionListener> alListeners = new ArrayList<ActionListener>();

    public Link()
    {
        setForeground(Color.blue);
        setFont(getFont().deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // The event's command string is the caption shown at click time.
                ActionEvent ae = new ActionEvent(Link.this, ActionEvent.ACTION_PERFORMED, getText());
                // A copy is looped so a listener that adds another during the event does not break
                // iteration. The new listener runs from the next click.
                for (ActionListener l : new ArrayList<ActionListener>(alListeners))
                    l.actionPerformed(ae);
            }
        });
    }

    public void setCaption(String strCaption, int nIndent)
    {
        setText(strCaption);
        // The indent becomes the left empty border in pixels.
        setBorder(BorderFactory.createEmptyBorder(1, nIndent, 1, 0));
    }

    public void addActionListener(ActionListener l)
    {
        alListeners.add(l);
    }
}
