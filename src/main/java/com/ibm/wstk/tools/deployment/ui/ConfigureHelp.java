/*
 * Opens a help window that shows an HTML page read from the system class path and follows
 * activated links inside the same pane. openHelpPane builds the frame, loads the page through
 * loadHelpHTML, then places the window using the screen size captured once when the class loads.
 */
package com.ibm.wstk.tools.deployment.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class ConfigureHelp extends JFrame {

  protected JPanel otherPane = null;
  protected JEditorPane helpPane = null;
  
  protected static int SCR_W=-1;  //determine screen width and height
  protected static int SCR_H=-1;

  static {
    Toolkit tkt = Toolkit.getDefaultToolkit();
    Dimension screen = tkt.getScreenSize();
    SCR_W = (int)screen.getWidth();
    SCR_H = (int)screen.getHeight();
  }

  private static final int HELP_W = 480;
  private static final int HELP_H = 350;

  protected void openHelpPane(String htmlPage) {
    setTitle("Emerging Technologies Toolkit Configuration Tool Help");
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    helpPane = new JEditorPane();
    helpPane.setEditable(false);
    
    setSize(HELP_W, HELP_H);

    setContentPane(new JScrollPane(helpPane));

    final  JEditorPane fhelpP = helpPane;
    helpPane.addHyperlinkListener(new HyperlinkListener () {
      public void hyperlinkUpdate (HyperlinkEvent evt) {
        try {
          // Only clicks are acted on; hover enter and exit events are ignored.
          if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            fhelpP.setPage(evt.getURL());
          }
        } catch (Exception e) {
          System.out.println("couldn't go to hyperlink? :" + e);
        }
      }
    });

    // The page is loaded before placement, but the window's size comes from setSize above.
    loadHelpHTML(htmlPage);

    //calculate the current location of the help pane
    Point p = getLocation();
    Dimension d = getSize();
    int x_loc = 0;
        
    // Prefers 5 pixels to the right of the frame's location, else to the left, else the screen
    // edge; e.g. p.x=0, width 480, SCR_W=1024: 1024-485=539 >= 480, so x_loc=485.
    if((SCR_W - (p.x+d.getWidth()+5)) >= HELP_W)
      x_loc = (int)(p.x+d.getWidth())+5;
    else if((p.x-5) >= HELP_W)
      x_loc = (p.x - HELP_W) - 5;
    else
      x_loc = 0;   //screen resolution is too low

    int y_loc = p.y;
    // Example: SCR_H=600, y=300 gives 650 > 600, so y_loc becomes 250.
    if((y_loc + HELP_H) > SCR_H)
      y_loc = SCR_H - HELP_H;          //keep the help window on the screen

    setLocation(x_loc, y_loc); 
    setVisible(true); 
  }

  private void loadHelpHTML(String html) {
      //get a standard system class loader
      ClassLoader cl = ClassLoader.getSystemClassLoader();

      EditorKit ek = helpPane.getEditorKitForContentType("text/html");
      Document d = ek.createDefaultDocument();
      // Any read failure is printed, and the editor kit and document are not installed.
      try {
        InputStream is = cl.getResourceAsStream(html);
        try {
          ek.read(is, d, 0);
        } finally {
          is.close();
        }
        helpPane.setEditorKit(ek);
        helpPane.setDocument(d);
        // The stream property is what JEditorPane reports as its current page, built here from the
        // resource path.
        d.putProperty("stream", new URL("http://localhost/" +html));
      } catch (Exception e) {
          System.out.println("couldn't load our help doc??: " + e);
      }
  }


  /**
   * The first argument is the class-path resource name of the page.
   */
  public static void main(String[] args) {
    ConfigureHelp help = new ConfigureHelp();
    help.openHelpPane(args[0]);
  }

}
