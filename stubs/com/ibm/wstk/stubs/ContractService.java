/*
 * Stand-in for the contract service of the larger toolkit, which this tree does not
 * hold: the two operations ContractHandler calls, answered from a small contracts file.
 * Deploy it as a java:RPC service and name its WSDL in ContractHandler's options.
 */
package com.ibm.wstk.stubs;

import com.ibm.wstk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Answers from contracts.properties, found like wstkProperties.xml (the current folder,
 * then the class path, e.g. the web application's WEB-INF/classes). Each contract reads:
 * <pre>
 * gold.target=Echo                     the services it covers (* and ? match)
 * gold.identity=alice                  the caller's profile key
 * gold.data=rpl-1,wsla-1,100,60        rpl, wslaInstanceID, tplevel, tpinterval
 * </pre>
 */
public class ContractService {

  /**
   * The keys of the contracts that cover the target service for the caller's profile key,
   * among those whose key matches the pattern, in key order.
   */
  public String[] getUsageContractsValidForIdentity(String target, String pattern, String profileKey)
      throws IOException {
    Properties contracts = contracts();
    List keys = new ArrayList();
    for (Object o : contracts.keySet()) {
      String name = (String) o;
      if (name.endsWith(".target")) {
        String key = name.substring(0, name.length() - ".target".length());
        if (Util.isLike(target, contracts.getProperty(name)) && Util.isLike(key, pattern)
            && profileKey.equals(contracts.getProperty(key + ".identity"))) {
          keys.add(key);
        }
      }
    }
    Collections.sort(keys);
    return (String[]) keys.toArray(new String[0]);
  }

  /**
   * Runs an operation of the contract's plug-in; getData4ContractHandler gives the contract's
   * data: rpl, wslaInstanceID, tplevel and tpinterval.
   */
  public String[] invokePlugin(String contractKey, String operation, String[] args) throws IOException {
    if (!"getData4ContractHandler".equals(operation)) {
      throw new IllegalArgumentException("Unknown contract plug-in operation: " + operation);
    }
    String data = contracts().getProperty(contractKey + ".data");
    if (data == null) {
      throw new IllegalArgumentException("No usage contract " + contractKey);
    }
    return data.trim().split("\\s*,\\s*");
  }

  static Properties contracts() throws IOException {
    Properties contracts = new Properties();
    InputStream in = Util.getInputStream("contracts.properties");
    try {
      contracts.load(in);
    } finally {
      in.close();
    }
    return contracts;
  }
}
