/*
 * Keeps two registries in one shared instance: method type names mapped to class names, and
 * configured method instances keyed by account description. Types are registered by Methods.
 * Instances are created by loading the named class with this class's loader, calling its
 * no-argument constructor, and passing in the settings text.
 */
package ingen.oasis.inbox.feature.cm;

import istad.mail.IMethod;

import java.util.Hashtable;
import java.util.Iterator;

public class MethodFactory
{
    static MethodFactory me        = new MethodFactory();
    Hashtable            hMethods         = new Hashtable();
    Hashtable            hMethodInstances = new Hashtable();
    
    public static MethodFactory getInstance()
    {
        return me;
    }
    
    MethodFactory()
    {
    }
    
    public void register( String strName, String strClassName )
    {
        hMethods.put(strName, strClassName);
    }
    
    public void remove( String strName )
    {
        hMethods.remove(strName);
    }
    
    public String[] getMethodNames()
    {
        return istad.util.Hashtable.getAndSortKeys(hMethods);
    }
    
    public IMethod getNewMethodInstance( String strMethod, String strXML ) throws Exception
    {
        IMethod method = null;
        // An unregistered type name gives null rather than an exception.
        String strClass = (String)hMethods.get( strMethod );
        if ( strClass != null )
        {
            Class cl = getClass().getClassLoader().loadClass(strClass);
            method = (IMethod)cl.newInstance();
            // Null settings leave the new instance as its constructor made it.
            if ( strXML != null )
            {
                method.setXML( strXML );
            }
        }
        return method;
    }
    
    // instances are keyed by their account description
    public void registerInstance( String strDescription, String strMethod, String strXML ) throws Exception
    {
        // An unknown type gives null, which Hashtable.put rejects with a NullPointerException. A
        // known type replaces any instance already stored under the same description.
        IMethod m = getNewMethodInstance( strMethod, strXML );
        hMethodInstances.put( strDescription, m );
    }
    
    public IMethod[] getMethodInstances()
    {
        // The array is a snapshot, so later registrations do not change it.
        IMethod m[] = new IMethod[hMethodInstances.size()];
        int nIndex = 0;
        Iterator i = hMethodInstances.values().iterator();
        while ( i.hasNext() )
        {
            m[nIndex++] = (IMethod)i.next();
        }
        return m;
    }
    
    public IMethod getMethodInstance( String strDescription )
    {
        return (IMethod)hMethodInstances.get(strDescription);
    }
    
    public String[] getInstanceNames()
    {
        return istad.util.Hashtable.getAndSortKeys(hMethodInstances);
    }
}
