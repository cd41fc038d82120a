package com.ibm.wstk.tools.deployment;

/** The class of the service the deployment tests deploy. */
public class Echo {
  public String echo(String s) {
    return "echo:" + s;
  }
}
