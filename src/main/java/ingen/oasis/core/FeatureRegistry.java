package ingen.oasis.core;

import java.util.HashMap;

/**
 * The features of the application by id. A feature's id is its class name: the first request for an
 * id creates the feature from that class, later requests get the same one.
 */
public class FeatureRegistry
{
    static final FeatureRegistry instance = new FeatureRegistry();

    HashMap<String, FeatureWrapper> hmFeatures = new HashMap<String, FeatureWrapper>();

    public static FeatureRegistry getInstance()
    {
        return instance;
    }

    public synchronized FeatureWrapper getFeature(String strID)
    {
        FeatureWrapper feature = hmFeatures.get(strID);
        if (feature == null)
        {
            try
            {
                feature = (FeatureWrapper) Class.forName(strID).getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException ex)
            {
                throw new IllegalArgumentException("No feature " + strID, ex);
            }
            hmFeatures.put(strID, feature);
        }
        return feature;
    }
}
