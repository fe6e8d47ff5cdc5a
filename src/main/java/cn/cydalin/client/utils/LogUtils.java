/*
 * Singleton logger that sends info, warn, debug and verbose messages to logcat, prefixed with the
 * calling thread, file and line. Error messages instead go with a timestamp into an appended
 * log.txt file. A static block picks the log folder and opens the file once, when the class loads,
 * and every method then shares that static stream. Output is filtered by logLevel; every level
 * except error also requires debug to be true.
 */
package cn.cydalin.client.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 *	init LogUtil soon after the come into the app
 */
public class LogUtils {

	/**
	 * The lowest level that still prints, using android.util.Log constants; for example, Log.WARN
	 * silences v, d and i but keeps w and e.
	 */
	public static int logLevel = Log.VERBOSE;
	

	private static LogUtils logger = new LogUtils();
	private final static String TAG = "LogUtil";
	/**
	 * When false, v, d, i and w print nothing, while e still writes to the file.
	 */
	private static boolean debug = true;
	private static String path;
	private static FileOutputStream outputStream;
	private static File file;
	private static String pattern = "yyyy-MM-dd HH:mm:ss";
	
	static {
		String state = Environment.getExternalStorageState();
		// External storage is used when mounted; otherwise the log folder goes under the device
		// data directory.
		if(state.equals(Environment.MEDIA_MOUNTED)){
			File sdFile = Environment.getExternalStorageDirectory();
			path = sdFile.getAbsolutePath()+"/log"+"/";
			// logger must be assigned before this block runs, which its declaration above
			// guarantees through static initialisation order.
			logger.initLogFile();
		}else{
			File innerFile = Environment.getDataDirectory();
			path = innerFile.getAbsolutePath()+"/log/";
			logger.initLogFile();
		}
		
	}
	public static LogUtils getLogger() {
		return logger;
	}

	private LogUtils() {
		
	}

	private void initLogFile(){
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		file = new File(new File(path), "log.txt");
		try {
			// Opened in append mode, so earlier entries survive across launches.
			outputStream = new FileOutputStream(file,true);
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, outputStream stays null, so this call and every later
			// e call write nothing.
			logger.e("init Log wrong!!!");
		}
	}
	
	private void writeLogFile(String msg,String time){
		if(outputStream!=null){
			try {
				outputStream.write(time.getBytes());
				// getFunctionName skips LogUtils frames, so this second call still names the
				// original caller.
				outputStream.write(("    "+getFunctionName() + "\r\n").getBytes());
				outputStream.write(msg.getBytes());
				outputStream.write("\r\n".getBytes());
				outputStream.flush();
			} catch (IOException e) {
				Log.e(TAG, "an error occured while writing file...", e);
			}
		}
	}
	
	private String getFunctionName() {
		// The stack starts with native VM frames, then Thread.getStackTrace, then LogUtils' own
		// methods; the first frame left is the caller, e.g. "[ main: MainActivity.java:42 ]".
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts != null) {
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) {
					continue;
				}
				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (st.getClassName().equals(this.getClass().getName())) {
					continue;
				}
				return "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " ]";

			}
		}
		// Null when every frame was skipped; callers then log the bare message.
		return null;
	}

	public void i(Object message) {
		if (debug && (logLevel <= Log.INFO)) {
			String name = getFunctionName();
			if (name != null) {
				Log.i(TAG,  name+ " - " + message);
			} else {
				Log.i(TAG, message.toString());
			}
		}
		
	}

	public void i(String TAG, Object message) {
		if (debug && (logLevel <= Log.INFO)) {
			String name = getFunctionName();
			if (name != null) {
				Log.i(TAG, name + " - " + message);
			} else {
				Log.i(TAG, message.toString());
			}
		}
		
	}

	public void v(Object message) {
		if (debug && (logLevel <= Log.VERBOSE)) {
			String name = getFunctionName();
			if (name != null) {
				Log.v(TAG, name + " - " + message);
			} else {
				Log.v(TAG, message.toString());
			}
		}
		
	}
	
	public void v(String TAG, Object message) {
		if (debug && (logLevel <= Log.VERBOSE)) {
			String name = getFunctionName();
			if (name != null) {
				Log.v(TAG, name + " - " + message);
			} else {
				Log.v(TAG, message.toString());
			}
		}
		
	}

	public void w(Object message) {
		if (debug && (logLevel <= Log.WARN)) {
			String name = getFunctionName();
			if (name != null) {
				Log.w(TAG, name + " - " + message);
			} else {
				Log.w(TAG, message.toString());
			}
		}
		
	}
	
	public void w(String TAG, Object message) {
		if (debug && (logLevel <= Log.WARN)) {
			String name = getFunctionName();
			if (name != null) {
				Log.w(TAG, name + " - " + message);
			} else {
				Log.w(TAG, message.toString());
			}
		}
		
	}
	
	/**
	 *  对于错误日志是要及时记录下来的
	 */

	public void e(Object message) {
		// Error logs ignore the debug flag and bypass logcat, going only to the file.
		if (logLevel <= Log.ERROR) {
			String name = getFunctionName();
			if (name != null) {
				writeLogFile(name + " - " + message,formatDate());
			} else {
				writeLogFile(message.toString(),formatDate());
			}
		}
		
	}
	
	public void e(String TAG, Object message) {
		if (logLevel <= Log.ERROR) {
			String name = getFunctionName();
			if (name != null) {
				writeLogFile(name + " - " + message,formatDate());
			} else {
				writeLogFile(message.toString(),formatDate());
			}
		}
		
	}
	
	public void e(Exception ex) {
		if (logLevel <= Log.ERROR) {
			String name = getFunctionName();
			if (name != null) {
				writeLogFile(name + " - " + ex,formatDate());
			} else {
				writeLogFile(ex.toString(),formatDate());
			}
		}
		
	}

	public void d(Object message) {
		if (debug && (logLevel <= Log.DEBUG)) {
			String name = getFunctionName();
			if (name != null) {
				Log.d(TAG, name + " - " + message);
			} else {
				Log.d(TAG, message.toString());
			}
		}
	
	}
	
	public void d(String TAG, Object message) {
		if (debug && (logLevel <= Log.DEBUG)) {
			String name = getFunctionName();
			if (name != null) {
				Log.d(TAG, name + " - " + message);
			} else {
				Log.d(TAG, message.toString());
			}
		}
		
	}
	
	private String formatDate(){
		
		Date date = new Date();
		// Formatted with pattern, from the year down to the seconds.
		return DateUtils.dateToStr(date, pattern);
	}
}
