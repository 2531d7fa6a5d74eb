package ingen.oasis.o2o;

/**
 * A new-order document: &lt;NewOrder&gt; with &lt;PONumber&gt;, &lt;Project&gt;,
 * &lt;ManufacturerID&gt; and &lt;QuoteNumber&gt;. A blank value reads as null.
 */
public interface INewOrder extends IDocument
{
    public String getPONumber();

    public String getProject();

    public String getManufacturerID();

    public String getQuoteNumber();
}
