/*
 * A Swing panel, driven by a ConfigureDriver, where the user picks a UDDI registry and sets its
 * user id, password and inquiry and publish URLs. Picking a radio button runs itemStateChanged. It
 * fills the fields from WSTKConstants properties keyed by that button's action command. For the
 * other-registry choice it also repoints the URLs at the driver's client host and port.
 * validateData checks the user id. doConfigureWork then passes the registry, user id and password
 * to ConfigureUDDICmd, and adds the typed URLs only for the other registry.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.ConfigureUDDICmd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class ConfigureUDDI
	extends ConfigurePanel
	implements ItemListener {

	JTextField password = null;
	JTextField userID = null;
	private JLabel titleLbl2 = null;

	/**
	 * Keeps exactly one registry button selected. The selected button's action command names the
	 * registry in property keys, in getRegistry and in the ConfigureUDDICmd constructor.
	 */
	private ButtonGroup bgroup = null;

	private AbstractButton testBtn = null;
	private AbstractButton publicBtn = null;
	/**
	 * The other-registry button is the only choice whose inquiry and publish URLs are enabled for
	 * editing and sent to configureOtherUDDI.
	 */
	AbstractButton localBtn = null;

	private AbstractButton mstestBtn = null;
	private AbstractButton mspublicBtn = null;
	private AbstractButton saptestBtn = null;

	private ConfigureDriver driver = null;
	private JTextField inquiry = null;
	private JTextField publish = null;

	public ConfigureUDDI(ConfigureDriver driver) {
		this.driver = driver;
		initialize();
	}

	protected String getHelpPage() {
		return "com/ibm/wstk/tools/deployment/doc/confuddi.html";
	}

	/**
	 * Returns 1 as soon as configure fails against the driver's client host and port, and 0
	 * otherwise. The other-registry URLs are applied only after configure succeeds, and only while
	 * that button is selected.
	 */
	public int doConfigureWork(ConfigureWebServices web) {
		int rc = 0;
		String uddiUser = this.userID.getText();
		String uddiPW = this.password.getText();
		String uddiRegistry = bgroup.getSelection().getActionCommand();

		driver.progressStep("Configuring UDDI Registry Information");
		ConfigureUDDICmd confUDDI =
			new ConfigureUDDICmd(uddiRegistry, uddiUser, uddiPW);

		if (!confUDDI
			.configure(driver.getClientHostName(), driver.getClientPort())) {
			return 1;
		}

		if (localBtn.isSelected()) {
			confUDDI.configureOtherUDDI(inquiry.getText(), publish.getText());
		}

		System.out.println("The UDDI Registry Configuration completed.");

		return rc;
	}

	/**
	 * Only the user id must be non-empty; the password and URLs are not checked. An empty user id
	 * shows a modal message and returns false.
	 */
	public boolean validateData() {
		String uddiUser = this.userID.getText();

		if (uddiUser != null && uddiUser.length() > 0) {
			return true;
		} else {
			JOptionPane.showMessageDialog(
				this,
				"Please type a valid userID for the selected UDDI Registry.");
		}
		return false;
	}

	protected String getUserID() {
		return userID.getText();
	}

	protected String getPassword() {
		return password.getText();
	}

	protected String getRegistry() {
		return bgroup.getSelection().getActionCommand();
	}

	/**
	 * The listener is added to the driver window, not to this panel. It runs on every activation
	 * of that window and re-enables the credential fields only while the other registry is
	 * selected.
	 */
	protected void initialize() {
		this.initializeGUIComponents();
		driver.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {				
				if (localBtn.isSelected()) {
					userID.setEnabled(true);
					password.setEnabled(true);
				}
			}

		});
	}

	/**
	 * Item listeners are attached before any button is selected. That way the setSelected calls at
	 * the end of this method run itemStateChanged and fill the fields from properties.
	 */
	protected void initializeGUIComponents() {
		this.setLayout(new BorderLayout());

		testBtn = new JRadioButton("IBM UDDI Test Registry");
		testBtn.setActionCommand("ibmtest");
		publicBtn = new JRadioButton("IBM UDDI Public Registry");
		publicBtn.setActionCommand("ibmpublic");
		localBtn = new JRadioButton("Other UDDI Registry");
		localBtn.setActionCommand("otheruddi");

		mstestBtn = new JRadioButton("Microsoft UDDI Test Registry");
		mstestBtn.setActionCommand("mstest");
		mspublicBtn = new JRadioButton("Microsoft UDDI Public Registry");
		mspublicBtn.setActionCommand("mspublic");
		saptestBtn = new JRadioButton("SAP UDDI Test Registry");
		saptestBtn.setActionCommand("saptest");

		bgroup = new ButtonGroup();
		bgroup.add(testBtn);
		bgroup.add(publicBtn);
		bgroup.add(localBtn);
		bgroup.add(mstestBtn);
		bgroup.add(mspublicBtn);
		bgroup.add(saptestBtn);

		testBtn.addItemListener(this);
		publicBtn.addItemListener(this);
		localBtn.addItemListener(this);
		mstestBtn.addItemListener(this);
		mspublicBtn.addItemListener(this);
		saptestBtn.addItemListener(this);

		JPanel middle = new JPanel();
		GridBagLayout gLayout = new GridBagLayout();
		GridBagConstraints gConstraints = new GridBagConstraints();
		gConstraints.insets = new Insets(0, 0, 0, 0);
		middle.setLayout(gLayout);

		// Labels sit in grid column 1 and inputs in column 2, spanning two cells. Registry buttons
		// use rows 2 to 6 and the credential and URL fields rows 10 to 13. GridBagLayout gives
		// unused row numbers no height, so the gaps leave no space.
		gConstraints.insets.top = 10;
		gConstraints.insets.bottom = 0;
		gConstraints.insets.left = 20;
		gConstraints.insets.right = 20;
		gConstraints.gridx = 1;
		gConstraints.gridy = 0;
		gConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gConstraints.weighty = 0.0;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;

		// A read-only, borderless, transparent text area is used so the long intro wraps at word
		// boundaries like a multi-line label.
		JTextArea titleLbl1 = new JTextArea();
		titleLbl1.setForeground( Color.blue.brighter() );
		titleLbl1.setLineWrap( true );
		titleLbl1.setWrapStyleWord( true );
		titleLbl1.setEditable( false );
		titleLbl1.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        titleLbl1.setOpaque( false );
		titleLbl1.setText(
			"UDDI can be used to publish and find service descriptions.  You can now use either the WS-Inspection service or UDDI for service discovery.  Press the Help button for additional information.");
		gLayout.setConstraints(titleLbl1, gConstraints);
		middle.add(titleLbl1);

		gConstraints.insets = new Insets(10, 20, 0, 10);
		gConstraints.gridx = 1;
		gConstraints.gridy = 1;
		gConstraints.weighty = 0.0;
		gConstraints.gridwidth = 2;
		titleLbl2 = new JLabel();
		titleLbl2.setText(
			"Please select the UDDI registry you wish to configure:");
		gLayout.setConstraints(titleLbl2, gConstraints);
		middle.add(titleLbl2);

		gConstraints.insets = new Insets(0, 20, 0, 20);
		gConstraints.anchor = GridBagConstraints.CENTER;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;

		gConstraints.gridwidth = 2;
		gConstraints.gridx = 1;
		gConstraints.gridy = 2;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(testBtn, gConstraints);
		middle.add(testBtn);

		gConstraints.gridx = 1;
		gConstraints.gridy = 4;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(mstestBtn, gConstraints);
		middle.add(mstestBtn);

		gConstraints.gridx = 1;
		gConstraints.gridy = 5;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(saptestBtn, gConstraints);
		middle.add(saptestBtn);

		gConstraints.gridx = 1;
		gConstraints.gridy = 6;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(localBtn, gConstraints);
		middle.add(localBtn);

		JLabel IDLbl = new JLabel("UDDI Userid");
		JLabel PWLbl = new JLabel("UDDI Password");

		JLabel inquiryLabel = new JLabel("UDDI Inquiry URL");
		JLabel publishLabel = new JLabel("UDDI Publish URL");

		userID = new JTextField();
		password = new JTextField();

		inquiry = new JTextField();
		publish = new JTextField();

		gConstraints.insets = new Insets(10, 20, 0, 20);
		gConstraints.gridx = 1;
		gConstraints.gridy = 10;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(IDLbl, gConstraints);
		middle.add(IDLbl);
		gConstraints.gridwidth = 2;
		gConstraints.gridx = 2;
		gConstraints.gridy = 10;
		gConstraints.weighty = 0.0;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(userID, gConstraints);
		middle.add(userID);

		gConstraints.insets = new Insets(10, 20, 0, 20);

		gConstraints.gridwidth = 1;
		gConstraints.gridx = 1;
		gConstraints.gridy = 11;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(PWLbl, gConstraints);
		middle.add(PWLbl);
		gConstraints.gridwidth = 2;
		gConstraints.gridx = 2;
		gConstraints.gridy = 11;
		gConstraints.weighty = 0.0;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(password, gConstraints);
		middle.add(password);

		gConstraints.insets = new Insets(10, 20, 0, 20);

		gConstraints.gridwidth = 1;
		gConstraints.gridx = 1;
		gConstraints.gridy = 12;
		gConstraints.weighty = 0.0;
		gLayout.setConstraints(inquiryLabel, gConstraints);
		middle.add(inquiryLabel);
		gConstraints.gridwidth = 2;
		gConstraints.gridx = 2;
		gConstraints.gridy = 12;
		// The inquiry field's weightx of .5 hands the panel's spare width to its columns. It is
		// reset to 0 for the publish row.
		gConstraints.weightx = .5;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(inquiry, gConstraints);
		middle.add(inquiry);

		gConstraints.insets = new Insets(10, 20, 0, 20);

		gConstraints.gridwidth = 1;
		gConstraints.gridx = 1;
		gConstraints.gridy = 13;
		gConstraints.weightx = 0.0;
		gLayout.setConstraints(publishLabel, gConstraints);
		middle.add(publishLabel);
		gConstraints.gridwidth = 2;
		gConstraints.gridx = 2;
		gConstraints.gridy = 13;
		gConstraints.weightx = 0.0;
		gConstraints.fill = GridBagConstraints.HORIZONTAL;
		gLayout.setConstraints(publish, gConstraints);
		middle.add(publish);

		((BorderLayout) getLayout()).setVgap(10);
		this.add(middle, BorderLayout.CENTER);

		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		String selected = WSTKConstants.UDDI_REGISTRY_NAME;
		// Selecting the test registry first guarantees the group has a selection, which
		// getRegistry and doConfigureWork read without a null check. UDDI_REGISTRY_NAME overrides
		// it only for otheruddi, mstest or saptest; any other value, such as ibmpublic, leaves the
		// test registry selected.
		testBtn.setSelected(true);
		
		if (selected.equals("otheruddi")) {
			localBtn.setSelected(true);
		} else if (selected.equals("mstest")) {		
			mstestBtn.setSelected(true);
		} else if (selected.equals("saptest")) {			
			saptestBtn.setSelected(true);
		}
	}
	
	/**
	 * Rewrites the URLs only when the panel is being shown with the other registry selected, then
	 * shows or hides it as usual.
	 */
	public void setVisible(boolean b) {
		if (localBtn.isSelected() && b) {
			if (driver.getSelectedServer().equals("WebSphereLegolas")) {
				this.inquiry.setText(
					"https://"
						+ driver.getClientHostName()
						+ ":6443"
						+ getURLEnd(
							WSTKConstants.getProperty(
								"uddi.inquiry.otheruddi")));
				this.publish.setText(
					"https://"
						+ driver.getClientHostName()
						+ ":6443"
						+ getURLEnd(
							WSTKConstants.getProperty(
								"uddi.publish.otheruddi")));
			} else {
				this.inquiry.setText(parseURL(this.inquiry.getText()));
				this.publish.setText(parseURL(this.publish.getText()));
			}
		}
		super.setVisible(b);
	}

	/**
	 * Both the select and the deselect event arrive here. Each reads the group's current
	 * selection, not the event's item, and reloads all four fields from keys such as
	 * uddi.userid.mstest, so typed edits are replaced on every change. The URL fields are disabled
	 * first and re-enabled only for the other registry.
	 */
	public void itemStateChanged(ItemEvent ie) {
		inquiry.setEnabled(false);
		publish.setEnabled(false);

		userID.setText(
			WSTKConstants.getProperty(
				"uddi.userid." + bgroup.getSelection().getActionCommand()));
		password.setText(
			WSTKConstants.getProperty(
				"uddi.cred." + bgroup.getSelection().getActionCommand()));
		inquiry.setText(
			WSTKConstants.getProperty(
				"uddi.inquiry." + bgroup.getSelection().getActionCommand()));
		publish.setText(
			WSTKConstants.getProperty(
				"uddi.publish." + bgroup.getSelection().getActionCommand()));

		if (localBtn.isSelected()) {
			inquiry.setEnabled(true);
			publish.setEnabled(true);
			// The loaded other-registry URLs are first pointed at the client host and port. For
			// WebSphereLegolas they are then replaced again by the https form on port 6443.
			this.inquiry.setText(parseURL(this.inquiry.getText()));
			this.publish.setText(parseURL(this.publish.getText()));
			if (driver.getSelectedServer().equals("WebSphereLegolas")) {
				this.inquiry.setText(
					"https://" + driver.getClientHostName() + ":6443" + this.getURLEnd(WSTKConstants.getProperty("uddi.inquiry.otheruddi")));
				this.publish.setText(
					"https://" + driver.getClientHostName() + ":6443" + this.getURLEnd(WSTKConstants.getProperty("uddi.publish.otheruddi")));
			}
		}
	}

	private String parseURL(String aURL) {
		String wholePart = aURL;
		int index = wholePart.indexOf("://") + 3;
		String firstPart = wholePart.substring(0, index);
		String lastPart = getURLEnd(aURL);

		return firstPart + driver.getClientHostName() + ":" + driver.getClientPort() + lastPart;
	}

	private String getURLEnd(String aURL) {
		String wholePart = aURL;
		int index = wholePart.indexOf("://") + 3;
		// a URL without a path keeps none
		int slash = wholePart.indexOf("/", index);
		String lastPart = slash == -1 ? "" : wholePart.substring(slash);

		return lastPart;
	}

	public static void main(String[] args) {
	}

	public void valueChanged(ListSelectionEvent e) {
  }

}
