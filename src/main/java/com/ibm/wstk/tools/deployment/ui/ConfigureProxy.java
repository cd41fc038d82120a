/*
 * Lets the user pick no proxy, an HTTP proxy with an optional separate HTTPS host and port, or a
 * SOCKS host. The choice is recorded as Java -D options in the WSTK_OPTS or ACTK_OPTS line of
 * env.bat and env.sh under WSTK_HOME/bin. Selecting in the combo box drives actionPerformed, which
 * enables only the fields the chosen type uses. The file rewrite happens in validateData, which
 * builds the option string and passes each env file to the static replaceAllText helper.
 * doConfigureWork only reports progress.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.tools.deployment.FileGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ConfigureProxy extends ConfigurePanel implements ActionListener
{
  /**
   * Combo box choices. actionPerformed and validateData compare the selected item against these
   * with equals.
   */
  private final static String SOCKS = "Socks";
  private final static String PROXY = "Proxy";
  private final static String NONE = "None";

  /**
   * Pieces of -D JVM options. The names are the standard Java networking system properties for
   * SOCKS, HTTP and HTTPS proxies.
   */
  private final static String DASHD = "-D";
  private final static String SOCKSPROXYHOST = "socksProxyHost";
  private final static String SOCKSPROXYPORT = "socksProxyPort";
  private final static String HTTPPROXYHOST = "http.proxyHost";
  private final static String HTTPPROXYPORT = "http.proxyPort";
  private final static String HTTPSPROXYHOST = "https.proxyHost";
  private final static String HTTPSPROXYPORT = "https.proxyPort";

  /**
   * The first host/port pair serves both Proxy, as the HTTP proxy, and Socks. The second pair is
   * used only for Proxy, as the HTTPS proxy.
   */
  private JTextField hostName1 = null;
  private JTextField port1 = null;
  private JTextField hostName2 = null;
  private JTextField port2 = null;
  private JComboBox proxies = null;
  private JPanel middle = null;
  private JPanel optHTTPS = null;

  private ConfigureDriver driver = null;

  public ConfigureProxy(ConfigureDriver driver)
  {
    this.driver = driver;
    initialize();
  }

  protected String getHelpPage()
  {
    return "com/ibm/wstk/tools/deployment/doc/confproxy.html";
  }

  /**
   * Only reports a progress step; the env files were already rewritten in validateData.
   */
  public int doConfigureWork()
  {
    driver.progressStep("Configuring Proxy");
    return 0;
  }

  public boolean validateData()
  {
    // Builds a space-separated option string from the non-empty fields of the chosen type. None
    // leaves it empty, which writes an empty options line.
    String item = (String) proxies.getSelectedItem();
    String fbat = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "env.bat";
    String fsh = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "env.sh";
    String prefix = "WSTK";

    // When env.bat is not found, the variable prefix switches from WSTK to ACTK, so the ACTK_OPTS
    // lines are targeted instead.
    if (!(new File(fbat)).exists())
    {
      fbat = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "env.bat";
      fsh = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "env.sh";
      prefix = "ACTK";
    }

    try
    {
      String str = "";
      if (item.equals(PROXY))
      {
        // Example: host h, port 8080 and empty HTTPS fields give "-Dhttp.proxyHost=h
        // -Dhttp.proxyPort=8080". Every later option is appended after a space, so an empty host
        // with port 8080 gives " -Dhttp.proxyPort=8080".
        if ((hostName1.getText() != null) && (hostName1.getText().length() > 0))
          str = DASHD + HTTPPROXYHOST + "=" + hostName1.getText();
        if ((port1.getText() != null) && (port1.getText().length() > 0))
          str = (str == null) ? "" : str + " " + DASHD + HTTPPROXYPORT + "=" + port1.getText();
        if ((hostName2.getText() != null) && (hostName2.getText().length() > 0))
          str = (str == null) ? "" : str + " " + DASHD + HTTPSPROXYHOST + "=" + hostName2.getText();
        if ((port2.getText() != null) && (port2.getText().length() > 0))
          str = (str == null) ? "" : str + " " + DASHD + HTTPSPROXYPORT + "=" + port2.getText();
      }
      else if (item.equals(SOCKS))
      {
        // Socks uses only the first pair, mapped to socksProxyHost and socksProxyPort. The HTTPS
        // fields are ignored even when filled.
        if ((hostName1.getText() != null) && (hostName1.getText().length() > 0))
          str = DASHD + SOCKSPROXYHOST + "=" + hostName1.getText();
        if ((port1.getText() != null) && (port1.getText().length() > 0))
          str = (str == null) ? "" : str + " " + DASHD + SOCKSPROXYPORT + "=" + port1.getText();
      }

      // env.bat gets the bare string after the equals sign. env.sh gets it in double quotes so
      // several options stay one shell value. The .bat file is written first, so if env.sh then
      // fails, the .bat change remains.
      replaceAllText("set " + prefix + "_OPTS=", "set " + prefix + "_OPTS=" + str, fbat);
      replaceAllText("export " + prefix + "_OPTS=", "export " + prefix + "_OPTS=\"" + str + "\"", fsh);
    }
    catch (Exception e)
    {
      // Any read or write failure, such as a missing env file, is printed and becomes false, so
      // the page does not pass validation.
      System.out.println("The exception is " + e.toString());
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Only the combo box is handled. Both groups are reset first (first pair on, second off).
    // Proxy then turns the second pair on and None turns the first pair off, leaving Socks with
    // just the first pair.
    Object src = event.getSource();
    if (src == proxies)
    {
      setEnabled(true);
      setEnabled2(false);
      String item = (String) proxies.getSelectedItem();
      if (item.equals(PROXY))
        setEnabled2(true);
      else if (item.equals(NONE))
        setEnabled(false);
    }
  }

  /**
   * Overrides JPanel.setEnabled: it switches only the first host and port fields, not the panel's
   * own enabled state.
   */
  public void setEnabled(boolean bool)
  {
    hostName1.setEnabled(bool);
    port1.setEnabled(bool);
  }

  public void setEnabled2(boolean bool)
  {
    hostName2.setEnabled(bool);
    port2.setEnabled(bool);
  }

  /**
   * Starting with both groups disabled matches the first combo item, None. The listener is added
   * after that item is already selected, so actionPerformed does not run for it.
   */
  protected void initialize()
  {
    initializeGUIComponents();
    setEnabled(false);
    setEnabled2(false);
  }

  protected void initializeGUIComponents()
  {
    setLayout(new BorderLayout());
    JLabel proxyTypeLbl = new JLabel("Proxy Type");
    JLabel hostName1Lbl = new JLabel("Host Name");
    JLabel port1Lbl = new JLabel("Port Number");
    JLabel hostName2Lbl = new JLabel("Host Name");
    JLabel port2Lbl = new JLabel("Port Number");

    middle = new JPanel();
    GridBagLayout gLayout = new GridBagLayout();
    GridBagConstraints gConstraints = new GridBagConstraints();

    middle.setLayout(gLayout);
    gConstraints.insets.top = 0;
    gConstraints.insets.bottom = 0;
    gConstraints.insets.left = 0;
    gConstraints.insets.right = 0;
    gConstraints.gridx = 1;
    gConstraints.gridy = 0;
    gConstraints.gridwidth = 2;
    gConstraints.weighty = 0.0;
    gConstraints.anchor = GridBagConstraints.WEST;
    // fill is set here and never reset, so every label and input in middle stretches across its
    // cells.
    gConstraints.fill = GridBagConstraints.HORIZONTAL;

    JTextArea titleLbl1 = new JTextArea(1, 60);
    titleLbl1.setForeground(Color.blue.brighter());
    titleLbl1.setLineWrap(true);
    titleLbl1.setWrapStyleWord(true);
    titleLbl1.setEditable(false);
    titleLbl1.setBorder(new EmptyBorder(0, 0, 0, 0));
    titleLbl1.setOpaque(false);
    titleLbl1.setText("In order to access servers through a firewall you might need to configure the toolkit to use a proxy/socks host.  If so, enter the Host name and Port number (and an optional HTTPS host/port) below: ");
    // The title spans five columns from column 1. Below it, labels use column 1 and inputs use
    // columns 2-3, and rows 1 and 2 hold nothing.
    gConstraints.gridwidth = 5;
    gLayout.setConstraints(titleLbl1, gConstraints);
    middle.add(titleLbl1);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 1;
    gConstraints.weighty = 0.0;

    // The first port defaults to 80; the other fields start empty.
    port1 = new JTextField("80");
    hostName1 = new JTextField("");
    port2 = new JTextField("");
    hostName2 = new JTextField("");

    proxies = new JComboBox(new String[] { NONE, PROXY, SOCKS });
    proxies.addActionListener(this);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 3;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 1;
    gLayout.setConstraints(proxyTypeLbl, gConstraints);
    middle.add(proxyTypeLbl);

    gConstraints.gridx = 2;
    gConstraints.gridy = 3;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 2;
    gConstraints.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(proxies, gConstraints);
    middle.add(proxies);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 4;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 1;
    gLayout.setConstraints(hostName1Lbl, gConstraints);
    middle.add(hostName1Lbl);

    gConstraints.gridx = 2;
    gConstraints.gridy = 4;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 2;
    gConstraints.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(hostName1, gConstraints);
    middle.add(hostName1);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 5;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 1;
    gLayout.setConstraints(port1Lbl, gConstraints);
    middle.add(port1Lbl);

    gConstraints.gridx = 2;
    gConstraints.gridy = 5;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 2;
    gConstraints.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(port1, gConstraints);
    middle.add(port1);

    TitledBorder httpsTitle;
    httpsTitle = BorderFactory.createTitledBorder("Optional HTTPS");
    // The HTTPS fields live in their own titled panel with a separate GridBagLayout, placed in row
    // 6 of middle.
    optHTTPS = new JPanel();
    optHTTPS.setBorder(httpsTitle);

    GridBagLayout optLayout = new GridBagLayout();
    GridBagConstraints optConstraints = new GridBagConstraints();

    optHTTPS.setLayout(optLayout);
    optConstraints.anchor = GridBagConstraints.WEST;

    optConstraints.insets = new Insets(0, 10, 0, 10);
    optConstraints.gridx = 1;
    optConstraints.gridy = 1;
    optConstraints.weighty = 0.0;
    optConstraints.gridwidth = 1;
    optLayout.setConstraints(hostName2Lbl, optConstraints);
    optHTTPS.add(hostName2Lbl);

    optConstraints.gridx = 2;
    optConstraints.gridy = 1;
    optConstraints.weighty = 0.75;
    optConstraints.gridwidth = 4;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optLayout.setConstraints(hostName2, optConstraints);
    optHTTPS.add(hostName2);

    optConstraints.insets = new Insets(10, 10, 10, 10);
    optConstraints.gridx = 1;
    optConstraints.gridy = 2;
    optConstraints.weighty = 0.0;
    optConstraints.gridwidth = 1;
    optLayout.setConstraints(port2Lbl, optConstraints);
    optHTTPS.add(port2Lbl);

    optConstraints.gridx = 2;
    optConstraints.gridy = 2;
    optConstraints.weightx = 0.75;
    optConstraints.gridwidth = 4;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optLayout.setConstraints(port2, optConstraints);
    optHTTPS.add(port2);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 6;
    gConstraints.weighty = 0.0;
    // With every other component at weightx 0, this gives the HTTPS panel's columns the spare
    // horizontal width.
    gConstraints.weightx = 1.0;
    gConstraints.gridwidth = 2;
    gLayout.setConstraints(optHTTPS, gConstraints);
    middle.add(optHTTPS);

    ((BorderLayout) getLayout()).setVgap(10);
    add(middle, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));
  }

  /**
   * Reads the whole file into memory, replaces matched text starting at each occurrence of
   * searchText with replaceText, and writes the result back. Any I/O failure propagates to the
   * caller as an exception.
   */
  public static void replaceAllText(String searchText, String replaceText, String fileName)
      throws Exception
  {
    int length = 0;
    String contents = null;

    StringBuffer buffer = new StringBuffer();
    File file = new File(fileName);
    FileInputStream fis = new FileInputStream(file);
    InputStreamReader isr = new InputStreamReader(fis);
    BufferedReader br = new BufferedReader(isr);
    int read;

    // Reads one char at a time through the platform default charset, keeping the entire file in
    // the buffer.
    while ((read = br.read()) > -1)
      buffer.append((char) read);
    fis.close();
    contents = buffer.toString();
    // Each character with code 26 becomes a newline before matching, so it also counts as a line
    // end below.
    contents = contents.replace((char) 26, '\n');
    length = contents.length();
    buffer = new StringBuffer();
    // The capacity is doubled up front so the inserts below rarely have to grow the buffer.
    buffer.ensureCapacity(length * 2);
    buffer.append(contents);

    int i;
    int slen = searchText.length();
    int rlen = replaceText.length();
    char c;

    contents = buffer.toString();
    i = contents.indexOf(searchText);
    // the replaced span runs to the end of the matching line, or of the file when no newline
    // follows
    int eol = contents.indexOf('\n', i);
    slen = (eol == -1 ? length : eol) - i;
    // For .bat files one character fewer is removed before a newline, so the carriage return
    // stays. Example: "set WSTK_OPTS=x\r\n" gives 16, minus 1 is 15, leaving "\r\n".
    if (fileName.endsWith(".bat") && eol != -1)
      slen--;
    // With no match, the method returns before opening the output stream, so the file is left as
    // it was.
    if (i == -1)
    {
      return;
    }
    while (i > -1)
    {
      // Shifts every char after the span left by slen, removing the span, then cuts the tail and
      // inserts replaceText at i. Example: with i 2 and slen 15 in a 20-char buffer, chars 17-19
      // move to 2-4 and the length drops to 5.
      for (int j = i; j < length - slen; j++)
      {
        c = buffer.charAt(j + slen);
        buffer.setCharAt(j, c);
      }
      buffer.setLength(length - slen);
      buffer.insert(i, replaceText);
      contents = buffer.toString();
      length = contents.length();
      // In the calls from validateData, replaceText begins with searchText, so the search resumes
      // after the inserted text. Resuming at i would find the insert again and never end.
      i = contents.indexOf(searchText, i + rlen);
    }
    // The rebuilt text overwrites the whole file, encoded with the platform default charset.
    FileOutputStream fos = new FileOutputStream(file);
    contents = buffer.toString();
    fos.write(contents.getBytes());
    fos.close();
  }

  public static void main(String[] args)
  {
  }
}
