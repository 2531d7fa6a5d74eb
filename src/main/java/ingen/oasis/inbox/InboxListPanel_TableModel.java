/*
 * Supplies the read-only table model for the inbox list, with one row per message record and one
 * column object per displayed value. init runs from the constructor and adds the columns in
 * display order, so a column's index follows the order of those calls. Each column's getValueAt
 * fetches the row's DBObject through getRowDBObject, then reads a field, a message getter or the
 * parsed message body. Most columns pass their value through getCEW, which shades the cells of
 * rows whose STATUS is 0.
 */
package ingen.oasis.inbox;

import ingen.oasis.inbox.mw.XMLMessage;
import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;
import istad.sql.DBObject;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.DateTimeEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.io.File;

import norian.email.IMessage;
import norian.email.Util;
import norian.email.mw.XMLReader;
import norian.io.RWFile;
import norian.io.TempFile;

public class InboxListPanel_TableModel extends ROTableModel {
  public InboxListPanel_TableModel(UserContext context, DBObject[] data) {
    super(context, data);
    init();
  }

  /**
   * Wraps o in a light-grey ColorableEditorWarning with the tooltip "New" when the row's STATUS
   * field parses to 0, and returns o unchanged for any other status. For example, STATUS "0" gives
   * a shaded cell and "2" a plain one. STATUS must hold an integer string, because the parse runs
   * before the check.
   */
  Object getCEW(int nRow, Object o) {
    DBObject dbo=getRowDBObject(nRow);
    if (Integer.parseInt(dbo.get("STATUS")) == 0) {
      ColorableEditorWarning cew = new ColorableEditorWarning();
      cew.setRendererBG(Color.lightGray);
      cew.setToolTipText("New");
      cew.setValue(o);
      o = cew;
    }
    return o;
  }

  /**
   * Shows the message status as text, mapping codes 0 to 3 to their four labels. Any other code,
   * or a row that is not an MSG_MESSAGE, falls back to an unknown label, and this column is never
   * shaded.
   */
  public class DBOStatus extends DBOColumn {
    public DBOStatus() {
      super("Status", TextEditor.class, "");
    }
    public Object getValueAt(int nRow) {
      String str = "unkown";
      DBObject dbo = getRowDBObject(nRow);
      if (dbo instanceof MSG_MESSAGE) {
        MSG_MESSAGE msg = (MSG_MESSAGE) dbo;
        switch (msg.getStatus()) {
          case 0:
            str = "New";
            break;
          case 1:
            str = "Viewed";
            break;
          case 2:
            str = "Processed";
            break;
          case 3:
            str = "Alterted";
            break;
          default:
            str = "unknown";
            break;
        }
      }
      return str;
    }
  }

  public class DBOLinkedColumn extends DBOColumn {
    public DBOLinkedColumn() {
      super("Linked", TextEditor.class, "");
    }
    /**
     * Reloads the message by DBID and the parsed MessageID through the login's global context, not
     * from the row data. It shows Y when the parent type is above 0 and N otherwise, and shading
     * here follows isUnviewed rather than STATUS. A missing or non-string field, a non-numeric
     * MessageID or a failed lookup gives an empty cell; exceptions are logged.
     */
    public Object getValueAt(int nRow) {
      DBObject dbo = getRowDBObject(nRow);
      if (dbo == null) return null;
      Object id = dbo.get("MessageID");
      Object dbid = dbo.get("DBID");
      if (id instanceof String && dbid instanceof String) {
        String strID = (String) id;
        String strDBID = (String) dbid;
        try {
          int nID = Integer.parseInt(strID);
          UserContext context = UserLogin.getContext();
          MSG_MESSAGE msg = MSG_MESSAGE.getMessage(context, strDBID, nID);
          if (msg == null) return null;
          if (msg.isUnviewed()) {
            ColorableEditorWarning cew = new ColorableEditorWarning();
            cew.setRendererBG(Color.lightGray);
            cew.setValue(msg.getParentType() > 0 ? "Y" : "N");
            return cew;
          }
          return msg.getParentType() > 0 ? "Y" : "N";
        }
        catch (Exception ex) {
          Debug.log(ex);
        }
      }
      return null;
    }
  }

  /**
   * Generic column that reads one named field from the row. The header and the field name are kept
   * separate, so the "PO" column shows PONumber.
   */
  public class DBOInboxColumn extends DBOColumn {
    String strField;
    public DBOInboxColumn(String strName, String strField) {
      super(strName, TextEditor.class, strField);
      this.strField = strField;
    }
    public Object getValueAt(int nRow) {
      Object o = null;
      DBObject dbo = getRowDBObject(nRow);
      if (dbo != null) {
        o = getCEW(nRow, dbo.get(strField));
      }
      return o;
    }
  }

  /**
   * Takes the date from MSG_MESSAGE.getCreateDate rather than strField, and rows of any other type
   * give null.
   */
  public class DBOInboxCreateDateColumn extends DBOColumn {
    String strField;
    public DBOInboxCreateDateColumn(String strName, String strField) {
      super(strName, DateTimeEditor.class, strField);
      this.strField = strField;
    }
    public Object getValueAt(int nRow) {
      DBObject dbo = getRowDBObject(nRow);
      Object date = null;
      if (dbo instanceof MSG_MESSAGE) {
        MSG_MESSAGE msg = (MSG_MESSAGE) dbo;
        date = msg.getCreateDate();
        date = getCEW(nRow, date);
      }
      return date;
    }
  }

  /**
   * Works like the create-date column but reads getUpdateDate.
   */
  public class DBOInboxUpdateDateColumn extends DBOColumn {
    String strField;
    public DBOInboxUpdateDateColumn(String strName, String strField) {
      super(strName, DateTimeEditor.class, strField);
      this.strField = strField;
    }
    public Object getValueAt(int nRow) {
      DBObject dbo = getRowDBObject(nRow);
      Object date = null;
      if (dbo instanceof MSG_MESSAGE) {
        MSG_MESSAGE msg = (MSG_MESSAGE) dbo;
        date = msg.getUpdateDate();
        date = getCEW(nRow, date);
      }
      return date;
    }
  }

  /**
   * Base for the columns drawn from message content. When the account or the method compares equal
   * to "norian", the raw bytes are written to a temp file and parsed by XMLReader; any other
   * message is wrapped in an XMLMessage. The subclass's getData then picks the value, and a
   * non-null value is shaded through getCEW. The message is rebuilt on every getValueAt call, and
   * any exception is logged and leaves the cell empty.
   */
  public abstract class DBOMessageColumn extends DBOColumn {
    String strField;
    public DBOMessageColumn(String strName) {
      super(strName, TextEditor.class, strName);
    }
    public Object getValueAt(int nRow) {
      DBObject dbo = getRowDBObject(nRow);
      Object o = null;
      if (dbo instanceof MSG_MESSAGE) {
        MSG_MESSAGE msg = (MSG_MESSAGE) dbo;
        IMessage xml = null;
        try {
          if (StringExtras.isEqualNULL(msg.getMSGAccount(), "norian") || StringExtras.isEqualNULL(msg.getMethod(), "norian")) {
            File file = TempFile.createTempFile("msg.xml");
            try {
              RWFile.writeBytes(file, msg.getMessageRaw());
              xml = XMLReader.getInstance().read(file);
            }
            finally {
              // The temp file is deleted once read has returned or failed.
              file.delete();
            }
          }
          else {
            xml = new XMLMessage(msg);
          }
          o = getData(xml);
          if (o != null) {
            o = getCEW(nRow, o);
          }
        }
        catch (Exception ex) {
          Debug.log(ex);
        }
      }
      return o;
    }
    /**
     * Returns the cell value from the built message; any exception it throws is logged by
     * getValueAt.
     */
    abstract Object getData(IMessage xml) throws Exception;
  }

  /**
   * Gives the sender's full name, or null when the message has no from address.
   */
  public class getMessageFrom extends DBOMessageColumn {
    public getMessageFrom() {
      super("From");
    }
    Object getData(IMessage xml) throws Exception {
      Object o = null;
      if (xml.getFromAddress() != null) {
        o = xml.getFromAddress().getFullName();
      }
      return o;
    }
  }

  /**
   * Joins the To recipients with Util.getAddressList; the CC and BCC columns below do the same for
   * their own lists.
   */
  public class getMessageTo extends DBOMessageColumn {
    public getMessageTo() {
      super("To");
    }
    Object getData(IMessage xml) throws Exception {
      return Util.getAddressList(xml.getToList());
    }
  }

  public class getMessageCC extends DBOMessageColumn {
    public getMessageCC() {
      super("CC");
    }
    Object getData(IMessage xml) throws Exception {
      return Util.getAddressList(xml.getCCList());
    }
  }

  public class getMessageBCC extends DBOMessageColumn {
    public getMessageBCC() {
      super("BCC");
    }
    Object getData(IMessage xml) throws Exception {
      return Util.getAddressList(xml.getBCCList());
    }
  }

  /**
   * Uses one name for both the header and the field.
   */
  public void addInboxField(String strName) {
    addColumn(new DBOInboxColumn(strName, strName));
  }
  public void addInboxField(String strName, String strField) {
    addColumn(new DBOInboxColumn(strName, strField));
  }

  /**
   * The call order sets the column order, so inserting a column here shifts the index of every
   * later one.
   */
  void init() {
    addInboxField("MSGAccount");
    addInboxField("Subject");
    addInboxField("PO", "PONumber");
    addInboxField("Project", "ProjectName");
    addInboxField("Invoice", "InvoiceNumber");
    addInboxField("MFG", "ManufacturerID");
    addInboxField("Customer", "DistributorID");
    addColumn(new DBOLinkedColumn());
    addInboxField("Notes");
    addInboxField("Assigned User", "AssignedUserID");
    addColumn(new DBOInboxCreateDateColumn("Create Date", "CreateDate"));
    addColumn(new DBOInboxUpdateDateColumn("Update Date", "Update"));
    addInboxField("Create User ID", "CreateUserID");
    addInboxField("Update User ID", "UpdateUserID");
    addColumn(new getMessageFrom());
    addColumn(new getMessageTo());
    addColumn(new getMessageCC());
    addColumn(new getMessageBCC());
    addColumn(new DBOStatus());
  }

}
