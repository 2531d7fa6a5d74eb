/*
 * Editor action that turns an inbox message into a purchase order; locate and createProject do
 * nothing and return false. createOrder needs a PO number and a distributor. It first looks for an
 * attachment whose content type is o2o and whose XML yields a new-order document, and builds the
 * order from it. Otherwise it makes a PO for the distributor and manufacturer when a manufacturer
 * ID is given and the application is a rep, or else a plain PO. The PO opens in the order editor,
 * the message is linked to it, and the context is committed.
 */
package ingen.oasis.inbox.editor;

import ingen.oasis.interapp.messaging.IEditorAction;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.messaging.MSG_MESSAGE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.io.File;

import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.io.RWFile;

public class DefaultEditorAction_createOrder
  implements IEditorAction
{
  @Override
  public boolean locate(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }

  @Override
  public boolean createProject(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    return false;
  }

  @Override
  public boolean createOrder(Component cmp, UserContext context, MSG_MESSAGE msg, IMessage xml, String strSubject, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, String strProject, String strPO) throws Exception
  {
    boolean bFound = false;

    CHSC_PO po;

    /*
     * Project is not required.
     * strPO is a required field
     */
    if (!StringExtras.isBlankNULL(strPO) && (dist != null))
    {
      po = null;

      String strManufacturerID = (mfg == null ? null : mfg.getManufacturerID());
      // dist is non-null inside this block, so its ID is always taken.
      String strDistributorID = (dist == null ? null : dist.getDistributorID());

      /*
       * Check to see if there is an 'o2o' attachment, if so, then get the 'o2o' XML and parse it.
       */
      INewOrder docNewOrder = null;

      // Null items are skipped, and the first o2o item that parses to an INewOrder stops the scan.
      for (IMessageItem item : xml.getItems())
      {
        if (item == null)
        {
          continue;
        }

        /*
         * If we found the ITEM for o2o then get the value
         */
        if (item.getContentType() != null)
        {
          // The comparison is case-insensitive on the item's side, so O2O or o2O also match.
          if (item.getContentType().toLowerCase().equals("o2o"))
          {
            String strXML = null;
            Object objContent = item.getContent(false);

            // File content is read as bytes and decoded with the platform default charset; content
            // of any other type leaves strXML null, which is still passed to the factory.
            if (objContent instanceof File)
            {
              strXML = new String(RWFile.readBytes((File) objContent));
            }
            else if (objContent instanceof String)
            {
              strXML = (String) objContent;
            }

            /*
             * See if we have an INewOrder document, if so, then create
             */
            IDocument doc = Routines.getDocumentFactory().createDocumentFromXML(strXML);

            // Any other document type is ignored, and the scan moves on to the next item.
            if (doc instanceof INewOrder)
            {
              docNewOrder = (INewOrder) doc;
              break;
            }
          }
        }
      }

      /*
       * Create the order from the o2o document
       */
      if (docNewOrder != null)
      {
        Messages errors = new Messages();
        po = Routines.getOrderRoutines().createOrder(cmp, context, errors, docNewOrder, dist);

        // The distributor ID and the distributor contact from the message are set on the PO after
        // creation, so they override whatever the o2o document supplied.
        po.setDistributorID(strDistributorID);
        po.setDSTContactDBID(msg.getDSTContactDBID());
        po.setDSTContactID(msg.getDSTContactID());
      }
      else if (!StringExtras.isBlankNULL(strManufacturerID) && Specialization.getApplication().isRep())
      {
        // Rep branch: the distributor and manufacturer records are fetched by ID and passed to the
        // factory, and the PO number and project are then set from the caller's values.
        po = CHSC_PO_Factory.getInstance().newCHSC_PO(context,
          CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDistributorID),
          CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID),
          false);
        po.setPONumber(strPO);
        po.setProject(strProject);
      }
      else
      {
        // Fallback when there is no o2o order and either no manufacturer ID or a non-rep
        // application; only the distributor ID, PO number and project are filled.
        po = CHSC_PO_Factory.getInstance().newCHSC_PO(context, true);
        po.setDistributorID(strDistributorID);
        po.setPONumber(strPO);
        po.setProject(strProject);
      }

      if (po != null)
      {
        // The user edits the PO before the message is linked, so the DBID and POID read below are
        // those the PO holds after editing.
        OrderEditor.getInstance().editPO(cmp, UserLogin.getContext(), po);

        // parent type 2: purchase order
        msg.setParentType(2);
        msg.setParentDBID(po.getDBID());
        msg.setParentID(po.getPOID());

        bFound = true;
      }

      // Commits whenever the required fields were present, whether or not a PO was produced.
      context.commit();
    }
    else
    {
      Message.msg(cmp, "Please identify ...", "Must identify\n  Customer\n  Manufacturer\n  PO Number");
    }

    // True only when a PO was opened and the message was linked to it.
    return bFound;
  }
}
