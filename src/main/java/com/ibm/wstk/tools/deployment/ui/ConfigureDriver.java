package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.ConfigGenerator;
import com.ibm.wstk.tools.deployment.CreateStartServer;
import com.ibm.wstk.tools.deployment.FileGenerator;
import com.ibm.wstk.tools.deployment.WebSphere40FileGenerator;
import com.ibm.wstk.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 *
 * <p>GUI wizard to get input from a user about their web-server and toolkit
 * set up, and to configure the web-server and the tool-kit client from it.</p>
 *
 */

public class ConfigureDriver extends JFrame implements ActionListener {

  /**
   * Screen size is read once when the class loads. main uses it to centre the window, so later
   * resolution changes are not seen.
   */
  protected static int SCR_W=-1;      //determine screen width and height
  protected static int SCR_H=-1;

  static {
    Toolkit tkt = Toolkit.getDefaultToolkit();
    Dimension screen = tkt.getScreenSize();
    SCR_W = (int)screen.getWidth();
    SCR_H = (int)screen.getHeight();
  }

  protected static final int WIDTH = 860;
  protected static final int HEIGHT = 935;

  protected JTabbedPane tabPane = null;
  private ConfigureHostAndPort clientStuff = null;
  private ConfigureWebServices web = null;
  private ConfigureUDDI uddi = null;
  private ConfigureWSIL wsil = null;
  private ConfigureServices services = null;
  private ConfigureProxy proxy = null;
  private ConfigureServerInfo serverLinks = null;
  private MonitorProgress progress = null;
  private boolean firstTime = true;

  private JButton helpButton = null;
  private JButton backButton = null;
  private JButton nextButton = null;
  private JButton cancelButton = null;

  private boolean changed = false;

  public ConfigureDriver() {
    initialize();
  }

  protected void initialize() {
    setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    setResizable(false);
    initializeGUIComponents();

    // Closing the frame ends the whole JVM, not just this window. configure.lock is left in place,
    // so the next launch is again treated as a first run.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
        System.exit(0);
      }
    });
  }

  //handle all buttons, calls worker methods after all data is retrieved
  public void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
      
    // Cancel exits at once and leaves configure.lock, so the next launch still counts as a first
    // run.
    if(src == cancelButton)
      System.exit(0);
    else if(src == helpButton) {      //open a dialog to view context sensitive help
      ConfigureHelp help = new ConfigureHelp();
      // Every tab must be a ConfigurePanel, or this cast fails. The same holds for the
      // validateData call below.
      help.openHelpPane(((ConfigurePanel)tabPane.getSelectedComponent()).getHelpPage());
    }
    else if(src == backButton) {
      int goBack = tabPane.getSelectedIndex();
      // Leaving the last tab restores the label. The spaces match the initial " Next " text.
      setConfigureButtonText(" Next ");
      if(goBack > 0) {
        switchTab(goBack-1);
        // Back is disabled once the first tab is reached again.
        if((goBack-1) == 0) {
          setBackButtonEnabled(false);
        }
      }
    }
    else if(src == nextButton) {
      // The wizard only moves on when the current panel accepts its data.
      if(((ConfigurePanel)tabPane.getSelectedComponent()).validateData()) {
        int goForward = tabPane.getSelectedIndex();

        setBackButtonEnabled(true);

        // The button reads Finish when the tab about to be shown is the last one. With 7 tabs,
        // Next on index 5 moves to index 6 and relabels the button.
        if((goForward+2) == tabPane.getTabCount())
          setConfigureButtonText("Finish");

        // On the last tab there is nowhere to move, so Next runs the configuration instead.
        if((goForward+1) < tabPane.getTabCount())  //there + 1 to make it a linear sequencing
          switchTab(tabPane.getSelectedIndex() + 1);
        else
          doWork();
      }
    }
  }

  /* Point the user in the right direction to start their web server */
  protected void showStartServer() {
    // Any selection other than Tomcat or WebSphere is treated as the WebSphere SDK.
    String theServerType = "WebSphere SDK";

    String serverType = web.getSelectedServer();
    if ( serverType.equals("Tomcat") ) {
      theServerType = "Jakarta-Tomcat";
      //If Tomcat was selected, there will be no way to directly tell
      //by looking at the server location whether it is up or down
      //so the user will have to do it manually.
      JOptionPane.showMessageDialog(
        this,
        "Please ensure that your Tomcat server has been stopped!");
    }
    else if ( serverType.equals("WebSphere") ) {
      theServerType = "WebSphere";
    }

    // Tomcat has become "Jakarta-Tomcat" by now, so it never reaches the product.xml check.
    if (theServerType.equals("WebSphere") ||
      theServerType.equals("WebSphere SDK") ) {
      //If we can find WAS_HOME\properties\com\ibm\websphere\product.xml 
      //then WAS is up and running.
      //Else it is not.

      File wasTest = new File(web.getServerLocation()
        + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR
        + "com" + FileGenerator.FILE_SEPARATOR + "ibm"
        + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR
        + "product.xml");

      //The wasTest file does not exist, so WAS is not running.
      if (!wasTest.exists()) {
        JOptionPane.showMessageDialog(
          this,
          "Please make sure that your " + theServerType +
	  " server has been started!");
      } else
	{
	  //Here the file exists, so WAS is running...
	  //except in AE.  We have to check to see if it is AE.
	  //If so, we want to return to telling them to start WAS
	  String version = WebSphere40FileGenerator.getWasVersion(web.getServerLocation());
	  //Found we aren't actually running, tell to start.
	  if(version.equals("AE"))
	    JOptionPane.showMessageDialog(
             this,
             "Please make sure that your " + theServerType +
             " server has been started!");
	  else
	    {
	      //Found that we are running, tell them to shut down.
	      JOptionPane.showMessageDialog(
                this,
                "Please make sure that your " + theServerType +
	        " server has been stopped!");
	    }

	}
    }
  }

  /**
   * Tells the user what to do with the server after configuring, using the same server naming and
   * product.xml/AE tests as showStartServer. With product.xml present and version "AE", no message
   * is shown.
   */
  protected void showEndServer() {
    String theServerType = "WebSphere SDK";

    String serverType = web.getSelectedServer();
    if ( serverType.equals("Tomcat") ) {
      theServerType = "Jakarta-Tomcat";
      JOptionPane.showMessageDialog(
        this,
        "You can now start your " + theServerType +
        " server using the startserver command in the " + FileGenerator.WSTK_HOME +  
	FileGenerator.FILE_SEPARATOR + "bin directory.");
    }
    else if ( serverType.equals("WebSphere") ) {
      theServerType = "WebSphere";
    }

    if (theServerType.equals("WebSphere") ||
        theServerType.equals("WebSphere SDK") ) {
      //If we can find WAS_HOME\properties\com\ibm\websphere\product.xml then WAS is up and running
      //Else it is not.

      File wasTest = new File(web.getServerLocation()
        + FileGenerator.FILE_SEPARATOR + "properties" + FileGenerator.FILE_SEPARATOR
        + "com" + FileGenerator.FILE_SEPARATOR + "ibm"
        + FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR
        + "product.xml");

      // Without product.xml the server is taken as not running, and the user is told to stop and
      // restart it with startserver.
      if (!wasTest.exists()) {
        JOptionPane.showMessageDialog(
          this,
          "Now you will need to stop your " + theServerType +
	  " server and restart your server using the startserver command in the " + FileGenerator.WSTK_HOME +  
	  FileGenerator.FILE_SEPARATOR + "bin directory.");
      } else
	{
	  //The file exists, but we are running AE, so continue on.
	  String version = WebSphere40FileGenerator.getWasVersion(web.getServerLocation());
	  if (!version.equals("AE"))
	    JOptionPane.showMessageDialog(
              this,
              "You can now start your " + theServerType +
              " server using the startserver command in the " + FileGenerator.WSTK_HOME +  
	      FileGenerator.FILE_SEPARATOR + "bin directory.");
	}
    }
  }

  public void progressStep(String text) {
    progress.append(text);
  }

  //allows the app to have control of tab shifting for GUI wizard like behaviour
  protected void switchTab(int tab) {
    // Disabling every tab but the selected one stops the user jumping ahead by clicking a tab
    // header, so Back and Next are the only way to move. tab must be a valid index.
    tabPane.setSelectedIndex(tab);
 
    //disable all of the tabs
    for(int i=0; i < tabPane.getTabCount(); i++) {
      enableTab(i, false);
    }

    //allow the tab we switch to be enabled
    enableTab(tab, true);
  }

  //allows all tabs to be disabled when switching tabs programatically
  protected void enableTab(int tab, boolean enabled) {
    tabPane.setEnabledAt(tab, enabled);
  }

  protected String getClientHostName() {
    return clientStuff.getHostName();
  }

  protected String getClientPort() {
    return clientStuff.getPort();
  }

  protected String getHostName() {
    return web.getHostName();
  }

  protected String getPort() {
    return web.getPort();
  }

  protected String getSelectedServer() {
    return web.getSelectedServer();
  }

  /* determine if the server hostname is different
   * than the last time that we configured
   */
  protected boolean didClientHostNameChange() {
    //if this is the first time launching this utility
    //make sure that the hostName in the clientStuff
    //panel overwrites anything in the WSTKConstants
    if(firstTime)
      return true;

    //simple compare the data
    if(!clientStuff.getHostName().equals(WSTKConstants.SERVER_HOSTNAME))
      return true;

    return false;
  }

  /* determine if the server port changed since the
   * last time we configured
   */
  protected boolean didClientPortChange() {
    //if this is the first time launching this utility
    //make sure that the port in the clientStuff panel
    //overwrites anything in the WSTKConstants
    if(firstTime)
      return true;

    //simple compare the data
    if(!clientStuff.getPort().equals(WSTKConstants.SERVER_PORT))
      return true;

    return false;
  }

  /* determine if the server hostname is different
   * than the last time that we configured
   */
  protected boolean didHostNameChange() {
    //if this is the first time launching this utility
    //make sure that the hostName in the ConfigureWebServices
    //panel overwrites anything in the WSTKConstants
    if(firstTime)
      return true;

    // Property keys are the lowercased server name plus a suffix, so "Tomcat" looks up
    // "tomcat.hostname".
    String serverType = web.getSelectedServer().toLowerCase();
    //simple compare the data
    if(!web.getHostName().equals(WSTKConstants.getProperty(serverType + "." + "hostname")))
      return true;

    return false;
  }

  /* determine if the server port changed since the
   * last time we configured
   */
  protected boolean didPortChange() {
    //if this is the first time launching this utility
    //make sure that the port in the web panel
    //overwrites anything in the WSTKConstants
    if(firstTime)
      return true;

    String serverType = web.getSelectedServer().toLowerCase();
    //simple compare the data
    if(!web.getPort().equals(WSTKConstants.getProperty(serverType + "." + "port")))
      return true;

    return false;
  }

  /* determine if the server choice or its location changed since the
   * last time we configured
   */
  public boolean didServerChange() {
    //simple compare the data
    String serverType = web.getSelectedServer().toLowerCase();
    // SELECTED_SERVER is compared with the lowercased name, so it is expected to be stored in
    // lower case.
    if(!serverType.equals(WSTKConstants.SELECTED_SERVER))
      return true;

    if(!web.getServerLocation().equals(WSTKConstants.SERVER_LOCATION))
      return true;

    return false;
  }

  /* cascade check to determine if any data on the server
   * configuration has changed since the last time that the
   * tool was run
   */
  protected boolean didWebServersChange() {
    //if this is the first time launching this utility
    //always configure the server
    if(firstTime)
      return true;

    // Any single difference forces a full server reconfiguration. The checks stop at the first one
    // found.
    String serverType = web.getSelectedServer().toLowerCase();
    if(!serverType.equals(WSTKConstants.SELECTED_SERVER))
      return true;

    if(!web.getServerLocation().equals(WSTKConstants.SERVER_LOCATION))
      return true;

    if(services.isChanged())
      return true;

    // The user can force reconfiguration even when nothing else differs.
    if(web.isForceConfig())
      return true;

    //nothing has changed, no reason to reconfigure the server
    return false;
  }

  /* determine if the user changed any data in the UDDI worksheet
   * it is possible that the question has changed, however there
   * isn't a way to determine that, so we have to rely on the user
   * to change the worksheet appropriately
   */
  protected boolean didUDDIChange() {
    //always return true since we cannot figure out which UDDI questions may have changed.
    return true;
  }

  /* determine if the WSIL questions have changed since the last time
   * the tool has been run
   */
  protected boolean didWSILChange() {

    //get the old hostname and port values from the wsil.properties
    Properties props = new Properties();
    // If the file cannot be read, the error is printed and props stays empty. getProperty then
    // returns null, the equals tests fail, and WSIL is reported as changed.
    try {
      InputStream in = Util.getInputStream(FileGenerator.WSTK_HOME
        + FileGenerator.FILE_SEPARATOR + "services" + FileGenerator.FILE_SEPARATOR + "demos"
        + FileGenerator.FILE_SEPARATOR + "common" + FileGenerator.FILE_SEPARATOR + "client"
        + FileGenerator.FILE_SEPARATOR + "wsil.properties");
      try {
        props.load(in);
      } finally {
        in.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    String prop_host = props.getProperty("wsil.hostname");
    String prop_port = props.getProperty("wsil.port");

    //check to make sure these defaults are the same as what's currently in the UI
    if(!wsil.getPort().equals(prop_port))
      return true;

    if(!wsil.getHostName().equals(prop_host))
      return true;

    return false;
  }

  /* this function will determine if the configure tool was launched
   * for the first time, which is the case while the configure.lock
   * file still exists
   */
  protected void setFirstTime() {
    // doWork deletes configure.lock only after a fully successful run. After any failure or early
    // exit, the next launch is treated as a first run.
    File f = new File(FileGenerator.WSTK_HOME
      + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "configure.lock");

    if(f.exists())
      firstTime = true;
    else
      firstTime = false;
  }

  /* count the services and server specific steps that make up
   * the total number of steps of the progress bar
   */
  protected int calculateProgressBarMax() {
    //Get an accurate step count for the number of operation that
    //are to be performed.
    int steps = 1;

    // This count becomes the progress bar maximum, so it must stay in step with the work
    // doClientWork and doServerWork perform. With server roles only, Tomcat and 3 services, the
    // count is 1 + 3 + 5 = 9.
    if (FileGenerator.isClient) {
      if(didUDDIChange())
        steps++;

      if(didWSILChange())
        steps++;
    }

    if((FileGenerator.isServiceDesk) || (FileGenerator.isServiceSupplier)) {
      if(didWebServersChange() || didHostNameChange() || didPortChange()) {
        steps += services.getSelectedServices().length;
        //Some of this depends on which web server is selected.

        String serverType = web.getSelectedServer();
        if (serverType.equals("Tomcat"))
          steps += 5;
        else if (serverType.equals("WebSphere"))
          steps += 7;
        else //WebSphere SDK
          steps += 8;
      }
    } 

    return steps;
  }
    
  protected void doWork() {
    boolean clientConfigured = false;
    boolean serverConfigured = false;

    new CreateStartServer(web.getSelectedServer().toLowerCase(), web.getServerLocation());

    /* change to start service message */
    showStartServer();

    // This must run before calculateProgressBarMax and the work methods, because every
    // did...Change check starts from firstTime. Until this call, firstTime holds its initial true.
    setFirstTime();

    int rc = 0;  //return code from the worker method, non-zero indicates an error condition
 
    progress = new MonitorProgress(this, calculateProgressBarMax());
    //Disallow the user resizing of the progress bar on Windows
    if(System.getProperty("os.name").indexOf("Win") != -1)
      progress.setResizable(false);
    progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    progress.setLocationRelativeTo(this);
    progress.setVisible(true); 
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  //UI hasn't been disposed yet

    ConfigGenerator config = new ConfigGenerator();
    config.setServices(services.getSelectedServices());

    if (FileGenerator.isClient) {
      rc = doClientWork();
      // changed is reset after the client step, so the server step's flag reflects only the
      // server.
      if(changed) {
        clientConfigured=true;
        changed = false;
      }
    }

    // Server work is skipped when client work failed.
    if((rc == 0) && ((FileGenerator.isServiceDesk) || (FileGenerator.isServiceSupplier))) {
      rc = doServerWork();
      if(changed)
	serverConfigured = true;
    }

    setCursor(Cursor.getDefaultCursor());
    progress.dispose();  //make sure that we always get rid of this dialog whether or not we were successful

    if(rc == 0 && !clientConfigured && !serverConfigured)
      JOptionPane.showMessageDialog(this, 
        "The toolkit has already been configured, no further configuration was found necessary!");

    if(rc == 0 && clientConfigured && !serverConfigured)
      JOptionPane.showMessageDialog(this, 
        "The toolkit client has been successfully configured!");

    if(rc == 0 && serverConfigured) {
      String theServerType = "WebSphere SDK";
      String serverType = web.getSelectedServer();
      if ( serverType.equals("Tomcat") ) {
	theServerType = "Jakarta-Tomcat";
      }
      else if ( serverType.equals("WebSphere") ) {
	theServerType = "WebSphere";
      }

      JOptionPane.showMessageDialog(
        this,
        "The \"" + theServerType + "\" server has been configured for the Emerging Technologies Toolkit.");
      
      /* change to end service message */
      showEndServer();
    }

    // On failure the window stays open and configure.lock is kept.
    if(rc != 0) {
      JOptionPane.showMessageDialog(this, "There were problems.  Look in the file\n\""
        + FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "config.log\"");
    }

    //Close down the ConfigureDriver window
    if(rc == 0) {
      // Only a fully successful run removes configure.lock and exits.
      File f = new File(FileGenerator.WSTK_HOME
        + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "configure.lock");
      f.delete();
      dispose();
      System.exit(0);
    }
  }

  /* interact with the client configurators, and execute the worksheet editor if
   * the the users data has changed
   */
  protected int doClientWork() {
    int rc = 0;

    if(didClientHostNameChange() || didClientPortChange()) {
      changed = true;
      rc += clientStuff.doConfigureWork();
    }

    // didUDDIChange always returns true, so in client mode this always runs and always sets
    // changed. Every successful client run therefore reports the client as configured.
    if(didUDDIChange()) {
      changed = true;
      // Return codes are added together, and doWork treats a non-zero total as failure. WSIL work
      // still runs after a UDDI failure.
      rc += uddi.doConfigureWork(web);
    }

    if(didWSILChange()) {
      changed = true;
      rc += wsil.doConfigureWork();
    }
 
    return rc;
  }

  protected int doServerWork() {
    int rc = 0;

    //check to make sure that the server location that the 
    //user entered actually has a web application server installed
    if(web.checkServerLocation()) {
      if(rc == 0) {
        if(didWebServersChange() || didHostNameChange() || didPortChange()) {
          changed = true;
          // The selected services are configured only after the web server step returns 0.
          rc = web.doConfigureWork(services.getSelectedServices());  //configures web server
          if(rc == 0)
            rc = services.doConfigureWork();  //configures the selected services
        }
      }
    } 
    else {
      // the location holds no web application server: nothing is configured
      switchTab(0);
      rc = 1;
    }

    return rc;
  }

  protected void initializeGUIComponents() {
    // The title reads SERVER_WEBAPP_NAME, so main must update that property before the frame is
    // built.
    setTitle("ETTK Configuration Tool - " + WSTKConstants.SERVER_WEBAPP_NAME.toUpperCase() + " Track");

    //add the tab pane
    tabPane = new JTabbedPane();
    tabPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    getContentPane().add(tabPane, BorderLayout.CENTER);

    //add the individual panes
    clientStuff = new ConfigureHostAndPort(this);
    web = new ConfigureWebServices(this);
    wsil = new ConfigureWSIL(this);
    uddi = new ConfigureUDDI(this);
    services = new ConfigureServices(this);
    proxy = new ConfigureProxy(this);
    serverLinks = new ConfigureServerInfo(this);

    //Add sparingly, more wizard like behaviour...
    if((FileGenerator.isServiceDesk) || (FileGenerator.isServiceSupplier)) {
      tabPane.addTab("Server Info", serverLinks);
      tabPane.addTab("Configure WebServers", web);
      tabPane.addTab("ConfigureServices", services); 
    }

    //See if this is a client, and if it is, add the client tabs now.
    if (FileGenerator.isClient) {
      tabPane.addTab("Configure Client", clientStuff);
      tabPane.addTab("Configure WS-Inspection", wsil);
      tabPane.addTab("Configure Proxies", proxy);
      tabPane.addTab("Configure UDDI", uddi);
    }

    // At least one role flag must be set, otherwise there is no tab 0 to select.
    switchTab(0);  //start the user on their first tab

    //add the button panel
    backButton = new JButton("Back");
    backButton.addActionListener(this);

    nextButton = new JButton(" Next ");
    nextButton.addActionListener(this);
    getRootPane().setDefaultButton(nextButton);

    helpButton = new JButton("Help");
    helpButton.addActionListener(this);

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);

    //add the button panel
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(helpButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(cancelButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(backButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(nextButton);
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
    getContentPane().add(buttonPane, BorderLayout.SOUTH);

    setBackButtonEnabled(false);  //first screen doesn't allow a 'back'

    getRootPane().setDefaultButton(nextButton);

    // F1 anywhere in the window fires actionPerformed with the help button as source, which opens
    // help for the current tab.
    helpButton.registerKeyboardAction(
        this,  // the action listener
        "Help",  // the action command
        KeyStroke.getKeyStroke("F1"),  // keystroke to react to
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  protected void setBackButtonEnabled(boolean value) {
    backButton.setEnabled(value);
  }

  protected void setConfigureButtonText(String label) {
    nextButton.setText(label);
  }

  /* main method, allows the user to configure a local copy of a web server */
  public static void main(String[] args) {

    try {

      WSTKConstants.verifyTKHome();

      // Exactly one argument names the web application context. Properties are reloaded so that
      // everything built afterwards, including the title, sees the new value.
      if((args != null) && (args.length == 1)) {
        WSTKConstants.doUpdateProperty("wstk.webappName", args[0]); //set the context for the appropriate client
        WSTKConstants.loadProperties();                 //reload all of the property files to get updated values
      }

      // The look and feel is set before the frame is built, so its components use it.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      final ConfigureDriver gui = new ConfigureDriver();
      gui.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });

      gui.setResizable(true);
      gui.setVisible(false); 
      gui.setSize(572, 467);
      // 286 and 233 are half of 572 and 467, rounded down, so the window's centre sits at the
      // screen centre.
      gui.setLocation((SCR_W/2) - 286, (SCR_H/2) - 233);   //manually center the window on the screen
      gui.show(); 
      gui.setVisible(true);
    }
    catch (Throwable exception) {
      System.err.println("Exception occurred in main() of JFrame");
      exception.printStackTrace(System.out);
    }
  }
}
