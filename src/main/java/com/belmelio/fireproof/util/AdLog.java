/*
 * Wraps android.util.Log so that messages go out under the single tag "[FireProof]", prefixed
 * where possible with the logger's label and the thread name, source file, line and method of the
 * calling code. Callers take a shared instance from log() or clog(), labelled DEAFULT and CMFS,
 * and call a level method. Each level method first works out the caller's location and then picks
 * one of three message shapes. The static flag and the minimum level gate every level method
 * except e(Exception) and e(String, Throwable).
 */
package com.belmelio.fireproof.util;

import android.util.Log;

import java.util.Hashtable;

public class AdLog {
  private static final boolean logFlag = true ;
  /**
   * Compared against the android.util.Log priority constants, which run from VERBOSE lowest to
   * ERROR highest. At VERBOSE every level passes, while raising it to Log.WARN would silence i, d
   * and v.
   */
  private static final int logLevel = Log.VERBOSE;

  private String mClassName;
  public static final String tag = "[FireProof]";
  private static final String SYMBOL_NO_MSG = "$";
  private static final String DEAFULT = "@DEAFULT@ ";
  private static final String CMFS = "@CMFS@ ";
  /**
   * Cache for getLogger, holding one instance per class name; Hashtable synchronizes each
   * individual get and put.
   */
  private static Hashtable<String, AdLog> sLoggerTable = new Hashtable<String, AdLog>();

  private static AdLog olog;
  private static AdLog clog;

  private AdLog(String className) {
    mClassName = className;
  }

  private static AdLog getLogger(String className) {
    AdLog classLogger = sLoggerTable.get(className);
    if (classLogger == null) {
      classLogger = new AdLog(className);
      sLoggerTable.put(className, classLogger);
    }
    return classLogger;
  }

  public static AdLog log() {
    // Created on the first call and returned unchanged on later calls.
    if (olog == null)
      olog = new AdLog(DEAFULT);
    return olog;
  }

  public static AdLog clog() {
    if (clog == null)
      clog = new AdLog(CMFS);
    return clog;
  }

  private String getFunctionName() {
    String message = null;
    StackTraceElement[] sts = Thread.currentThread().getStackTrace();

    if (sts == null) {
      return null;
    }
    for (StackTraceElement st : sts) {
      if (st.isNativeMethod()) {
        continue;
      }
      if (st.getClassName().equals(Thread.class.getName())) {
        continue;
      }
      if (st.getClassName().equals(getClass().getName())) {
        continue;
      }
      return this.mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
    }
    return message;
  }

  public void i(Object message) {
    String functionName = getFunctionName();
    // The "$" sentinel, which d() passes, logs only the caller location. Otherwise the location
    // and the message are joined with " - ", and if no location was found the bare message is
    // logged.
    if ("$".equals(message)) {
      if (Log.INFO >= logLevel && logFlag) {
        Log.i(tag, functionName);
      }
    } else if (functionName != null) {
      if (Log.INFO >= logLevel && logFlag) {
        Log.i(tag, functionName + " - " + message);
      }
    } else {
      if (Log.INFO >= logLevel && logFlag)
        Log.i(tag, message.toString());
    }
  }

  public void d() {
    d("$");
  }

  public void d(Object message) {
    String functionName = getFunctionName();
    if ("$".equals(message)) {
      if (Log.DEBUG >= logLevel && logFlag) {
        Log.d(tag, functionName);
      }
    } else if (functionName != null) {
      if (Log.DEBUG >= logLevel && logFlag) {
        Log.d(tag, functionName + " - " + message);
      }
    } else {
      if (Log.DEBUG >= logLevel && logFlag)
        Log.d(tag, message.toString());
    }
  }

  public void v(Object message) {
    String functionName = getFunctionName();
    if ("$".equals(message)) {
      if (Log.VERBOSE >= logLevel && logFlag) {
        Log.v(tag, functionName);
      }
    } else if (functionName != null) {
      if (Log.VERBOSE >= logLevel && logFlag) {
        Log.v(tag, functionName + " - " + message);
      }
    } else {
      if (Log.VERBOSE >= logLevel && logFlag)
        Log.v(tag, message.toString());
    }
  }

  public void w(Object message) {
    String functionName = getFunctionName();
    if ("$".equals(message)) {
      if (Log.WARN >= logLevel && logFlag) {
        Log.w(tag, functionName);
      }
    } else if (functionName != null) {
      if (Log.WARN >= logLevel && logFlag) {
        Log.w(tag, functionName + " - " + message);
      }
    } else {
      if (Log.WARN >= logLevel && logFlag)
        Log.w(tag, message.toString());
    }
  }

  public void e(Object message) {
    String functionName = getFunctionName();
    if ("$".equals(message)) {
      if (Log.ERROR >= logLevel && logFlag) {
        Log.e(tag, functionName);
      }
    } else if (functionName != null) {
      if (Log.ERROR >= logLevel && logFlag) {
        Log.e(tag, functionName + " - " + message);
      }
    } else {
      if (Log.ERROR >= logLevel && logFlag)
        Log.e(tag, message.toString());
    }
  }
  
  public void e(Exception e) {
	  Log.e(tag, "error", e);
  }
  
  public void e(String log, Throwable tr) {
	    String line = getFunctionName();

	    Log.e("[FireProof]", "{Thread:" + Thread.currentThread().getName() + "}[" + this.mClassName + line + ":] " + log + "\n", tr);
	  }
}
