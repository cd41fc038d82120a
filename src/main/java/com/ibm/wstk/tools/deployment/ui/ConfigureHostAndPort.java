/*
 * Swing configuration page that collects a server host name and port, requires both to be
 * non-empty, and stores them as the wstk.port and wstk.hostname properties. The snapshot fields
 * portSaved and hostNameSaved are shared state. They are seeded from WSTKConstants when the page
 * is built and overwritten by validateData. getPort, getHostName and setVisible prefer them over
 * the live text fields. Call validateData before doConfigureWork so that typed text, not the
 * seeded value, is written. In service-desk or service-supplier mode, setVisible refreshes the
 * fields from the ConfigureDriver before showing the page.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.FileGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class ConfigureHostAndPort extends ConfigurePanel
{
  private JTextField hostName = null;
  private JTextField port = null;
  private JLabel titleLbl2 = null;
  private ConfigureDriver driver = null;
  private JLabel portLbl = new JLabel("Port Number");
  private JLabel hostNameLbl = new JLabel("Host Name");
  /**
   * Port snapshot, and hostNameSaved below for the host. Once set, it takes precedence over the
   * field text until validateData takes a new snapshot.
   */
  private String portSaved = null;
  private String hostNameSaved = null;

  public ConfigureHostAndPort(ConfigureDriver driver)
  {
    this.driver = driver;
    initialize();
  }

  protected String getHelpPage()
  {
    return "com/ibm/wstk/tools/deployment/doc/confclient.html";
  }

  /**
   * Writes the snapshot or typed values to the two properties, then reloads properties so the
   * update is visible. It then enables the driver's tab at index 1 and returns 0 in every case.
   */
  public int doConfigureWork()
  {
    WSTKConstants.doUpdateProperty("wstk.port", getPort());
    WSTKConstants.doUpdateProperty("wstk.hostname", getHostName());
    WSTKConstants.loadProperties();
    driver.enableTab(1, true);
    return 0;
  }

  protected String getHostName()
  {
    // A non-null snapshot wins over the field, so text typed after the last validateData is not
    // used here.
    if (hostNameSaved == null)
      return hostName.getText();
    else
      return hostNameSaved;
  }

  protected String getPort()
  {
    if (portSaved == null)
      return port.getText();
    else
      return portSaved;
  }

  public boolean validateData()
  {
    // Both snapshots are taken before the check, so a rejected entry still replaces the saved
    // values. An empty field leaves an empty string saved.
    portSaved = port.getText();
    hostNameSaved = hostName.getText();
    if ((portSaved == null) || (portSaved.length() <= 0) || (hostNameSaved == null) || (hostNameSaved.length() <= 0))
    {
      JOptionPane.showMessageDialog(this, "Please type a valid port or hostname for a Server.");
      return false;
    }
    return true;
  }

  protected void initialize()
  {
    initializeGUIComponents();
  }

  protected void initializeGUIComponents()
  {
    setLayout(new BorderLayout());
    JTextArea titleLbl1 = new JTextArea(1, 60);
    titleLbl1.setForeground(Color.blue.brighter());
    titleLbl1.setLineWrap(true);
    titleLbl1.setWrapStyleWord(true);
    titleLbl1.setEditable(false);
    titleLbl1.setBorder(new EmptyBorder(10, 40, 0, 30));
    titleLbl1.setOpaque(false);
    titleLbl1.setText("This page is used for establishing a hostname and port to allow a Client to access application " +
                      "servers on this and other machines. ");

    JPanel middle = new JPanel();
    GridBagLayout gLayout = new GridBagLayout();
    GridBagConstraints gConstraints = new GridBagConstraints();

    gConstraints.insets = new Insets(0, 0, 0, 0);
    middle.setLayout(gLayout);
    gConstraints.insets.top = 0;
    gConstraints.insets.bottom = 0;
    gConstraints.insets.left = 0;
    gConstraints.insets.right = 0;
    // The title sits in row 0, starting at column 1 and spanning two columns. Later rows put
    // labels in column 1 and fields in columns 2-3, so row 1 stays empty.
    gConstraints.gridx = 1;
    gConstraints.gridy = 0;
    gConstraints.gridwidth = 2;
    gConstraints.weighty = 0.0;
    gConstraints.anchor = GridBagConstraints.WEST;

    titleLbl2 = new JLabel();
    titleLbl2.setText("Please enter the Port and Host Name for the server:");
    // setConstraints stores a copy, which is why one constraints object can be mutated and reused
    // for every component below.
    gLayout.setConstraints(titleLbl2, gConstraints);
    middle.add(titleLbl2);

    // The fields and snapshots start from the WSTKConstants server values, so getPort and
    // getHostName return these until validateData runs.
    portSaved = WSTKConstants.SERVER_PORT;
    port = new JTextField(portSaved);
    hostNameSaved = WSTKConstants.SERVER_HOSTNAME;

    hostName = new JTextField(hostNameSaved);
    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 2;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 1;
    gLayout.setConstraints(portLbl, gConstraints);
    middle.add(portLbl);

    gConstraints.gridx = 2;
    gConstraints.gridy = 2;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 2;
    // fill is never reset, so the host name label placed next is also stretched horizontally.
    gConstraints.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(port, gConstraints);
    middle.add(port);

    gConstraints.insets = new Insets(10, 0, 0, 10);
    gConstraints.gridx = 1;
    gConstraints.gridy = 3;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 1;
    gLayout.setConstraints(hostNameLbl, gConstraints);
    middle.add(hostNameLbl);

    gConstraints.gridx = 2;
    gConstraints.gridy = 3;
    gConstraints.weighty = 0.0;
    gConstraints.gridwidth = 2;
    gConstraints.fill = GridBagConstraints.HORIZONTAL;
    gLayout.setConstraints(hostName, gConstraints);
    middle.add(hostName);

    ((BorderLayout)getLayout()).setVgap(5);
    add(titleLbl1, BorderLayout.NORTH);
    add(middle, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
  }

  protected boolean takeServerPort()
  {
    // True only when the saved port still equals the selected server's port property and the
    // driver reports a port change. setVisible then shows the driver's port instead of the
    // snapshot. setVisible calls this only after its null check, which keeps portSaved non-null
    // here.
    if (portSaved.equals(WSTKConstants.getProperty(WSTKConstants.SELECTED_SERVER + "." + "port")) && driver.didPortChange())
    {
      return true;
    }
    return false;
  }

  protected boolean takeServerHostName()
  {
    // Same test as takeServerPort, applied to the host name property and the driver's host-name
    // change flag.
    if (hostNameSaved.equals(WSTKConstants.getProperty(WSTKConstants.SELECTED_SERVER + "." + "hostname"))
        && driver.didHostNameChange())
    {
      return true;
    }
    return false;
  }

  public void setVisible(boolean b)
  {
    // The refresh happens only in these modes. Each field takes the driver's value when its
    // snapshot is null, empty or superseded per the take methods; otherwise it takes the snapshot.
    if (FileGenerator.isServiceDesk || FileGenerator.isServiceSupplier)
    {
      if ((portSaved == null) || (portSaved.length() <= 0) || (takeServerPort() == true))
      {
        port.setText(driver.getPort());
      }
      else
      {
        port.setText(portSaved);
      }
      if ((hostNameSaved == null) || (hostNameSaved.length() <= 0) || (takeServerHostName() == true))
      {
        hostName.setText(driver.getHostName());
      }
      else
      {
        hostName.setText(hostNameSaved);
      }
    }
    // Runs in every mode, after any refresh, so the page appears with the chosen values.
    super.setVisible(b);
  }

  public void valueChanged(ListSelectionEvent e)
  {
  }

  public static void main(String[] args)
  {
  }
}
