package ingen.oasis.o2o;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.util.StringExtras;

import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads o2o documents and makes orders from them.
 */
public class Routines
{
    static final DocumentFactory documentFactory = new DocumentFactory();
    static final OrderRoutines orderRoutines = new OrderRoutines();

    public static DocumentFactory getDocumentFactory()
    {
        return documentFactory;
    }

    public static OrderRoutines getOrderRoutines()
    {
        return orderRoutines;
    }

    /** Reads a document from its XML. */
    public static class DocumentFactory
    {
        /** An INewOrder for a &lt;NewOrder&gt; document; null for any other, and for no or unparsable XML. */
        public IDocument createDocumentFromXML(String strXML) throws ParserConfigurationException
        {
            if (strXML == null)
                return null;
            Element root;
            try
            {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(strXML))).getDocumentElement();
            }
            catch (SAXException | IOException ex)
            {
                return null;
            }
            return root.getTagName().equals("NewOrder") ? new NewOrder(root) : null;
        }
    }

    /** Makes orders from documents. */
    public static class OrderRoutines
    {
        /**
         * A new, unsaved order for the distributor carrying the document's PO number, project,
         * manufacturer and quote number (the manufacturer id as the document has it; errors is not used).
         */
        public CHSC_PO createOrder(Component cmp, UserContext context, Messages errors, INewOrder doc,
                CHSC_DISTRIBUTORS dist)
        {
            String strManufacturerID = doc.getManufacturerID();
            CHSC_PO po = CHSC_PO_Factory.getInstance().newCHSC_PO(context, dist, null, strManufacturerID == null);
            po.setManufacturerID(strManufacturerID);
            po.setPONumber(doc.getPONumber());
            po.setProject(doc.getProject());
            po.setQuoteNumber(doc.getQuoteNumber());
            return po;
        }
    }

    /** The plainest new-order document: its root element. */
    static class NewOrder implements INewOrder
    {
        final Element root;

        NewOrder(Element root)
        {
            this.root = root;
        }

        /** The text of the first element of that name, or null when there is none or it is blank. */
        String getText(String strTag)
        {
            NodeList nl = root.getElementsByTagName(strTag);
            if (nl.getLength() == 0 || StringExtras.isBlankNULL(nl.item(0).getTextContent()))
                return null;
            return nl.item(0).getTextContent().trim();
        }

        public String getPONumber()
        {
            return getText("PONumber");
        }

        public String getProject()
        {
            return getText("Project");
        }

        public String getManufacturerID()
        {
            return getText("ManufacturerID");
        }

        public String getQuoteNumber()
        {
            return getText("QuoteNumber");
        }
    }
}
