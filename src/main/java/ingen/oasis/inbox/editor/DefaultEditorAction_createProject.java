/*
 * Editor action that turns an inbox message into a new quote under a project; locate and
 * createOrder do nothing and return false. createProject needs a project name and calls the
 * overridable hooks locateProject, locateBid and locateQuote in turn, and by default each one
 * creates a new record. When all three succeed, the message is linked to the quote as parent type
 * 1, the message, quote, bid and project are saved, the context is committed, and the quote opens
 * in QuoteEditor. createQuoteAttachment is a separate helper that this class does not call.
 */
package ingen.oasis.inbox.editor;

import ingen.oasis.interapp.messaging.IEditorAction;
import ingen.oasis.interapp.quotes.QuoteEditor;

import istad.chs.UserContext;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.projects.CHSC_PROJECT;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_ATTACHMENTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.io.File;

import norian.email.IMessage;
import norian.email.mw.XMLWriter;
import norian.io.RWFile;

public class DefaultEditorAction_createProject
  implements IEditorAction
{
  @Override
  public boolean locate(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }

  @Override
  public boolean createOrder(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }

  @Override
  public boolean createProject(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    boolean bFound = false;

    /*
     * Project is required
     */
    if (!StringExtras.isBlankNULL(strProject))
    {
      CHSC_QUOTE quote = null;
      CHSC_PROJECT proj = locateProject(context, strProject);

      if (proj != null)
      {
        /*
         * Locate the bid package for this project; by default a new one is created.
         */
        CHSC_PROJECTBIDPACKAGE bid = locateBid(context, proj);

        if (bid != null)
        {
          quote = locateQuote(context, proj, bid);

          if (quote != null)
          {
            /*
             * The message is not attached to the quote here.
             */
            // parent type 1: quote
            msg.setParentType(1);
            msg.setParentDBID(quote.getDBID());
            msg.setParentID(quote.getQuoteID());

            // All four saves use a connection from the same context, and one commit after them
            // makes them take effect together.
            msg.save(context.getAnyConnection());
            quote.save(context.getAnyConnection());
            bid.save(context.getAnyConnection());
            proj.save(context.getAnyConnection());

            context.commit();
            bFound = true;
          }
        }
      }

      // This runs after the commit, so the repeated link and any project name set here are only
      // changed in memory and not saved by this method.
      if (quote != null)
      {
        msg.setParentType(1);
        msg.setParentDBID(quote.getDBID());
        msg.setParentID(quote.getQuoteID());

        if (StringExtras.isBlankNULL(msg.getProjectName()))
        {
          // The project name is filled from the quote's job name only when the message has none,
          // so a name set by the user is kept.
          msg.setProjectName(quote.getCleanJobName(false));
        }

        QuoteEditor.getInstance().editQuote(cmp, context, quote.getDBID(), quote.getQuoteID());
      }
    }
    else
    {
      Message.msg(cmp, "Please identify project", "");
    }

    // True only when the records were saved and committed.
    return bFound;
  }

  /**
   * Creates a new project object for subclassing.
   *
   * @param context The database connection to use
   * @param strProject The project name
   * @return A new project
   */
  protected CHSC_PROJECT locateProject(UserContext context, String strProject) throws Exception
  {
    // Never searches for an existing project; it always returns a new object carrying the given
    // name.
    CHSC_PROJECT proj = new CHSC_PROJECT(context);
    proj.setProjectName(strProject);
    return proj;
  }

  /**
   * Creates a new bid package object for subclassing.
   */
  protected CHSC_PROJECTBIDPACKAGE locateBid(UserContext context, CHSC_PROJECT proj) throws Exception
  {
    // By default each call adds a fresh bid package to the project.
    return proj.addBid(context);
  }

  /**
   * Creates a new quote object for subclassing.
   */
  protected CHSC_QUOTE locateQuote(UserContext context, CHSC_PROJECT proj, CHSC_PROJECTBIDPACKAGE bid) throws Exception
  {
    CHSC_QUOTE quote = bid.addQuote(context);
    // Quotes created this way carry the bid name From MSG.
    quote.setBidName("From MSG");
    return quote;
  }

  /**
   * Creates a new quote attachment from the given message
   */
  protected void createQuoteAttachment(UserContext context, CHSC_QUOTE quote, IMessage msg) throws Exception
  {
    // Assumes newAttachment returns a CHSC_QUOTE_ATTACHMENTS; any other type throws
    // ClassCastException.
    CHSC_QUOTE_ATTACHMENTS attT = (CHSC_QUOTE_ATTACHMENTS) quote.newAttachment(context);
    attT.setDistributorID(quote.getDistributorID());
    attT.setFileName("[MSG]");
    // The message is written out by XMLWriter to a file and read back, so the attachment holds the
    // serialized message bytes. The attachment is saved at once but not committed here.
    File file = XMLWriter.getInstance().write(msg);
    byte[] bytes = RWFile.readBytes(file);
    attT.setAttachment(bytes);
    attT.setDescription(msg.getSubject());
    attT.save(context.getAnyConnection());
  }
}
