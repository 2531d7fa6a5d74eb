package ingen.oasis.core;

import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A panel listing rows: a taskbar of feature controls on the left, the table in the middle and the
 * status line below, with a menu bar and tool bar for its frame. All of these are described by the
 * configuration XML named in the constructor, read from beside the subclass. Each menu or tool bar
 * item either calls a hook of the panel by name (CMDOpen, CMDDelete, CMDPrint, CMDRefresh) or runs
 * a feature, and is disabled where its access ("reports" or "admin") names a right the user lacks;
 * each taskbar item is a feature's control. When first shown the panel calls
 * panelInitialize() and then CMDRefresh(). A double click on a row calls CMDOpen().
 *
 * <pre>
 * &lt;panel&gt;
 *   &lt;menu text="File"&gt; &lt;item text="Print" command="CMDPrint" access="reports"/&gt; ... &lt;/menu&gt;
 *   &lt;toolbar&gt; &lt;item feature="ingen.oasis.inbox.feature.Receive"/&gt; ... &lt;/toolbar&gt;
 *   &lt;taskbar&gt; &lt;item feature="..." parameter="Today" indent="10"/&gt; ... &lt;/taskbar&gt;
 *   &lt;table resize="off"/&gt;
 * &lt;/panel&gt;
 * </pre>
 */
public class PanelListing extends JPanel implements IPanelListing
{
    Element elConfiguration;
    IntegratedTable table = new IntegratedTable();
    JLabel lblStatus = new JLabel(" ");
    boolean bInitialized = false;

    public PanelListing(String strXMLConfigName)
    {
        super(new BorderLayout());
        elConfiguration = readConfiguration(getClass(), strXMLConfigName);

        // the taskbar: one control per item, top down
        JPanel pnlTaskbar = new JPanel();
        pnlTaskbar.setLayout(new BoxLayout(pnlTaskbar, BoxLayout.Y_AXIS));
        pnlTaskbar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        for (Element el : children(elConfiguration, "taskbar"))
            for (Element elItem : children(el, "item"))
            {
                FeatureWrapper feature = FeatureRegistry.getInstance().getFeature(elItem.getAttribute("feature"));
                String strIndent = elItem.getAttribute("indent");
                Component cmp = feature.getComponent(this, parameter(elItem),
                        strIndent.isEmpty() ? 0 : Integer.parseInt(strIndent));
                if (cmp != null)
                {
                    if (cmp instanceof JComponent)
                        ((JComponent) cmp).setAlignmentX(LEFT_ALIGNMENT);
                    pnlTaskbar.add(cmp);
                }
            }
        JPanel pnlWest = new JPanel(new BorderLayout());
        pnlWest.add(pnlTaskbar, BorderLayout.NORTH);

        for (Element el : children(elConfiguration, "table"))
            if (el.getAttribute("resize").equals("off"))
                table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && table.getTable().rowAtPoint(e.getPoint()) >= 0)
                    CMDOpen();
            }
        });

        add(pnlWest, BorderLayout.WEST);
        add(table, BorderLayout.CENTER);
        add(lblStatus, BorderLayout.SOUTH);

        // the first time the panel is shown: initialise, then list
        addHierarchyListener(new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent e)
            {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && !bInitialized)
                {
                    bInitialized = true;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            panelInitialize();
                            CMDRefresh();
                        }
                    });
                }
            }
        });
    }

    /** Reads a configuration XML from beside the class. */
    static Element readConfiguration(Class<?> cls, String strName)
    {
        try (InputStream in = cls.getResourceAsStream(strName))
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("Cannot read configuration " + strName, ex);
        }
    }

    /** The child elements of the given name. */
    static List<Element> children(Element el, String strName)
    {
        ArrayList<Element> al = new ArrayList<Element>();
        NodeList nl = el.getChildNodes();
        for (int n = 0; n < nl.getLength(); n++)
            if (nl.item(n) instanceof Element && ((Element) nl.item(n)).getTagName().equals(strName))
                al.add((Element) nl.item(n));
        return al;
    }

    static String parameter(Element el)
    {
        return el.hasAttribute("parameter") ? el.getAttribute("parameter") : null;
    }

    /** A new menu bar, built from the configuration's menus. */
    public JMenuBar getNewMenuBar()
    {
        JMenuBar mb = new JMenuBar();
        for (Element elMenu : children(elConfiguration, "menu"))
        {
            JMenu menu = new JMenu(elMenu.getAttribute("text"));
            for (Element el : children(elMenu, "item"))
                menu.add(newItem(new JMenuItem(), el, false));
            mb.add(menu);
        }
        return mb;
    }

    /** A new tool bar, built from the configuration's tool bar. */
    public JToolBar getNewToolBar()
    {
        JToolBar tb = new JToolBar();
        for (Element elBar : children(elConfiguration, "toolbar"))
            for (Element el : children(elBar, "item"))
                tb.add(newItem(new JButton(), el, true));
        return tb;
    }

    /** Sets up a menu item or button for an item: a hook called by name, or a feature run. */
    AbstractButton newItem(AbstractButton button, Element el, boolean bIcon)
    {
        final String strCommand = el.getAttribute("command");
        final String strParameter = parameter(el);
        ActionListener l;
        if (!strCommand.isEmpty())
        {
            button.setText(el.getAttribute("text"));
            l = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    command(strCommand);
                }
            };
        }
        else
        {
            final FeatureWrapper feature = FeatureRegistry.getInstance().getFeature(el.getAttribute("feature"));
            button.setText(el.hasAttribute("text") ? el.getAttribute("text") : feature.getText(strParameter));
            button.setToolTipText(feature.getToolTip(strParameter));
            if (bIcon)
                button.setIcon(feature.getImage(strParameter));
            l = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    feature.action(new FeatureAction(feature, PanelListing.this, PanelListing.this, strParameter));
                }
            };
        }
        // an item with access "reports" or "admin" is enabled only for a user who holds that right
        if (el.getAttribute("access").equals("reports"))
            button.setEnabled(hasReportsAccess());
        else if (el.getAttribute("access").equals("admin"))
            button.setEnabled(hasAdminAccess());
        button.addActionListener(l);
        return button;
    }

    /** Calls the panel's public no-argument method of that name. */
    void command(String strCommand)
    {
        try
        {
            getClass().getMethod(strCommand).invoke(this);
        }
        catch (InvocationTargetException ex)
        {
            Message.msg(this, strCommand, ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex);
        }
        catch (ReflectiveOperationException ex)
        {
            Message.msg(this, strCommand, ex);
        }
    }

    public UserContext getContext()
    {
        return UserLogin.getContext();
    }

    /** Lists the rows, without columns (the one listing, InboxListPanel, gives its own model). */
    public void setData(DBObject[] dbos, String strContent)
    {
        setData(new ROTableModel(getContext(), dbos), strContent);
    }

    /** Shows the model and the status text; callers on other threads wait until it is shown. */
    public void setData(final TableModel model, final String strContent)
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                table.setModel(model);
                lblStatus.setText(strContent == null || strContent.isEmpty() ? " " : strContent);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(r);
            }
            catch (InterruptedException | InvocationTargetException ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }

    public IntegratedTable getTable()
    {
        return table;
    }

    /** The rows shown, in the model's order. */
    public Object[] getShowing()
    {
        Object[] objs = new Object[table.getTable().getModel().getRowCount()];
        for (int n = 0; n < objs.length; n++)
            objs[n] = table.getRowDBObject(n);
        return objs;
    }

    /** The row of the lead selection, or null. */
    public Object getSelectedItem()
    {
        return table.getSelectedDBObject();
    }

    public DBObject[] getSelected()
    {
        return table.getSelectedDBObjects();
    }

    public void CMDOpen()
    {
    }

    public void CMDRefresh()
    {
    }

    public void panelInitialize()
    {
    }

    protected boolean hasReportsAccess()
    {
        return true;
    }

    protected boolean hasAdminAccess()
    {
        return true;
    }
}
