package istad.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal questions to the user, answered with one of a few buttons.
 */
public class Question
{
    /** Button set code: "Yes" and "No" buttons. */
    public static final int YES_NO = 14;

    /** Answer code: "Yes" was chosen. */
    public static final int YES = 2;

    /** Answer code: "No" was chosen. */
    public static final int NO = 3;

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
     * Asks with a set of buttons named by a code. The only code is 14 ({@link #YES_NO}): "Yes"
     * and "No" buttons.
     *
     * @return 2 ({@link #YES}) for Yes, 3 ({@link #NO}) for No, -1 when the dialog was closed
     */
    public static int question(Component cmp, String strTitle, String strText, int nButtons)
    {
        int n = JOptionPane.showConfirmDialog(cmp, strText, strTitle, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (n == JOptionPane.YES_OPTION)
            return YES;
        if (n == JOptionPane.NO_OPTION)
            return NO;
        return -1;
    }
}
