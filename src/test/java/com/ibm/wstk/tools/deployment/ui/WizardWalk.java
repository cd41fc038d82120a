package com.ibm.wstk.tools.deployment.ui;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Walks the configuration wizard as a user would, started by its own main: it fills each
 * screen's fields, presses Next and, on the last screen, Finish, answering every message
 * with OK and printing it. Run in a toolkit home by the wizard tests, under a display.
 * <pre>
 * WizardWalk configure &lt;tomcat&gt; &lt;port&gt; &lt;clienthost&gt; &lt;clientport&gt; &lt;uddi user&gt; &lt;proxy host&gt; [&lt;host&gt; [&lt;location&gt;]]
 *            (a client host of - leaves the client screen as the wizard fills it; with a location,
 *            the server location is changed to it on the last screen, and after Finish the walk
 *            ends with status 2)
 * WizardWalk help      prints each screen's title and the heading of the page its Help opens
 * </pre>
 */
public class WizardWalk {
  static ConfigureDriver driver;

  public static void main(final String[] args) throws Exception {
    Thread answer = new Thread(() -> {
      while (true) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()
              && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            System.out.println("message: " + pane.getMessage());
            SwingUtilities.invokeLater(w::dispose);
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    answer.setDaemon(true);
    answer.start();

    ConfigureDriver.main(new String[0]);
    for (Frame f : Frame.getFrames()) {
      if (f instanceof ConfigureDriver) {
        driver = (ConfigureDriver) f;
      }
    }
    JTabbedPane tabs = (JTabbedPane) get(driver, "tabPane");
    if (args[0].equals("help")) {
      for (int i = 0; i < tabs.getTabCount(); i++) {
        final int tab = i;
        SwingUtilities.invokeAndWait(() -> driver.switchTab(tab));
        press(driver, "helpButton");
        System.out.println(tabs.getTitleAt(i) + ": " + heading());
      }
      ConfigureHelp.main(new String[] { "com/ibm/wstk/tools/deployment/doc/confuddi.html" });
      System.out.println("ConfigureHelp: " + heading());
      System.exit(0);
    }
    // configure: fill each screen, then Next
    while (true) {
      final Object panel = tabs.getSelectedComponent();
      SwingUtilities.invokeAndWait(() -> fill(panel, args));
      press(driver, "nextButton");
      if (args.length > 8 && panel instanceof ConfigureUDDI) {
        System.exit(2);
      }
    }
  }

  static void fill(Object panel, String[] args) {
    try {
      if (panel instanceof ConfigureWebServices) {
        ((AbstractButton) get(panel, "jtBtn")).doClick();
        ((JTextComponent) get(panel, "server_home")).setText(args[1]);
        ((JTextComponent) get(panel, "port")).setText(args[2]);
        if (args.length > 7) {
          ((JTextComponent) get(panel, "hostName")).setText(args[7]);
        }
      } else if (panel instanceof ConfigureHostAndPort && !args[3].equals("-")) {
        ((JTextComponent) get(panel, "hostName")).setText(args[3]);
        ((JTextComponent) get(panel, "port")).setText(args[4]);
      } else if (panel instanceof ConfigureUDDI) {
        ((JTextComponent) get(panel, "userID")).setText(args[5]);
        ((JTextComponent) get(panel, "password")).setText(args[5] + "-pw");
        if (args.length > 8) {
          ((JTextComponent) get(get(driver, "web"), "server_home")).setText(args[8]);
        }
      } else if (panel instanceof ConfigureProxy) {
        ((JComboBox) get(panel, "proxies")).setSelectedItem("Proxy");
        ((JTextComponent) get(panel, "hostName1")).setText(args[6]);
        ((JTextComponent) get(panel, "port1")).setText("3128");
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The first line of the help window that is showing (waits up to ten seconds for it). */
  static String heading() throws Exception {
    for (int wait = 0; wait < 100; wait++) {
      for (Frame f : Frame.getFrames()) {
        if (f instanceof ConfigureHelp && f.isShowing()) {
          JEditorPane pane = ((ConfigureHelp) f).helpPane;
          String text = pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
          SwingUtilities.invokeAndWait(f::dispose);
          return text.substring(0, text.indexOf('\n'));
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  static void press(Object owner, String button) throws Exception {
    final AbstractButton b = (AbstractButton) get(owner, button);
    SwingUtilities.invokeAndWait(b::doClick);
  }

  static Object get(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }
}
