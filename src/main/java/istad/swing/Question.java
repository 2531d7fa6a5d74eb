package istad.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal questions to the user, answered with one of a few buttons.
 */
public class Question
{
    /**
     * Asks with two buttons labelled strButton1 and strButton2.
     *
     * @return the label of the button chosen, or null when the dialog was closed
     */
    public static String question(Component cmp, String strTitle, String strText, String strButton1,
            String strButton2)
    {
        String[] astrButtons = { strButton1, strButton2 };
        int n = JOptionPane.showOptionDialog(cmp, strText, strTitle, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, astrButtons, strButton1);
        return n < 0 ? null : astrButtons[n];
    }

    /**
     * Asks with a set of buttons named by a code. The only code is 14: "Yes" and "No" buttons.
     *
     * @return 2 for Yes, 3 for No, -1 when the dialog was closed
     */
    public static int question(Component cmp, String strTitle, String strText, int nButtons)
    {
        int n = JOptionPane.showConfirmDialog(cmp, strText, strTitle, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (n == JOptionPane.YES_OPTION)
            return 2;
        if (n == JOptionPane.NO_OPTION)
            return 3;
        return -1;
    }
}
