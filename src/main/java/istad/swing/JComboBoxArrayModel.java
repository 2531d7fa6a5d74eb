package istad.swing;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model over an array, optionally with a blank entry first.
 */
public class JComboBoxArrayModel extends DefaultComboBoxModel<Object>
{
    public JComboBoxArrayModel(String[] astrItems)
    {
        super(astrItems);
    }

    /** The blank entry comes first, then the items. */
    public JComboBoxArrayModel(String strBlankEntry, Object[] aItems)
    {
        addElement(strBlankEntry);
        for (Object o : aItems)
            addElement(o);
    }
}
