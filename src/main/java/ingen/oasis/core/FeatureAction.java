package ingen.oasis.core;

import java.awt.Component;

/**
 * One request to run a feature: the component it was started from, the listing it works on and the
 * parameter that the configuration gave it (the feature itself is not kept: nothing reads it).
 */
public class FeatureAction
{
    Component cmp;
    IPanelListing list;
    String strParameter;

    public FeatureAction(FeatureWrapper feature, Component cmp, IPanelListing list, String strParameter)
    {
        this.cmp = cmp;
        this.list = list;
        this.strParameter = strParameter;
    }

    public Component getComponent()
    {
        return cmp;
    }

    public IPanelListing getPanelListing()
    {
        return list;
    }

    /** True when the action's parameter is the one given. */
    public boolean isParameter(String str)
    {
        return strParameter == null ? str == null : strParameter.equals(str);
    }
}
