package norian.swing.images;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icons by name. Every name gives a blank placeholder image of the size asked for.
 */
public class Icon
{
    public static ImageIcon getIcon(int nSize, String strName)
    {
        return new ImageIcon(new BufferedImage(nSize, nSize, BufferedImage.TYPE_INT_ARGB), strName);
    }
}
