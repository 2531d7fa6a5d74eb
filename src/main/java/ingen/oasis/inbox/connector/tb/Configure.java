/*
 * Edits the one setting of the Thunderbird connector, the path to the Thunderbird executable, held
 * in strEXE. setValues reads an EXE value from XML, the Locate button lets the user pick a file
 * instead, and getValues writes the current path back as XML. After each change updateFile shows
 * the path in the label, tinted yellow when no file exists there and light gray when one does. The
 * constructor runs initComponents first, because setValues and updateFile both need lblFile to
 * exist.
 */
package ingen.oasis.inbox.connector.tb;

import ingen.oasis.inbox.connector.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import norian.swing.FileDialog;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Configure
  extends JPanel
{
  /**
   * Default path, kept when the XML has no usable EXE entry; Connector.getSender uses the same
   * literal as its own fallback.
   */
  String strEXE = "c:\\Program Files\\Mozilla Thunderbird\\thunderbird.exe";

  private JButton     cmdFile;
  private JPanel      jPanel1;
  private JScrollPane jScrollPane1;
  private JTextArea   jTextArea1;
  private JLabel      lblFile;

  public Configure()
  {
    initComponents();
  }

  public void setValues(String strXML)
    throws Exception
  {
    IXMLNode nodeRoot = DocReader.getInstance().parse(new StringReader(strXML));

    // When parsing yields no root, the current path is kept, but the label is still refreshed
    // below.
    if (nodeRoot != null)
    {
      // The current path is passed as the fallback argument, so a configuration without EXE keeps
      // the default.
      strEXE = Util.get(nodeRoot, "EXE", strEXE);
    }

    updateFile();
  }

  void updateFile()
  {
    File file = new File(strEXE);

    // Only checks that something exists at the path, not that it is Thunderbird; for example, a
    // blank path gives yellow.
    if (file.exists())
    {
      lblFile.setBackground(Color.lightGray);
    }
    else
    {
      lblFile.setBackground(Color.yellow);
    }

    lblFile.setText(strEXE);
  }

  public String getValues()
    throws Exception
  {
    // Output shape: root EMail with a Name child holding Connector.NAME and an EXE child holding
    // the path, which is the shape setValues and Connector.getSender read.
    XMLNode nodeRoot = new XMLNode();
    nodeRoot.setNodeName("EMail");

    IXMLNode node = nodeRoot.addNew();
    node.setNodeName("Name");
    node.setNodeValue(Connector.NAME);

    IXMLNode nodeEXE = nodeRoot.addNew();
    nodeEXE.setNodeName("EXE");
    nodeEXE.setNodeValue(strEXE);

    StringWriter sw = new StringWriter();
    DocWriter.getInstance().write(sw, nodeRoot);
    return sw.toString();
  }

  void selectFile()
  {
    // The dialog offers only files ending in .exe, and it returns null when the user cancels.
    File file = FileDialog.selectFileWithExtension(this,
      "Select Thunderbird EXE",
      "Thunderbird",
      new String[]
        {
          ".exe"
        });

    // On cancel the previous path and label are left as they were.
    if (file != null)
    {
      strEXE = file.getAbsolutePath();
      updateFile();
    }
  }

  private void initComponents()
  {
    this.jPanel1 = new JPanel();
    this.cmdFile = new JButton();
    this.lblFile = new JLabel();
    this.jScrollPane1 = new JScrollPane();
    this.jTextArea1 = new JTextArea();

    setLayout(new BorderLayout());

    // Left-aligned, with 5 pixels between the button and the label and no vertical gap.
    this.jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    this.cmdFile.setText("Locate");
    this.cmdFile.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        cmdFileActionPerformed(evt);
      }
    });
    this.jPanel1.add(this.cmdFile);

    this.lblFile.setText("...");
    this.jPanel1.add(this.lblFile);

    add(this.jPanel1, BorderLayout.PAGE_END);

    this.jTextArea1.setEditable(false);
    this.jTextArea1.setBackground(new Color(238, 238, 238));
    this.jTextArea1.setColumns(20);
    this.jTextArea1.setLineWrap(true);
    this.jTextArea1.setRows(5);
    this.jTextArea1.setText("*** EXPERIMENTAL ***\n\nMozilla Thunderbird connector\n\nThunderbird is used to compose a message from OASIS. This is performed through a command line interface and may have limitations on message size.\n\nWindows Only.");
    this.jTextArea1.setWrapStyleWord(true);
    this.jScrollPane1.setViewportView(this.jTextArea1);

    add(this.jScrollPane1, BorderLayout.CENTER);
  }

  private void cmdFileActionPerformed(ActionEvent evt)
  {
    selectFile();
  }
}
