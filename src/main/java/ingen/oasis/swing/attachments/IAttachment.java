package ingen.oasis.swing.attachments;

/**
 * An attachment row of a record (its implementations are DBObjects).
 */
public interface IAttachment
{
    public void setFileName(String strFileName);

    public void setDescription(String strDescription);

    public void setAttachment(byte[] bytes);

    public void setContactDBID(String strDBID);

    public void setContactID(int nContactID);

    public void setDistributorID(String strDistributorID);

    public void setManufacturerID(String strManufacturerID);
}
