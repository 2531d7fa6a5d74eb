package istad.chs.specialization.event;

/**
 * Something that happened to a record (its source), raised from a place in the program (its
 * origin), under a name such as "edit" or "Received".
 */
public class Event
{
    /** Nothing in this process reads an event (see Broadcaster), so none of this is kept. */
    public Event(Object source, Object origin, String strName)
    {
    }
}
