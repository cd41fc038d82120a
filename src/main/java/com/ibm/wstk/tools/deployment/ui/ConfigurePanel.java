/*
 * Base panel requiring each configuration page to validate input and name its help page.
 */
package com.ibm.wstk.tools.deployment.ui;

import javax.swing.JPanel;

public abstract class ConfigurePanel extends JPanel
{

  public abstract boolean validateData();

  protected abstract String getHelpPage();
}
