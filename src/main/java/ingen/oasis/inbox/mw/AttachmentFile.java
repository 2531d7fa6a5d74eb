/*
 * Wraps one file on disk as a read-only message item, so an attachment can be listed and opened
 * like a message part. The constructor guesses a content type from the file name. getContentType
 * sniffs the file's first bytes only when that guess is blank, and may rename the file, after
 * which getSubject and getContent report the renamed file. Mutators throw IllegalStateException.
 */
package ingen.oasis.inbox.mw;

import istad.util.StringExtras;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.email.Util;
import norian.util.NString;

public class AttachmentFile implements IMessageItem
{
	File file;
	String strContentType;

	public AttachmentFile(File file) throws Exception
	{
		this.file = file;
		strContentType = Util.guessContentType(file.getName());
		// A bare "application" guess is replaced by StringExtras.splitR of the name on ".", so the
		// stored type can be a name fragment rather than a MIME type.
		if (strContentType.equals("application"))
			strContentType = StringExtras.splitR(file.getName(), ".");
	}

	public void setSubject(String fileName) throws Exception
	{
		throw new IllegalStateException("Message is read only");
	}

	public String getSubject() throws Exception
	{
		return file.getName();
	}
	
	@Override
	public String getContentType() throws Exception
	{
		if (NString.blank(strContentType))
		{
			// Bytes not filled by a short read stay zero, so a file under five bytes fails the
			// signature test and the type stays blank.
			byte[] bytes = new byte[10];
			FileInputStream fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();

			// %PDF-
			boolean bPDF =
					bytes[0] == '%' &&
					bytes[1] == 'P' &&
					bytes[2] == 'D' &&
					bytes[3] == 'F' &&
					bytes[4] == '-';
			if (bPDF)
			{
				strContentType = "pdf";

				// Adds a ".pdf" suffix so the name matches the detected type; the field switches
				// to the new file only if the rename succeeds.
				if (!file.getName().toUpperCase().endsWith(".PDF"))
				{
					File fnew = new File(file.getParent(), file.getName() + ".pdf");
					if (file.renameTo(fnew))
						file = fnew;
				}
			}
		}
		return strContentType;
	}

	@Override
	public Object getContent(boolean bForSend) throws Exception
	{
		return file;
	}

	public String getFileName() throws Exception
	{
		return null;
	}

	public boolean isAlternate() throws Exception
	{
		return false;
	}

	public boolean isEditable()
	{
		return false;
	}

	public IMessageItem addItem() throws Exception
	{
		throw new IllegalStateException("Message is read only");
	}

	public void removeItem(IMessageItem item) throws Exception
	{
		throw new IllegalStateException("Message is read only");
	}

	public ArrayList<IMessageItem> getItems() throws Exception
	{
		return null;
	}

	public void setContent(String contentType, Object content) throws Exception
	{
		throw new IllegalStateException("Message is read only");
	}

    public void setContentId(String string) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getContentId() throws Exception
    {
        return null;
    }
}
