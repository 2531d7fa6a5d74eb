package istad.chs.specialization.event;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Hands events to the listeners registered in this process.
 */
public class Broadcaster
{
    static final ArrayList<Consumer<Event>> listeners = new ArrayList<Consumer<Event>>();

    public static synchronized void addListener(Consumer<Event> listener)
    {
        listeners.add(listener);
    }

    public static void broadcast(Event ev)
    {
        ArrayList<Consumer<Event>> al;
        synchronized (Broadcaster.class)
        {
            al = new ArrayList<Consumer<Event>>(listeners);
        }
        for (Consumer<Event> listener : al)
            listener.accept(ev);
    }
}
