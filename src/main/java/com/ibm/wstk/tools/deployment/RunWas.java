package com.ibm.wstk.tools.deployment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class RunWas {

  /**
   *  environment variables (or override)
   */
  String[] env = null;
  public int aReturnCode=0;

  public RunWas() {
	}

	public RunWas(String[] env) {
		this.env = env;
	}
	
  /**
   * Run command
   * @param javaCmd - command args to run
   * @return returncode of the process.
   *
   * Uses the configured environment, and current directory.
   */
	public int run(String[] javaCmd) {
		return run(javaCmd, null);
	}


  /**
   * Run command
   * @param javaCmd - command args to run
   * @return returncode of the process.
   *
   * Uses the configured environment and workingDir as the working directory.
   */
  public int run(String[] javaCmd, File workingDir)
  {
    int actualRC =0;
    BufferedOutputStream procIn        = null;
    StreamHandler        procOut       = null;
    StreamHandler        procErr       = null;

    try {
      Process proc = null;
        
      // exec the process
      if (workingDir==null) {
				if (env==null) {
						proc = Runtime.getRuntime().exec(javaCmd);				
				} else {
						proc = Runtime.getRuntime().exec(javaCmd,env);       
				}
			} else {
				// A null env here makes the child inherit this process's environment.
				proc = Runtime.getRuntime().exec(javaCmd,env,workingDir);
			}

      // Both output streams are drained on their own threads while waitFor blocks.
      procErr = new StreamHandler(this, proc.getErrorStream(), "2");
      procOut = new StreamHandler(this, proc.getInputStream(), "1");
      // Nothing is written to the process's input, and the stream is only closed after the process
      // exits.
      procIn  = new BufferedOutputStream(proc.getOutputStream());
      
      procErr.start();
      procOut.start();

      actualRC = proc.waitFor();
      // the handlers read to the end of the output before its lines are judged
      procErr.join();
      procOut.join();

      //////////////////////////////////////////////////////////////////////////
      //   PROCESS WAS OUTPUT AND CHANGE RC IF NECESSARY
      //////////////////////////////////////////////////////////////////////////
      if ((aReturnCode!=0)&&(actualRC==0))
         actualRC = aReturnCode;


      if (procIn != null) {
	    procIn.close();
      }
    }
    catch (Exception exp) {
      System.out.println("Exception occurred:" + exp + "\n");
      System.err.println("Can't invoke this command.");
      // 3 means the command could not be started or waited on.
      actualRC=3;
    }
    return actualRC;
  }


    public static void main (String[] args)  
  {
    RunWas runit = new RunWas();
    runit.run(args);
  }
  
  
  static class StreamHandler extends Thread {
  	
    InputStream  is;
    OutputStream os; 
    String type;
    private final RunWas runner;
    
    StreamHandler(RunWas runner, InputStream is, String type) 
    {
      this(runner, is, type, null);
    }
    
    StreamHandler(RunWas runner, InputStream is, String type, OutputStream redirect) 
    {
      this.runner = runner;
      this.is   = is;
      os        = redirect;
      this.type = type;
    }


   public int testStringForError(String line) {
	   // Case-insensitive: any line containing ERROR, EXCEPTION or FAILED gives 2, e.g. "Build
	   // failed".
	   if (line.toUpperCase().indexOf("ERROR")>-1) return 2;
	   if (line.toUpperCase().indexOf("EXCEPTION")>-1) return 2;
	   if (line.toUpperCase().indexOf("FAILED")>-1) return 2;
	   return 0;
   }

    
    public void run() {
      try {
		 PrintWriter pw = null;
		if (os != null)
		  pw = new PrintWriter(os);
		    
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader bis = new BufferedReader(isr);
		String line = null;
		
		while ( (line = bis.readLine()) != null) {
				if (pw != null)
					pw.println(line);

				// An error line on either stream sets aReturnCode; later lines leave it set.
				int lineCode = testStringForError(line);
				if (lineCode != 0)
					runner.aReturnCode= lineCode;

				// Type "2" lines go to stderr, and all others to stdout.
				if (type.equals("2")) System.err.println(line);
				else System.out.println(line);
		}	
		if (pw != null) pw.flush();
      } catch (IOException ioe) {
      	ioe.printStackTrace();
      }
    }
  }
    	  
}
