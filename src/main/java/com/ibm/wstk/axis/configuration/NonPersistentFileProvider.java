/*
 * Reads an Axis engine configuration like its parent but never writes it back. Configuration is
 * applied at most once per instance.
 */
package com.ibm.wstk.axis.configuration;

import java.io.InputStream;

import org.apache.axis.AxisEngine;
import org.apache.axis.ConfigurationException;
import org.apache.axis.configuration.FileProvider;

public class NonPersistentFileProvider extends FileProvider {
  
  private boolean initd = false;
  
  public NonPersistentFileProvider(String filename) {
    super(filename);
  }
  
  public NonPersistentFileProvider(String basepath, String filename)
    throws ConfigurationException {
    super(basepath, filename);
  }
  
  public NonPersistentFileProvider(InputStream in) {
    super(in);
  }
  
  public void writeEngineConfig(AxisEngine engine)
    throws ConfigurationException {
		// do not write Engine Configuration!
  }
	
	/**
	 * After the first call, later calls on this instance return at once, even when they come from
	 * another engine, so a provider shared between engines configures only the first one.
	 */
	public void configureEngine(AxisEngine engine) throws ConfigurationException {
		if (initd) return;
		initd = true;
		super.configureEngine(engine);
	}
	
}
