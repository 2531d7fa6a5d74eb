package ingen.oasis.core;

import ingen.oasis.core.taskbar.Link;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import norian.swing.images.Icon;

/**
 * Base of a feature: something a panel's menu, tool bar or taskbar can run. It names itself, gives
 * its text, tool tip, image and taskbar control, and does its work in action().
 */
public abstract class FeatureWrapper
{
    protected String strName;
    protected String strDescription;
    protected String strIconName;

    /** The id and version are not kept (nothing reads them). */
    public FeatureWrapper(String strID, String strName, String strVersion, String strDescription, String strIconName)
    {
        this.strName = strName;
        this.strDescription = strDescription;
        this.strIconName = strIconName;
    }

    /** The feature that does the named work; this one does all of its own. */
    public FeatureWrapper getImplementation(String strName)
    {
        return this;
    }

    /** Does the feature's work. */
    public abstract void action(FeatureAction action);

    public String getText(String strParameter)
    {
        return strName;
    }

    public String getToolTip(String strParameter)
    {
        return strDescription;
    }

    public ImageIcon getImage(String strParameter)
    {
        return strIconName == null ? null : Icon.getIcon(24, strIconName);
    }

    /** The taskbar control: a link that runs the feature with the parameter. */
    public Component getComponent(Component cmpPanel, String strParameter, int nIndent)
    {
        Link link = new Link();
        link.setCaption(getText(strParameter), nIndent);
        link.setToolTipText(getToolTip(strParameter));
        link.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                action(new FeatureAction(FeatureWrapper.this, cmpPanel, getPanelListing(cmpPanel), strParameter));
            }
        });
        return link;
    }

    /** The listing the component is (or sits in), else null. */
    public PanelListing getPanelListing(Component cmp)
    {
        if (cmp instanceof PanelListing)
            return (PanelListing) cmp;
        return (PanelListing) SwingUtilities.getAncestorOfClass(PanelListing.class, cmp);
    }
}
