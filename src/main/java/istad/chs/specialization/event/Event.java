package istad.chs.specialization.event;

/**
 * Something that happened to a record (its source), raised from a place in the program (its
 * origin), under a name such as "edit" or "Received".
 */
public class Event
{
    Object source;
    Object origin;
    String strName;

    public Event(Object source, Object origin, String strName)
    {
        this.source = source;
        this.origin = origin;
        this.strName = strName;
    }

    public Object getSource()
    {
        return source;
    }

    public Object getOrigin()
    {
        return origin;
    }

    public String getName()
    {
        return strName;
    }
}
