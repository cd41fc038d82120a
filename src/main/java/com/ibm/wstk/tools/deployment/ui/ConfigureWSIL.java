/*
 * A Swing configuration panel that collects the host name and port of a WS-Inspection server and
 * writes them through WSILPropertiesFileChanger. Both fields start from the driver's client host
 * and port. validateData copies the field text into saved fields, and from then on getHostName and
 * getPort return the saved values instead of the live text. Each setVisible call refills the
 * fields from those saved values, or from the driver before anything is saved. doConfigureWork
 * reports progress to the driver and builds the document.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.tools.deployment.WSILPropertiesFileChanger;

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

public class ConfigureWSIL
	extends ConfigurePanel {
    
	private JTextField hostName = null;
	private JTextField port = null;		
	private JLabel titleLbl2 = null;

	private ConfigureDriver driver = null;
	
	/**
	 * These stay null until validateData first runs. After that they fix the values
	 * doConfigureWork uses, even if the fields are edited again.
	 */
	private String portSaved = null;
	private String hostNameSaved = null;	
	
	public ConfigureWSIL(ConfigureDriver driver) {
		this.driver = driver;
		initialize();
	}    

	protected String getHelpPage() {
		return "com/ibm/wstk/tools/deployment/doc/confwsil.html";
	}
	
	/**
	 * Returns 0 if buildDocument succeeds and 1 otherwise, the same result codes as the UDDI
	 * panel's doConfigureWork. The port is passed ahead of the host name.
	 */
	public int doConfigureWork() {

		driver.progressStep("Configuring WSIL");

		WSILPropertiesFileChanger props =
			new WSILPropertiesFileChanger(this.getPort(), this.getHostName());
		boolean success = props.buildDocument();

		return (success)? 0 : 1;       
	}	
	
	protected String getHostName() {
		if (hostNameSaved == null)
			return hostName.getText();
		else
			return hostNameSaved;
	}

	protected String getPort() {
		if (portSaved == null)
			return port.getText();
		else
			return portSaved;
	}

	/**
	 * Both values are saved before they are checked, so even an empty entry is stored and later
	 * returned by the getters. If either field is empty, a modal message is shown and false is
	 * returned.
	 */
	public boolean validateData() {
		portSaved = port.getText();
		hostNameSaved = hostName.getText();
		if (portSaved != null && portSaved.length() > 0 &&	hostNameSaved != null && hostNameSaved.length() > 0 ) {
			return true;
		} else {
			JOptionPane.showMessageDialog(
				this,
				"Please type a valid port or hostname for finding services.");
		}
		return false;
	}

	protected void initialize() {
		this.initializeGUIComponents();      
	}

	protected void initializeGUIComponents() {
		this.setLayout(new BorderLayout());

		JPanel middle = new JPanel();
		GridBagLayout gLayout = new GridBagLayout();
		GridBagConstraints gConstraints = new GridBagConstraints();
		gConstraints.insets = new Insets(0, 0, 0, 0);
		middle.setLayout(gLayout);

		gConstraints.insets.top = 0;
		gConstraints.insets.bottom = 0;
		gConstraints.insets.left = 0;
		gConstraints.insets.right = 0;
		gConstraints.gridx = 1;
		gConstraints.gridy = 0;
		gConstraints.gridwidth = 3;
		gConstraints.weighty = 0.0;
		gConstraints.anchor = GridBagConstraints.WEST;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;

		// The 60-column, one-row text area sets the preferred width of the grid. Being read-only,
		// borderless and transparent, it acts as a wrapping label.
		JTextArea titleLbl1 = new JTextArea(1,60);
		titleLbl1.setForeground( Color.blue.brighter() );
		titleLbl1.setLineWrap( true );
		titleLbl1.setWrapStyleWord( true );
		titleLbl1.setEditable( false );
		titleLbl1.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        titleLbl1.setOpaque( false );
		titleLbl1.setText("The Web Services Inspection Language is a new specification that "+
            "provides a simple service discovery method.  You can now use either the WS-Inspection service or UDDI for service discovery.  "+
            "Press the Help button for additional information.");
		gLayout.setConstraints(titleLbl1, gConstraints);
		middle.add(titleLbl1);

		gConstraints.insets = new Insets(10, 0, 0, 10);
		gConstraints.gridx = 1;
		gConstraints.gridy = 1;
		gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 3;
		titleLbl2 = new JLabel();
        titleLbl2.setText("Please enter the Host name and Port for a WSIL server:");
		gLayout.setConstraints(titleLbl2, gConstraints);
		middle.add(titleLbl2);

		JLabel portLbl = new JLabel("WS-Inspection Port Number");		
		JLabel hostNameLbl = new JLabel("WS-Inspection Host Name");			
		
		// Each field is filled with the driver's current client value, which makes the client port
		// and host the default WSIL server.
		port = new JTextField(driver.getClientPort());
		hostName = new JTextField(driver.getClientHostName());
		
		// Labels go in column 1 and fields in column 2, spanning two cells. Row 2 is left empty,
		// and GridBagLayout gives it no height.
		gConstraints.insets = new Insets(10, 0, 0, 10);
		gConstraints.gridx = 1;
		gConstraints.gridy = 3;
		gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 1;
		gLayout.setConstraints(portLbl, gConstraints);
		middle.add(portLbl);
		gConstraints.gridx = 2;
		gConstraints.gridy = 3;
        gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 2;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(port, gConstraints);
		middle.add(port);

		gConstraints.insets = new Insets(10, 0, 0, 10);
		gConstraints.gridx = 1;
		gConstraints.gridy = 4;
		gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 1;
        gLayout.setConstraints(hostNameLbl, gConstraints);
		middle.add(hostNameLbl);
		gConstraints.gridx = 2;
		gConstraints.gridy = 4;
        gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 2;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(hostName, gConstraints);
		middle.add(hostName);
		
   
		((BorderLayout) getLayout()).setVgap(10);
		this.add(middle, BorderLayout.CENTER);
    
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));           
	}
    
	/**
	 * Runs on every show or hide and resets both fields, so edits made since the last validateData
	 * are discarded. Each field gets the value saved by validateData, or the driver's current
	 * client port and host while nothing is saved.
	 */
	public void setVisible(boolean b) {
		if (portSaved !=null && portSaved != driver.getClientPort()) 
            port.setText(portSaved);
        else
            port.setText(driver.getClientPort() );
		if (hostNameSaved != null && hostNameSaved != driver.getClientHostName()) 
            hostName.setText(hostNameSaved);
        else
            hostName.setText(driver.getClientHostName() );
		super.setVisible(b);
	}	
    
	public static void main (String[] args)
    {
    }

}
