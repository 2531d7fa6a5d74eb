package norian.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File selection dialogs.
 */
public class FileDialog
{
    /**
     * Lets the user pick a file with one of the extensions (with or without the leading dot).
     *
     * @return the chosen file, or null when cancelled
     */
    public static File selectFileWithExtension(Component cmp, String strTitle, String strDescription,
            String[] astrExtensions)
    {
        String[] astr = new String[astrExtensions.length];
        for (int i = 0; i < astr.length; i++)
            astr[i] = astrExtensions[i].startsWith(".") ? astrExtensions[i].substring(1) : astrExtensions[i];

        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(strTitle);
        fc.setFileFilter(new FileNameExtensionFilter(strDescription, astr));
        if (fc.showOpenDialog(cmp) == JFileChooser.APPROVE_OPTION)
            return fc.getSelectedFile();
        return null;
    }
}
