/*
 * Shows one checkbox per service reported by FileGenerator.getAllServices, each paired with a
 * label holding the service's last path segment. Checkboxes start selected according to
 * services.list in the toolkit home directory, or all selected when that file does not exist.
 * doConfigureWork writes the selection back to that file, and getSelectedServices maps the boxes
 * to services purely by index. Services named by FileGenerator.validateServices are tinted red and
 * disabled, and "common" is always disabled. A nested listener records any toggle, showing the
 * page warns about invalid services, and becoming visible after the driver reports a server change
 * selects every box.
 */
package com.ibm.wstk.tools.deployment.ui;

import com.ibm.wstk.tools.deployment.FileGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ConfigureServices extends ConfigurePanel implements ComponentListener
{
	private JLabel titleLbl2 = null;
	private ConfigureDriver driver = null;
	/**
	 * Holds the checkboxes in the same order as the getAllServices array used at build time, so
	 * index i corresponds to service i.
	 */
	private Vector boxes = new Vector();
	/**
	 * Set while building the list if any service equals an entry from validateServices;
	 * componentShown reads it and nothing here clears it.
	 */
	private boolean aBadServiceDetected = false;
	private boolean changed = false;
	private ChangeListener changeListener = new ChangeListener();
	/**
	 * Cached services.list contents as space-separated names with leading and trailing spaces;
	 * null means the file has not been read yet.
	 */
	private String servicesList = null;
	/**
	 * Static, so the value is shared by all instances; getSelectedServices sets it to true when a
	 * selected path contains "wsfrDemo", and this class never sets it back to false.
	 */
	protected static boolean deployWSFR = false;


	public ConfigureServices(ConfigureDriver driver)
	{
		this.driver = driver;
		initialize();
		addComponentListener(this);
	}

	protected String getHelpPage()
	{
		return "com/ibm/wstk/tools/deployment/doc/confserv.html";
	}

	public boolean isChanged()
	{
		return changed;
	}

	public int doConfigureWork()
	{

		// Overwrites services.list with one name per line, taking the text after the last
		// separator. For example, with "/" as the separator, ".../samples/stock" is written as
		// "stock".
		File file =new File(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR+ "services.list");
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			try {
				String[] selected = getSelectedServices();
				int last;
				for(int i=0;i<selected.length;i++)
				{
					last = selected[i].lastIndexOf(FileGenerator.FILE_SEPARATOR);
					fos.write((selected[i].substring(last+1) + "\n").getBytes());
				}
			} finally {
				fos.close();
			}
		}
		catch(Exception ee)
		{
			// Errors are printed and swallowed, so the method still returns 0.
			System.out.println("exception thrown");
			ee.printStackTrace();
		}

		// Clears the cache so the next shouldItBeChecked call rereads the file that was just
		// written.
		servicesList = null;

	    return 0;

	}

	/**
	 * Pairs each service with the checkbox at the same index, which requires getAllServices to
	 * return the same entries in the same order as when the boxes were built.
	 */
	public String[] getSelectedServices()
	{
		Vector tmpCollect = new Vector();
		String[] allServices = FileGenerator.getAllServices();

		for(int i=0;i<allServices.length;i++)
		{
			if(((JCheckBox)boxes.elementAt(i)).isSelected())
		  {
				tmpCollect.add(allServices[i]);
				if(allServices[i].indexOf("wsfrDemo") != -1)
					deployWSFR = true;
			}
		}

		return (String[])tmpCollect.toArray(new String[0]);

	}


	public boolean validateData()
	{
		return true;
	}

  public void componentHidden(ComponentEvent e){}
  public void componentMoved(ComponentEvent e){}
  public void componentResized(ComponentEvent e){}
  /**
   * The warning appears every time the page is shown while the flag is set.
   */
  public void componentShown(ComponentEvent e)
	{
		if(aBadServiceDetected)
		{
			JOptionPane.showMessageDialog(this, "An error was detected in one of the services. " +
																		  "Services that contain \n" +
																		  "an error will be disabled and highlighted  in red.  The errors are \n" +
																		  "listed in the file\n" +
																		  "\"" +
																		  FileGenerator.WSTK_HOME +
																		  FileGenerator.FILE_SEPARATOR +
																		  "bin" +
																	  	FileGenerator.FILE_SEPARATOR +
																	  	"config.log\""
																		  );
		}
	}

	/**
	 * Returns true when no services.list exists (everything starts selected) or when the name is
	 * "common". Otherwise it matches the name padded with spaces: lines "a" and "bc" give " a bc
	 * ", so searching for " b " fails and no partial name is matched.
	 */
	public boolean shouldItBeChecked(String service)
	{
		File aFile = new File(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services.list");
		if(!aFile.exists())
			return true;
		if(service.equals("common")) //must always be true
			return true;

		if(servicesList == null)
		{
			try
			{
				FileInputStream fis = new FileInputStream(aFile);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer(" ");
				String s;
				try {
					while ((s = br.readLine()) != null)
					{
						buffer.append(s.trim());
						buffer.append(" ");
					}
				} finally {
					br.close();
				}

				servicesList = buffer.toString();
			}
			catch(Exception ee)
			{
				System.out.println("exception thrown");
				ee.printStackTrace();
			}
		}

		if(servicesList.indexOf(" " + service + " ") >-1)
			return true;
		else
			return false;
	}

	/*
	 * When the user changes the selected server on the server page,
	 * every service is checked irrespective of what is in the
	 * services.list file already on disk
	 */	
	public void checkEveryService()
	{
		for(int i=0;i<boxes.size();i++)
		{
		  ((JCheckBox)boxes.elementAt(i)).setSelected(true);
		}	  
	}
	
	public void setVisible(boolean b)
	{
		// The boxes are selected before super.setVisible so the page first appears with its
		// updated state; this includes disabled boxes.
		if(b == true && driver.didServerChange())
		{
		  checkEveryService();
		}	
		
		super.setVisible(b);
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
		titleLbl1.setBorder(new EmptyBorder(10,30,0,20)); // top, left, bottom, right
		titleLbl1.setOpaque(false);

		titleLbl1.setText("The following services are selectable.  When configuring a Tomcat server, " +
																 "please be cautious because this tool " +
																 "generates a war file " +
																 "in the jakarta-tomcat/webapps directory and can " +
																 "overlay a similarly named war file.  Further, the webapps directory " +
																 "generated from this war file by Tomcat is removed before the war file is created");


		JPanel middle = new JPanel();
		JPanel left = new JPanel();
		JPanel right = new JPanel();
		middle.setOpaque(false);
		middle.setLayout(new BorderLayout());
		left.setOpaque(false);
		right.setOpaque(false);
		left.setLayout(new BoxLayout(left,BoxLayout.Y_AXIS));
		right.setLayout(new BoxLayout(right,BoxLayout.Y_AXIS));

		String[] services = FileGenerator.getAllServices();
		String[] badServices = FileGenerator.validateServices();
		boolean isBadService = false;

		JLabel tmpLabel = null;
		JCheckBox box = null;

		int row;
		for(row=0;row<services.length;row++)
		{
			isBadService = false;

			for(int j=0;j<badServices.length;j++)
			{
				if(badServices[j].equals(services[row]))
				{
				  isBadService = true;
				  aBadServiceDetected = true;
				  break;
				}	
			}	

			// The checkbox text is the last two path segments. For "x/samples/stock" with "/",
			// last is 9, nextToLast is 1, and the text is "samples/stock". If there is only one
			// separator, nextToLast is -1 and the whole string is used.
			int last = services[row].lastIndexOf(FileGenerator.FILE_SEPARATOR);
			int nextToLast = services[row].lastIndexOf(FileGenerator.FILE_SEPARATOR,last-1);
			box = new JCheckBox(services[row].substring(nextToLast+1));

      if(isBadService)
				box.setBackground(Color.red.brighter());
						
			box.setOpaque(false);
			box.setSelected(shouldItBeChecked(services[row].substring(last+1)));

			// From the third row on, an equal spacer goes into both columns so each label stays
			// level with its checkbox.
			if(row>1)
			{
				left.add(Box.createRigidArea(new Dimension(10,1)));
				right.add(Box.createRigidArea(new Dimension(10,1)));
			}

			// "common" and invalid services are locked, so the user cannot change their preset
			// state.
			if(services[row].substring(last+1).equals("common") || isBadService)
			  box.setEnabled(false);
			  
		  box.addItemListener(changeListener);
			tmpLabel = new JLabel(services[row].substring(last+1));
			// The label is given the checkbox's sizes so the two BoxLayout columns keep matching
			// row heights.
			tmpLabel.setMinimumSize(box.getMinimumSize());
			tmpLabel.setPreferredSize(box.getPreferredSize());
			tmpLabel.setMaximumSize(box.getMaximumSize());

			boxes.add(box);
			left.add(box);
			right.add(tmpLabel);
		}

		middle.add(left,BorderLayout.CENTER);
		middle.add(right,BorderLayout.EAST);
		JScrollPane sp = new JScrollPane(middle);
		sp.setOpaque(false);
		// The scroll step is the view height divided by the row count, giving roughly one row per
		// step; zero rows divides by 1 to avoid division by zero.
		sp.getVerticalScrollBar().setUnitIncrement(sp.getViewport().getViewSize().height /
						(row == 0 ? 1:row));
		sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,30,10,20),
																										sp.getBorder()));

		add(titleLbl1,BorderLayout.NORTH);
		add(sp,BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * Any checkbox toggle sets changed, and nothing here resets it.
	 */
	class ChangeListener implements ItemListener
  {
		public void itemStateChanged(ItemEvent e)
		{
		  changed = true;
		}
  }

	/**
	 * The entry point has an empty body, so running the class directly does nothing.
	 */
	public static void main(String[] args)
	{
	}
}
