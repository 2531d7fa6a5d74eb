package istad.chs.specialization.event;

/**
 * Hands events to the listeners of the rest of the application; the In Box registers none, so in
 * this process an event reaches no one.
 */
public class Broadcaster
{
    public static void broadcast(Event ev)
    {
    }
}
