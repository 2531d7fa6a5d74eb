package ingen.oasis.images;

import javax.swing.ImageIcon;

/**
 * Application icons by name; hands on to norian.swing.images.Icon.
 */
public class Icon
{
    public static ImageIcon getIcon(int nSize, String strName)
    {
        return norian.swing.images.Icon.getIcon(nSize, strName);
    }
}
