/*
 * Shows a non-modal dialog with a line of text above a progress bar. Each append call moves the
 * bar forward one step and replaces the text. Both components are repainted synchronously after
 * each update and again whenever the dialog gains focus, so the display changes even while the
 * calling thread keeps working. main runs a demo of 99 updates on a bar whose maximum is 100.
 */
package com.ibm.wstk.tools.deployment.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class MonitorProgress extends JDialog implements FocusListener {
    private JProgressBar progressBar;
    private JTextField event;

    public MonitorProgress(JFrame theFrame, int max) {
        // false makes the dialog non-modal, so setVisible returns at once and the caller can go on
        // calling append.
        super(theFrame, false);
        // Render the Dialog
        this.setTitle("Configuration Progress");
        this.setSize(500, 85);

        // Set Resizeable Mode
        if (System.getProperty("os.name").indexOf("Win") == -1) {
            this.setResizable(true);
        }

        this.progressBar = new JProgressBar(0, max);
        this.progressBar.setValue(0);
        this.progressBar.setStringPainted(true);

        // The preferred size is read while string painting is still on and then pinned as the
        // minimum, so the vertical box layout cannot shrink the bar below it.
        Dimension d = this.progressBar.getPreferredSize();
        this.progressBar.setPreferredSize(d);
        this.progressBar.setMinimumSize(d);
        this.progressBar.setStringPainted(false);

        this.progressBar.setBorder(
                BorderFactory.createEmptyBorder(0,10,10,0));


        event = new JTextField("AN event occurred");
        event.setEditable(false);
        event.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));

        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(Box.createGlue());
        contentPane.add(event);
        contentPane.add(Box.createGlue());
        contentPane.add(progressBar);
        contentPane.add(Box.createRigidArea(new Dimension(10, 0)));

        this.addFocusListener(this);
        this.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                    }
                });
    }

    public void append(String theEvent) {

        // Each call adds one to the bar value, and the bar's range model clamps it at max, so with
        // max 100 the bar stays full after the hundredth call.
        this.progressBar.setValue(this.progressBar.getValue() + 1);
        this.event.setText(theEvent);

        Rectangle eventRect = this.event.getBounds();
        // getBounds is in the parent's coordinates while paintImmediately takes the component's
        // own, so the origin is reset to cover the whole component.
        eventRect.x = 0;
        eventRect.y = 0;
        this.event.paintImmediately(eventRect);

        Rectangle progressRect = this.progressBar.getBounds();
        progressRect.x = 0;
        progressRect.y = 0;
        this.progressBar.paintImmediately(progressRect);
    }

    //
    // FocusListener
    //

    public void focusGained(FocusEvent e) {

        Rectangle r = this.event.getBounds();
        r.x = 0;
        r.y = 0;
        this.event.paintImmediately(r);

        Rectangle pbrect = this.progressBar.getBounds();
        pbrect.x = 0;
        pbrect.y = 0;
        this.progressBar.paintImmediately(pbrect);
    }

    public void focusLost(FocusEvent e) {
    }

    public static void main(String args[]) {
        JFrame frame = new JFrame("Test Progress");
        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        MonitorProgress mp = new MonitorProgress(frame, 100);
        mp.setVisible(true);
        try {
            for (int i = 1; i < 100; i++) {
                mp.append(i + " line of text xxx    ");
                Thread.sleep(100);
            }
        } catch (Exception e) {
        }
        frame.pack();
        frame.setVisible(false);
        mp.dispose();
    }
}
