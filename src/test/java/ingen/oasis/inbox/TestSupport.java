package ingen.oasis.inbox;

import static org.junit.jupiter.api.Assertions.fail;

import istad.chs.UserLogin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * What the tests share: the database of the current login, and driving windows on the event thread.
 */
public class TestSupport
{
    /** Runs SQL with parameters on the application's connection and commits. */
    public static void sql(String strSQL, Object... params) throws Exception
    {
        Connection conn = UserLogin.getContext().getAnyConnection();
        try (PreparedStatement ps = conn.prepareStatement(strSQL))
        {
            for (int n = 0; n < params.length; n++)
                ps.setObject(n + 1, params[n]);
            ps.execute();
        }
        conn.commit();
    }

    /** The first column of the first row a query gives, or null. */
    public static Object value(String strSQL, Object... params) throws Exception
    {
        Connection conn = UserLogin.getContext().getAnyConnection();
        try (PreparedStatement ps = conn.prepareStatement(strSQL))
        {
            for (int n = 0; n < params.length; n++)
                ps.setObject(n + 1, params[n]);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T edt(Callable<T> c) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        Runnable r = () -> {
            try
            {
                result.set(c.call());
            }
            catch (Exception ex)
            {
                error.set(ex);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeAndWait(r);
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /** Starts something on the event thread that may block there (a modal dialog) and returns. */
    public static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    /** Waits up to ten seconds for the condition. */
    public static void until(BooleanSupplier cond, String strWhat) throws Exception
    {
        for (int n = 0; n < 200; n++)
        {
            if (edt(() -> cond.getAsBoolean()))
                return;
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + strWhat);
    }

    /** The showing window with this title, waiting for it. */
    public static Window window(String strTitle) throws Exception
    {
        AtomicReference<Window> found = new AtomicReference<Window>();
        until(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && strTitle.equals(w instanceof Dialog ? ((Dialog) w).getTitle()
                        : w instanceof Frame ? ((Frame) w).getTitle() : null))
                {
                    found.set(w);
                    return true;
                }
            return false;
        }, "window " + strTitle);
        return found.get();
    }

    /** The first component of the type under root that passes the test, or null. */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test)
    {
        if (type.isInstance(root) && test.test(type.cast(root)))
            return type.cast(root);
        if (root instanceof Container)
            for (Component c : ((Container) root).getComponents())
            {
                T t = find(c, type, test);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Clicks, on the event thread and without waiting, the button with this text. */
    public static void click(Component root, String strText) throws Exception
    {
        AbstractButton b = edt(() -> find(root, AbstractButton.class, x -> strText.equals(x.getText())));
        if (b == null)
            fail("No button " + strText);
        later(b::doClick);
    }
}
