/*
 * Builds a read-only information page for the deployment wizard. A wrapped notice sits at the top
 * and a grid in the center holds three rows, each pairing a name label with a download address.
 * The page performs no configuration: doConfigureWork returns 0 without side effects and
 * validateData always returns true, so it never blocks the wizard from moving on. getHelpPage
 * supplies the help resource path for this page.
 */
package com.ibm.wstk.tools.deployment.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ConfigureServerInfo extends ConfigurePanel
{
    private JLabel titleLbl2 = null;
		private ConfigureDriver driver = null;

    /**
     * The driver is stored before initialize runs, so it is available while the components are
     * built.
     */
    public ConfigureServerInfo(ConfigureDriver driver)
    {
        this.driver = driver;
        initialize();
    }

	protected String getHelpPage()
	{    
		return "com/ibm/wstk/tools/deployment/doc/confweb.html";	    
	}  


	public int doConfigureWork()
	{
		return 0;	  
	}
	
	public boolean validateData()
	{
		return true;	  
	}
    
	protected void initialize()
	{
		initializeGUIComponents();
	}

	protected void initializeGUIComponents()		   	
	{
		setLayout(new BorderLayout());

		// A JTextArea is used rather than a label so the long notice wraps at word boundaries; it
		// is made non-editable and non-opaque so it reads as plain text on the panel background.
		JTextArea titleLbl1 = new JTextArea(1, 60);
		titleLbl1.setForeground(Color.blue.brighter());
		titleLbl1.setLineWrap(true);
		titleLbl1.setWrapStyleWord(true);
		titleLbl1.setEditable(false);
		titleLbl1.setBorder(new EmptyBorder(10,40,0,30)); // top, left, bottom, right
		titleLbl1.setOpaque(false);
		titleLbl1.setText("The Emerging Technologies Toolkit does not include an embedded Application Server.  If you have not already installed an Application Server, please download and configure one of the supported Application Servers before continuing this configuration process.  ");



		// The address goes in a non-editable text field rather than a label, so the user can
		// select and copy it while it cannot be changed.
		JTextField wsLegolas = new JTextField("http://www-106.ibm.com/developerworks/webservices/wsdk");
		wsLegolas.setToolTipText("IBM WebSphere SDK for Web Services");
		wsLegolas.setOpaque(false);
		wsLegolas.setEditable(false);
		wsLegolas.setForeground(Color.blue);

		JTextField jt = new JTextField("http://apache.webmeta.com/jakarta/tomcat-4/binaries/");
		jt.setToolTipText("Jakarta-Tomcat is an open source application server");
		jt.setOpaque(false);
		jt.setEditable(false);
		jt.setForeground(Color.blue);
		
		
		JTextField ws40 = new JTextField("http://www14.software.ibm.com/webapp/download/search.jsp?go=y&rs=wastrial");
		ws40.setToolTipText("Websphere Application Server Version 5.0");
		ws40.setOpaque(false);
		ws40.setEditable(false);
		ws40.setForeground(Color.blue);


		JLabel wsLegolasLbl = new JLabel("WebSphere SDK");
		JLabel jtLbl = new JLabel("Jakarta-Tomcat");
		JLabel ws40Lbl = new JLabel("WebSphere(V5.0)");

		JPanel middle = new JPanel();	
		GridBagLayout gLayout = new GridBagLayout();	
		GridBagConstraints gConstraints = new GridBagConstraints();	  
		gConstraints.insets = new Insets(10,0,0,0);	  
		middle.setLayout(gLayout);	  
	 
		gConstraints.gridx = 1;
		gConstraints.gridy = 0;
		gConstraints.gridwidth = 3;	  
	 	gConstraints.weighty = 0;
	  	gConstraints.anchor = GridBagConstraints.WEST ;
		gConstraints.insets = new Insets(10,10,0,10);

		// Column 1 holds the labels and columns 2–3 hold the address fields. One constraints
		// object is reused, and GridBagLayout copies it on setConstraints, so later changes affect
		// only the components added afterwards.
		gConstraints.gridx = 1;
		gConstraints.gridy = 1;
	 	gConstraints.weighty = 0;
		gConstraints.gridwidth = 1;
    	gLayout.setConstraints(wsLegolasLbl,gConstraints);
		middle.add(wsLegolasLbl);

		// The field's left inset is 0 so it sits directly beside its label, which already has a
		// 10-pixel right inset.
		gConstraints.insets = new Insets(10,0,0,10);
	
		gConstraints.gridx = 2;
		gConstraints.gridy = 1;
	 	gConstraints.weighty = 0;
		// A weightx of .5 with horizontal fill lets the address fields take up extra width. Fill
		// stays HORIZONTAL for the later rows because the constraints object is never reset.
		gConstraints.weightx = .5;
		gConstraints.gridwidth = 2;
	  	gConstraints.fill = GridBagConstraints.HORIZONTAL;

    	gLayout.setConstraints(wsLegolas,gConstraints);
		middle.add(wsLegolas);

		gConstraints.insets = new Insets(10,10,0,10);
	
		gConstraints.gridx = 1;
		gConstraints.gridy = 2;
	 	gConstraints.weighty = 0;
		// Labels get no extra width, so any growth goes to the field in the same row.
		gConstraints.weightx = 0;
		gConstraints.gridwidth = 1;
    	gLayout.setConstraints(jtLbl,gConstraints);
		middle.add(jtLbl);

		gConstraints.insets = new Insets(10,0,0,10);
	
		gConstraints.gridx = 2;
		gConstraints.gridy = 2;
	 	gConstraints.weighty = 0;
		gConstraints.gridwidth = 2;
    	gLayout.setConstraints(jt,gConstraints);
		middle.add(jt);

		gConstraints.insets = new Insets(10,10,0,10);
	
		gConstraints.gridx = 1;
		gConstraints.gridy = 3;
	 	gConstraints.weighty = 0;
	 	gConstraints.gridwidth = 1;
    	gLayout.setConstraints(ws40Lbl,gConstraints);
		middle.add(ws40Lbl);

		gConstraints.insets = new Insets(10,0,0,10);
	
		gConstraints.gridx = 2;
		gConstraints.gridy = 3;
	 	gConstraints.weighty = 0;
		gConstraints.gridwidth = 2;
    	gLayout.setConstraints(ws40,gConstraints);
		middle.add(ws40);		
	    
		((BorderLayout)getLayout()).setVgap(5);
		add(titleLbl1,BorderLayout.NORTH);
		add(middle,BorderLayout.CENTER);	  
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));		
    }
}
