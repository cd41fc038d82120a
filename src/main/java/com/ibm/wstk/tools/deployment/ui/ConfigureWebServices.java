/*
 * Swing panel for choosing one of three server types by radio button (action commands "t", "w40"
 * and "w40L"), entering port, host name and install location, and running the configuration.
 * Selecting a button runs itemStateChanged, which loads defaults from WSTKConstants properties or
 * environment variables and, for "w40" and "w40L", fills the server combo from the location's
 * config/cells folder through setServers. validateData checks the fields and then the location.
 * doConfigureWork checks the location again, stores the chosen combo entry as a property, passes
 * the fields to a ConfigGenerator, optionally runs extra deployment steps, enables tab 1 of the
 * driver and deletes bin/configure.lock. Most methods read the button group's selection, so they
 * need a radio button to be selected first; initializeGUIComponents selects one only when
 * SELECTED_SERVER matches a known type.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.ConfigGenerator;
import com.ibm.wstk.tools.deployment.FileGenerator;
import com.ibm.wstk.tools.deployment.WebSphere50FileGenerator;
import com.ibm.wstk.tools.deployment.WebSphere50OGSAConfigGenerator;
import com.ibm.wstk.util.SystemEnvironment;
import com.ibm.wstk.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.InetAddress;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as its own listener: ActionListener for the Find and Edit buttons, ItemListener for the
 * three radio buttons, and FocusListener for the server combo.
 */
public class ConfigureWebServices extends ConfigurePanel implements ActionListener, ItemListener, FocusListener {

   /**
    * Placeholder put into the host name field when no host property exists; validateData rejects
    * it, so the user must pick a host through the Edit dialog before configuring.
    */
   private final String EDITHOST = "<press edit to modify>";

   // server type values of the selected server property
   private final String TOMCAT = "tomcat";
   /**
    * TOMCAT, WEBSPHERE and WEBSPHERELEGOLAS are compared with WSTKConstants.SELECTED_SERVER to
    * choose which radio button starts selected.
    */
   private final String WEBSPHERE = "websphere";
   private final String WEBSPHERE40 = "websphere40";
   private final String WEBSPHERELEGOLAS = "webspherelegolas";

   /**
    * Environment variable names that itemStateChanged reads through SystemEnvironment.getValue
    * when the matching "<type>.location" property is empty.
    */
   private final String WSDK_HOME = "WSDK_HOME";
   private final String TOMCAT_HOME = "CATALINA_HOME";
   private final String WAS_HOME = "WAS_HOME";

   private JButton hostButton = null;
   private JButton findButton = null;
   /**
    * Install location text; itemStateChanged clears it and refills it on every radio change, and
    * checkServerLocation, setServers and ConfigGenerator all read it.
    */
   private JTextField server_home = null;
   private JTextField adminHostName = null;
   /**
    * Not editable, so its value changes only through the Edit dialog or the per-type defaults set
    * in itemStateChanged.
    */
   private JTextField hostName = null;
   private JTextField port = null;
   /**
    * Filled by setServers from the config/cells folder; its selected entry is written as a
    * property by doConfigureWork.
    */
   private JComboBox wasServers = null;
   private JLabel titleLbl2 = null;

   /**
    * The selected model's action command ("t", "w40" or "w40L") is the server type key that every
    * later step branches on.
    */
   private ButtonGroup bgroup = null;
   private AbstractButton wsLegolasBtn = null;
   private AbstractButton jtBtn = null;
   private AbstractButton ws40Btn = null;

   /**
    * Exposed only through isForceConfig; nothing in this panel reads it itself.
    */
   private JCheckBox forceConfig = null;

   /**
    * Passed to ConfigGenerator as its GUI driver and used to enable tab 1 after configuring.
    */
   private ConfigureDriver driver = null;
   private JLabel portLbl = new JLabel("Port Number");
   private JLabel hostNameLbl = new JLabel("Host Name");
   private JLabel txtLbl = new JLabel("Server Location");
   private JLabel wasServersLbl = new JLabel("Available Servers");

   /**
    * The radio preselection inside initialize fires itemStateChanged, so the fields already hold
    * per-type defaults when the constructor returns.
    */
   public ConfigureWebServices(ConfigureDriver driver) {
      this.driver = driver;
      initialize();
   }

   /**
    * Classpath-relative path of the help page shown for this panel.
    */
   protected String getHelpPage() {
      return "com/ibm/wstk/tools/deployment/doc/confweb.html";
   }

   public boolean isForceConfig() {
      return forceConfig.isSelected();
   }

   /**
    * Returns 0 on success and 1 on failure; a failed location check returns 1 without generating
    * anything or deleting the lock file. Each later step overwrites success, so the last step to
    * run decides the result: with deployWSFR set and configureServer passing, a failure on node1
    * skips node2 and returns 1.
    */
   public int doConfigureWork(String[] services) {
      boolean success = false;
      String selectedServer = server_home.getText();

      if (checkServerLocation()) {
         ButtonModel button = bgroup.getSelection();
         ConfigGenerator config = new ConfigGenerator();

         //
         //record the current selected server in the properties file
         //
         String wasServer = (String) wasServers.getSelectedItem();
         // The combo is empty for Tomcat, so the server property is only rewritten for the
         // WebSphere types, under the key setServers reads. It is written and reloaded before
         // configureServer runs.
         if (wasServer != null) {
            WSTKConstants.doUpdateProperty((button.getActionCommand().equals("w40") ? "websphere" : "webspherelegolas") + "." + WSTKConstants.PROP_CONFIG_SERVER, wasServer);
            WSTKConstants.loadProperties();
         }

         // Both the admin server host and the server host take the single host name field.
         config.setAdminServerHostName(hostName.getText());
         config.setServerHostName(hostName.getText());
         config.setPort(port.getText());
         config.setServices(services);
         config.setGuiDriver(driver);

         // The action command itself is the server type handed to the generator, so its values
         // must match what configureServer expects.
         success = config.configureServer(button.getActionCommand(), selectedServer);

         // Runs only when the base configuration passed and the webapp name is "wstk" in any
         // letter case; it deploys the demos' "common" and "wsfr" folders under
         // WSTK_HOME/services/demos.
         if (ConfigureServices.deployWSFR && success &&
         WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk")) {
            String[] wsfrServices = new String[2];
            wsfrServices[0] =
            WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services" + FileGenerator.FILE_SEPARATOR + "demos"
                  + FileGenerator.FILE_SEPARATOR + "common";
            wsfrServices[1] =
            WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services" + FileGenerator.FILE_SEPARATOR + "demos"
                  + FileGenerator.FILE_SEPARATOR + "wsfr";

            // node2 is configured only if node1 succeeded, with the same folders, server type and
            // location.
            success = config.configNewWebapp("node1", wsfrServices, button.getActionCommand(), selectedServer);
            if (success) {
               success = config.configNewWebapp("node2", wsfrServices, button.getActionCommand(), selectedServer);
            }
            
         }
         
         // Runs for "w40" and "w40L" but not for "t", and only while every earlier step succeeded.
         if (success && WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk") && !button.getActionCommand().equals("t")) {
            WebSphere50OGSAConfigGenerator OGSAConfig = new WebSphere50OGSAConfigGenerator(selectedServer);
            success = OGSAConfig.buildDocument();
         }
         

         // Tab 1 is enabled once the location check has passed, whether or not configuration
         // succeeded.
         driver.enableTab(1, true);

         File f =
         new File(
            FileGenerator.WSTK_HOME
               + FileGenerator.FILE_SEPARATOR
               + "bin"
               + FileGenerator.FILE_SEPARATOR
               + "configure.lock");
         // The lock file is removed whenever the location check passed, even after a failed
         // configuration; the result of delete is ignored.
         f.delete();

      }
      return success ? 0 : 1;
   }

   /**
    * Maps the action command to a type name: "t" and "w40" have their own names, and anything
    * else, in practice "w40L", gets the default "WebSphereLegolas".
    */
   protected String getSelectedServer() {

      ButtonModel button = bgroup.getSelection();
      String theServerType = "WebSphereLegolas";

      if (button.getActionCommand().equals("t")) {
         theServerType = "Tomcat";
      }
      else if (button.getActionCommand().equals("w40")) {
         theServerType = "WebSphere";
      }

      return theServerType;

   }

   protected void checkWebSphere50UNIX() {
      String selectedServer = server_home.getText();
      if (selectedServer.equals("WebSphere")) {
         File file =
         new File(
            getServerLocation()
               + FileGenerator.FILE_SEPARATOR
               + "properties"
               + FileGenerator.FILE_SEPARATOR
               + "com"
               + FileGenerator.FILE_SEPARATOR
               + "ibm"
               + FileGenerator.FILE_SEPARATOR
               + "websphere"
               + FileGenerator.FILE_SEPARATOR
               + "product.xml");

         String os = null;
         // The OS is judged only by whether os.name contains "Win"; any other value counts as
         // UNIX.
         if (System.getProperty("os.name").indexOf("Win") != -1) {
            os = "Windows";
         }
         else {
            os = "UNIX";
         }
      }
   }

   /**
    * Determines whether the server location is valid for the selected server type
    * by checking for a file that the server installation is expected to contain.
    * t = Tomcat, w40 = WebSphere V5.0, w40L = WebSphere SDK for Web Services.
    */
   protected boolean checkServerLocation() {
      boolean good = true;
      String selectedServer = server_home.getText();

      // A null or empty location skips every file check and shows a prompt asking for one,
      // returning false.
      if (selectedServer != null && selectedServer.length() >= 1) {
         // check the actual location of the server to ensure that it is "good"
         String selection = bgroup.getSelection().getActionCommand();

         File file = null;
         // Stays false for an unknown action command; the file is then never checked and the
         // method returns true.
         boolean tellUserToCheck = false;

         // TOMCAT
         if (selection.equals("t")) {
            file = new File(selectedServer + FileGenerator.FILE_SEPARATOR + "conf" + FileGenerator.FILE_SEPARATOR + "server.xml");
            tellUserToCheck = true;

         }
         // WEBSPHERE 5.0
         else if (selection.equals("w40")) {

            // check for the SERVER_LOCATION/properties/was.license file
            file =
            new File(
               selectedServer
                  + FileGenerator.FILE_SEPARATOR
                  + "properties"
                  + FileGenerator.FILE_SEPARATOR
                  + "was.license");
            tellUserToCheck = true;

         }
         // WEBSPHERE SDK
         else if (selection.equals("w40L")) {
            
            // check for the wsdk.properties file in the parent of the server location
            file =
            new File(
               // a location without a separator lies in the current folder
               (selectedServer.lastIndexOf(FileGenerator.FILE_SEPARATOR) == -1 ? "."
                  : selectedServer.substring(0, selectedServer.lastIndexOf(FileGenerator.FILE_SEPARATOR)))
                  + FileGenerator.FILE_SEPARATOR
                  + "properties"
                  + FileGenerator.FILE_SEPARATOR
                  + "wsdk.properties");
            tellUserToCheck = true;
         }

         if (tellUserToCheck) {
            // Try another location for WSDK
            if (!file.exists() && selection.equals("w40L")) {
               // Fallback for "w40L" only: for the location /opt/sdk/WebSphere,
               // /opt/sdk/properties/wsdk.properties is tried first, then
               // /opt/sdk/WebSphere/properties/wsdk.properties.
               file =
               new File(
                  selectedServer
                     + FileGenerator.FILE_SEPARATOR
                     + "properties"
                     + FileGenerator.FILE_SEPARATOR
                     + "wsdk.properties");

            }

            // File does not exist chances are good that the server location is not specified
            // correctly given the server selection
            // verify the file
            if (!file.exists()) {
               // The "w40L" case gets its own message because its file is an SDK properties file
               // rather than a server file; both branches return false.
               if (selection.equals("w40L")) {
                  JOptionPane.showMessageDialog(
                     this,
                     "You may not have the most recent version of WebSphere SDK for"
                        + "\nWebServices.  Or the server location is not valid.  Please make sure that you have "
                        + "\nthe latest version of the WebSphere SDK or the installed server location of the "
                        + "\nWebSphere SDK for WebServices is correct!");
               }
               else {
                  JOptionPane.showMessageDialog(
                     this,
                     "The server location of your selected Web Server is not valid."
                        + "\nPlease make sure that the installed server location of the selected"
                        + "\nWeb Server is correct!");
               }
               good = false;
            }
         }
      }
      else {
         JOptionPane.showMessageDialog(
            this,
            "Please type the installed server location of the selected Web Server!");
         good = false;
      }
      return good;
   }

   protected String getHostName() {
      return hostName.getText();
   }

   protected String getPort() {
      return port.getText();
   }

   protected String getServerLocation() {
      return server_home.getText();
   }

   /**
    * Checks in order: a non-empty port, then a non-empty host that is not the EDITHOST
    * placeholder, then checkServerLocation. For example, a host still reading "<press edit to
    * modify>" shows the port/host dialog and returns false without checking the location; only
    * when both checks pass does checkWebSphere50UNIX run.
    */
   public boolean validateData() {
      boolean pass = false;

      if (getPort() != null
         && getPort().length() > 0
         && getHostName() != null
         && getHostName().length() > 0
         && !getHostName().equals(EDITHOST)) {
         pass = true;
      }
      else {
         JOptionPane.showMessageDialog(this, "Please type a valid port or hostname for a Server.");
         pass = false;
      }

      if (pass) {
         pass = checkServerLocation();
         if (pass) {
            checkWebSphere50UNIX();
         }
         return pass;
      }

      return false;
   }

   /**
    * Handles both buttons; the source is compared by reference against the two fields, so only
    * findButton and hostButton do anything here.
    */
   public void actionPerformed(ActionEvent event) {
      Object src = event.getSource();
      if (src == findButton) {
         JFileChooser fileChoose = new JFileChooser();
         // The chooser starts in the process's working folder and accepts only folders.
         fileChoose.setCurrentDirectory(new File("."));
         fileChoose.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         int result = fileChoose.showOpenDialog(this);
         if (result == JFileChooser.APPROVE_OPTION) {
            try {
               // Stores the canonical path; if resolving it throws, the exception is swallowed and
               // the field keeps its old text.
               server_home.setText(fileChoose.getSelectedFile().getCanonicalPath());
            }
            catch (Exception e) {
            }
         }
      }
      else if (src == hostButton) {
         String localName = null;
         String localAddress = null;
         try {

            // If either lookup throws, both the name and the address fall back to "Unknown".
            localName = InetAddress.getLocalHost().getHostName();
            localAddress = InetAddress.getLocalHost().getHostAddress();
         }
         catch (Exception e) {
            localName = "Unknown";
            localAddress = "Unknown";
         }
         // The blank first entry is the combo's initial selection, so pressing OK without choosing
         // writes an empty host, which validateData then rejects.
         Object[] possibleValues =
         { "", localName, localAddress, "localhost", "127.0.0.1" };
         Object[] components = new Object[2];
         JComboBox hosts = new JComboBox(possibleValues);
         // Editable, so the user may type any host in addition to the listed choices.
         hosts.setEditable(true);
         components[0] =
            "During the configuration process the WSDL files will be modified so \nthat the \"soap:address\" has the correct hostname and port number.  Based"
               + "\non your network configuration, please select or type the proper hostname \nto use. "
               + "\nFor example, if you "
               + "\n"
               + "    - are running on a single system and don't need others to access your"
               + "\n      demos, use \"localhost\" for your hostname. "
               + "\n    - use DHCP and want others to access your demos, use your IP address "
               + "\n    - want others outside your local domain to access your demos, use either"
               + "\n      your IP address(for DHCP) or hostname with domain."
               + "\n                                                         ";
         components[1] = hosts;
         // With null options the dialog shows the standard OK and Cancel buttons for
         // OK_CANCEL_OPTION; the message array stacks the help text above the combo.
         int result =
         JOptionPane.showOptionDialog(
            this,
            components,
            "Edit Host Name Field",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null,
            null,
            null);
         // Only OK updates the field; Cancel or closing the dialog leaves the host unchanged.
         if (result == JOptionPane.OK_OPTION) {
            hostName.setText((String) hosts.getSelectedItem());
         }
      }
   }

   /**
    * Builds the components; the default radio selection made at the end of the build also loads
    * the per-type field values.
    */
   protected void initialize() {
      initializeGUIComponents();
   }

   protected void initializeGUIComponents() {
      setLayout(new BorderLayout());

      // titleLbl1 is the explanation label "The following application servers are selectable..."
      JTextArea titleLbl1 = new JTextArea(1, 60);
      titleLbl1.setForeground(Color.blue.brighter());
      titleLbl1.setLineWrap(true);
      titleLbl1.setWrapStyleWord(true);
      titleLbl1.setEditable(false);
      titleLbl1.setBorder(new EmptyBorder(10, 40, 0, 30));
      titleLbl1.setOpaque(false);
      titleLbl1.setText(
         "The following application servers are selectable. "
            + "Make sure the server has been STOPPED when configuring a Tomcat server. "
            + "Make sure the server is RUNNING when configuring a WebSphere SDK V5.0 server or a  WebSphere V5.0 server.");

      // --initialize the button objects for WebSphere SDK, Tomcat, and WebSphere 5.0.
      wsLegolasBtn = new JRadioButton("WebSphere SDK for WebServices");
      // These action commands are the type keys read by doConfigureWork, checkServerLocation,
      // setServers and focusGained.
      wsLegolasBtn.setActionCommand("w40L");
      wsLegolasBtn.setToolTipText("IBM WebSphere SDK for Web Services");

      jtBtn = new JRadioButton("Jakarta-Tomcat");
      jtBtn.setActionCommand("t");

      jtBtn.setToolTipText("Jakarta-Tomcat is an open source application server");

      ws40Btn = new JRadioButton("WebSphere(V5.0)");
      ws40Btn.setActionCommand("w40");
      ws40Btn.setToolTipText("Websphere Application Server Version 5.0");

      //Group the radio buttons.
      bgroup = new ButtonGroup();
      // The group keeps at most one button selected, so getSelection returns the single chosen
      // type.
      bgroup.add(wsLegolasBtn);
      bgroup.add(jtBtn);
      bgroup.add(ws40Btn);

      //Register a listener for the radio button.
      wsLegolasBtn.addItemListener(this);
      // Every radio button reports to itemStateChanged, which reloads the fields for the chosen
      // type.
      jtBtn.addItemListener(this);
      ws40Btn.addItemListener(this);

      //--Create a middle section panel
      JPanel middle = new JPanel();
      GridBagLayout gLayout = new GridBagLayout();
      GridBagConstraints gConstraints = new GridBagConstraints();
      gConstraints.insets = new Insets(0, 0, 0, 0);

      middle.setLayout(gLayout);

      gConstraints.insets.top = 0;
      gConstraints.insets.bottom = 0;
      gConstraints.insets.left = 0;
      gConstraints.insets.right = 0;

      //--Add the first label to the middle panel
      gConstraints.gridx = 1;
      // Grid plan: labels in column 1, fields spanning columns 2 and 3, buttons in column 4, rows
      // 0 to 8 from the title down to the check box.
      gConstraints.gridy = 0;
      gConstraints.gridwidth = 2;
      gConstraints.weighty = 0;
      gConstraints.anchor = GridBagConstraints.WEST;

      titleLbl2 = new JLabel();
      titleLbl2.setText("Please select the web server you wish to configure:");
      gLayout.setConstraints(titleLbl2, gConstraints);
      middle.add(titleLbl2);

      gConstraints.anchor = GridBagConstraints.CENTER;
      gConstraints.fill = GridBagConstraints.HORIZONTAL;
      gConstraints.gridwidth = 2;

      //--Add radio button to middle panel
      gConstraints.gridx = 1;
      gConstraints.gridy = 1;
      gConstraints.weighty = 0;
      gLayout.setConstraints(wsLegolasBtn, gConstraints);
      middle.add(wsLegolasBtn);

      //--Add radio button to middle panel
      gConstraints.gridx = 1;
      gConstraints.gridy = 2;
      gConstraints.weighty = 0;
      gLayout.setConstraints(jtBtn, gConstraints);
      middle.add(jtBtn);

      //--Add radio button to middle panel
      gConstraints.gridx = 1;
      gConstraints.gridy = 3;
      gConstraints.weighty = 0;
      gLayout.setConstraints(ws40Btn, gConstraints);
      middle.add(ws40Btn);

      //initialize the various text fields
      port = new JTextField(WSTKConstants.SERVER_PORT);
      // Starts from WSTKConstants.SERVER_HOSTNAME and is overwritten when a radio button is
      // selected.
      hostName = new JTextField(WSTKConstants.SERVER_HOSTNAME);
      hostName.setEditable(false);

      // Starts from WSTKConstants.SERVER_LOCATION; a radio selection replaces it with that type's
      // own location.
      server_home = new JTextField(WSTKConstants.SERVER_LOCATION);

      //--initialize the button objects
      findButton = new JButton("Find...");
      findButton.addActionListener(this);

      hostButton = new JButton("Edit...");
      hostButton.addActionListener(this);

      wasServers = new JComboBox();
      wasServers.setEditable(false);
      // Giving the combo focus runs focusGained, which re-reads the servers for the location
      // currently typed.
      wasServers.addFocusListener(this);

      // A 10-pixel right inset separates each label from its field and each field from its button.
      gConstraints.insets = new Insets(0, 0, 0, 10);

      gConstraints.gridx = 1;
      gConstraints.gridy = 4;
      gConstraints.weighty = 0;
      gLayout.setConstraints(portLbl, gConstraints);
      middle.add(portLbl);

      gConstraints.gridx = 2;
      gConstraints.gridy = 4;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 2;
      gConstraints.fill = GridBagConstraints.HORIZONTAL;
      gLayout.setConstraints(port, gConstraints);
      middle.add(port);

      //--Add the host name row.
      gConstraints.insets = new Insets(10, 0, 0, 10);
      gConstraints.gridx = 1;
      gConstraints.gridy = 5;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(hostNameLbl, gConstraints);
      middle.add(hostNameLbl);

      gConstraints.gridx = 2;
      gConstraints.gridy = 5;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 2;
      gConstraints.fill = GridBagConstraints.HORIZONTAL;
      gLayout.setConstraints(hostName, gConstraints);
      middle.add(hostName);

      gConstraints.gridx = 4;
      gConstraints.gridy = 5;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(hostButton, gConstraints);
      middle.add(hostButton);

      gConstraints.insets = new Insets(10, 0, 0, 10);
      gConstraints.gridx = 1;
      gConstraints.gridy = 6;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(txtLbl, gConstraints);
      middle.add(txtLbl);

      gConstraints.gridx = 2;
      gConstraints.gridy = 6;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 2;
      gConstraints.fill = GridBagConstraints.HORIZONTAL;
      gLayout.setConstraints(server_home, gConstraints);
      middle.add(server_home);

      gConstraints.gridx = 4;
      gConstraints.gridy = 6;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(findButton, gConstraints);
      middle.add(findButton);

      gConstraints.insets = new Insets(10, 0, 0, 10);
      gConstraints.gridx = 1;
      gConstraints.gridy = 7;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(wasServersLbl, gConstraints);
      middle.add(wasServersLbl);

      gConstraints.gridx = 2;
      gConstraints.gridy = 7;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 2;
      gConstraints.fill = GridBagConstraints.HORIZONTAL;
      gLayout.setConstraints(wasServers, gConstraints);
      middle.add(wasServers);

      forceConfig = new JCheckBox("Force Configuration");
      gConstraints.insets = new Insets(10, 0, 0, 10);
      gConstraints.gridx = 1;
      gConstraints.gridy = 8;
      gConstraints.weighty = 0;
      gConstraints.gridwidth = 1;
      gLayout.setConstraints(forceConfig, gConstraints);
      middle.add(forceConfig);

      ((BorderLayout) getLayout()).setVgap(5);
      // The explanation text sits above the grid, 5 pixels apart through the vertical gap set just
      // before.
      add(titleLbl1, BorderLayout.NORTH);
      add(middle, BorderLayout.CENTER);
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      // Set default selection in GUI based on properties entry.
      if (WSTKConstants.SELECTED_SERVER.equals(WEBSPHERE)) {
         // Selecting a button here fires itemStateChanged, which loads that type's defaults; if
         // SELECTED_SERVER matches none of the three values, no button is selected and the fields
         // keep their initial values.
         enableTextFields();
         ws40Btn.setSelected(true);
      }
      else if (WSTKConstants.SELECTED_SERVER.equals(TOMCAT)) {
         enableTextFields();
         jtBtn.setSelected(true);
      }
      else if (WSTKConstants.SELECTED_SERVER.equals(WEBSPHERELEGOLAS)) {
         enableTextFields();
         wsLegolasBtn.setSelected(true);
      }
   }

   /**
    * Each time the combo gains focus the servers are listed again for the typed location. On
    * failure a type-specific message is shown, the popup is opened and focus is sent back to the
    * location field so the user can correct it.
    */
   public void focusGained(FocusEvent e) {
      if (!setServers(server_home.getText())) {
         ButtonModel button = bgroup.getSelection();
         if (button.getActionCommand().equals("w40L")) {
            JOptionPane.showMessageDialog(
               this,
               "You may not have the most recent version of WebSphere SDK for"
                  + "\nWebServices.  Or the server location is not valid.  Please make sure that you have "
                  + "\nthe latest version of the WebSphere SDK or the installed server location of the "
                  + "\nWebSphere SDK for WebServices is correct!");

         }
         else {
            JOptionPane.showMessageDialog(
               this,
               "The server location of your selected Web Server is not valid."
                  + "\nPlease make sure that the installed server location of the selected"
                  + "\nWeb Server is correct!");
         }
         wasServers.setPopupVisible(true);
         server_home.requestFocus();
      }

   }
   public void focusLost(FocusEvent e) {
   }

   /**
    * Sets the available servers based on the path
    * @param location the server location
    * @return true if the config/cells directory exists under the location
    */
   public boolean setServers(String location) {
      // Looks only at <location>/config/cells. If it is missing, the method returns false and
      // leaves the combo's entries as they are; otherwise the entries are replaced by the names
      // found by WebSphere50FileGenerator.findServerFile.
      File f =
      new File(location + FileGenerator.FILE_SEPARATOR + "config" + FileGenerator.FILE_SEPARATOR + "cells");
      // The null test always passes right after construction; only exists decides the branch.
      if (f != null && f.exists()) {
         //find the servers defined under the config/cells directory
         String[] availServers = WebSphere50FileGenerator.findServerFile(f.listFiles());
         wasServers.removeAllItems();
         for (int i = 0; i < availServers.length; i++) {
            wasServers.addItem(availServers[i]);
         }

         ButtonModel button = bgroup.getSelection();
         if (button.getActionCommand().equals("w40")) {
            // The combo is not editable, so a saved name that is not in the list is ignored and
            // the first entry added stays selected; for the entries [a, b] and a saved "c", "a"
            // remains.
            wasServers.setSelectedItem(WSTKConstants.getProperty("websphere.server"));
         }
         else {
            wasServers.setSelectedItem(WSTKConstants.getProperty("webspherelegolas.server"));
         }
         return true;
      }
      return false;

   }

   /**
    * The state of the event is not checked, so a deselect event for the previous button also runs
    * this method; the newly selected button's event follows, so its defaults are the values that
    * remain.
    */
   public void itemStateChanged(ItemEvent ie) {

     //
     // Since only one radio button can be selected at any one time
     // you only need to check to see if the source is a certain object
     // to find out what it was the user clicked.
     //

     port.setEnabled(true);
     hostName.setEnabled(true);

     // Always clear out the server location field so that a location
     // entered for a different server type is not used later.
     server_home.setText("");

     String location = null;

     Object source = ie.getSource();
     // For Tomcat the list stays empty and disabled, so doConfigureWork leaves the
     // "<type>.server" property alone.
     wasServers.removeAllItems();

     String propHost = null;
     //check the hostname property and set the text to be the default hostname
     if (source == wsLegolasBtn) {
       wasServers.setEnabled(true);
       enableTextFields();

       propHost = WSTKConstants.getProperty("webspherelegolas.hostname");

       location = WSTKConstants.getProperty("webspherelegolas.location");

       // Example: with WSDK_HOME=/opt/wsdk the candidate is /opt/wsdk/WebSphere, and it is kept
       // only if /opt/wsdk/properties/wsdk.properties exists; otherwise /opt/wsdk/appserver is
       // used. An unset variable leaves the location empty.
       if (location == null || location.length() == 0) {
         // Default to WSDK_HOME/WebSphere if the properties/wsdk.properties file
         // exists next to it.

         location = SystemEnvironment.getValue(WSDK_HOME);
         if (location != null && location.length() > 0) {
           location = location + FileGenerator.FILE_SEPARATOR + "WebSphere";
           File wsdk =
             new File(
               location.substring(0, location.lastIndexOf(FileGenerator.FILE_SEPARATOR))
                 + FileGenerator.FILE_SEPARATOR
                 + "properties"
                 + FileGenerator.FILE_SEPARATOR
                 + "wsdk.properties");
           if (!wsdk.exists()) {
             // otherwise use the WSDK_HOME/appserver location as the default
             location = SystemEnvironment.getValue(WSDK_HOME) + FileGenerator.FILE_SEPARATOR + "appserver";
           }
         }
       }
       server_home.setText(location);
       port.setText(WSTKConstants.getProperty("webspherelegolas.port"));


     } else if (source == jtBtn) {
       wasServers.setEnabled(false);
       enableTextFields();
       propHost = WSTKConstants.getProperty("tomcat.hostname");


       location = WSTKConstants.getProperty("tomcat.location");
       if (location == null || location.length() == 0) {
         // Falls back to the variable named by TOMCAT_HOME when the property is empty.
         location = SystemEnvironment.getValue(TOMCAT_HOME);
       }
       server_home.setText(location);

       port.setText(WSTKConstants.getProperty("tomcat.port"));
       
     } else if (source == ws40Btn) {
       wasServers.setEnabled(true);
       enableTextFields();
       propHost = WSTKConstants.getProperty("websphere.hostname");

       location = WSTKConstants.getProperty("websphere.location");

       if (location == null || location.length() == 0) {
         // Falls back to the variable named by WAS_HOME when the property is empty.
         location = SystemEnvironment.getValue(WAS_HOME);
       }

       server_home.setText(location);

       port.setText(WSTKConstants.getProperty("websphere.port"));

     }

     if (source == ws40Btn || source == wsLegolasBtn) {
       // Only "w40" and "w40L" have a server list; for "t" the combo stays empty and disabled.
       setServers(location);
     }

     // With no saved host, the local host lookup only chooses between two values: if it succeeds
     // the field shows the EDITHOST placeholder, which forces the user to press Edit, and if it
     // throws the field shows 127.0.0.1.
     if (propHost == null || propHost.length() == 0) {
       try {
         String aHostName = null;
         aHostName = InetAddress.getLocalHost().getHostName();

         if (source == ws40Btn) {
           aHostName = Util.getLocalHostName();
         }

         hostName.setText(EDITHOST);
       }
       catch (Exception e) {
         hostName.setText("127.0.0.1");
       }
     }
     else {
       hostName.setText(propHost);
     }
   }

   /**
    * Enables the location, port and Find controls together with their labels; every radio branch
    * calls it, so these controls are active once a type is chosen.
    */
   private void enableTextFields() {
      server_home.setEnabled(true);
      port.setEnabled(true);
      portLbl.setEnabled(true);
      txtLbl.setEnabled(true);
      findButton.setEnabled(true);
   }

   private void disableTextFields() {
      server_home.setEnabled(false);
      txtLbl.setEnabled(false);
      findButton.setEnabled(false);
   }

   public static void main(String[] args) {
   }

   public void valueChanged(ListSelectionEvent e) {
   }
}
