/*
 * Builds the Swing settings panel for the Outlook connector: a read-only description fills the
 * centre and one button at the bottom runs installRedemption. installRedemption copies the
 * ISTAD_RD.dll resource that sits next to this class into the working directory. It does this only
 * when that file is not already there, and then passes a regsvr32.exe command line to
 * Execute.execProgramSRC. Any failure during copying or registration is shown in a message dialog
 * instead of being thrown.
 */
package ingen.oasis.inbox.connector.outlook;

import istad.swing.Message;
import istad.util.Execute;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Configure
  extends JPanel
{
  private JButton     jButton1;
  private JPanel      jPanel1;
  private JScrollPane jScrollPane1;
  private JTextArea   jTextArea1;

  public Configure()
  {
    initComponents();
  }

  /**
   * This installs the redemption library and does the registration.
   */
  void installRedemption()
  {
    try
    {
      // A relative path resolves against the process working directory, so both the existence
      // check and the path given to regsvr32 depend on where the program was started.
      File fileRedempt = new File("ISTAD_RD.dll");

      // An existing file is neither replaced nor registered again, so pressing the button a second
      // time does nothing.
      if (!fileRedempt.exists())
      {
        // The resource is looked up relative to this class's package; if it is absent the stream
        // is null and the first read throws, which the catch below reports.
        InputStream is = getClass().getResourceAsStream("ISTAD_RD.dll");

        FileOutputStream fos = new FileOutputStream(fileRedempt);
        byte[] buffer = new byte[2048];
        // Copies in 2048-byte chunks until read returns -1 at end of stream; for example, a
        // 5000-byte resource is written as 2048, 2048 and 904 bytes.
        int n = is.read(buffer);

        while (n > 0)
        {
          fos.write(buffer, 0, n);
          n = is.read(buffer);
        }

        fos.close();
        is.close();

        // The absolute path is quoted so that a working directory containing spaces stays one
        // argument.
        String str = Execute.execProgramSRC("regsvr32.exe \"" + fileRedempt.getAbsolutePath() + "\"");
        System.out.println(str);
      }
    }
    catch (Exception ex)
    {
      Message.msg(this, "Error installing Redemption", ex);
    }
  }

  private void initComponents()
  {
    this.jPanel1 = new JPanel();
    this.jButton1 = new JButton();
    this.jScrollPane1 = new JScrollPane();
    this.jTextArea1 = new JTextArea();

    setLayout(new BorderLayout());

    this.jButton1.setText("Install Redemption");
    this.jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        jButton1ActionPerformed(evt);
      }
    });
    this.jPanel1.add(this.jButton1);

    // Keeps the button panel at the bottom while the description takes the remaining space.
    add(this.jPanel1, BorderLayout.PAGE_END);

    this.jTextArea1.setEditable(false);
    this.jTextArea1.setBackground(new Color(238, 238, 238));
    this.jTextArea1.setColumns(20);
    this.jTextArea1.setLineWrap(true);
    this.jTextArea1.setRows(5);
    this.jTextArea1.setText("Microsoft Outlook connector\n\nMAPI will be used through a COM interface to create emails.\n\nAdvantages:\n - Outlook email setup is used - no other configuration is required.\n - Email is added to the user's sent items folder\n\nDisadvantages:\n - Virus protection programs can stop the connectivity.\n - Older versions (pre 2010) versions of Outlook will require Redemption and still may not accept emails from OASIS.\n - Newer versions of Outlook (2010 and later) without a antivirus program will not accept emails from OASIS.");
    this.jTextArea1.setWrapStyleWord(true);
    this.jScrollPane1.setViewportView(this.jTextArea1);

    add(this.jScrollPane1, BorderLayout.CENTER);
  }

  private void jButton1ActionPerformed(ActionEvent evt)
  {
    installRedemption();
  }
}
