/*
 * Reads device values in two ways. get calls the hidden android.os.SystemProperties.get through
 * reflection and returns null if any reflective step throws. readOneLine returns the trimmed first
 * line of a file.
 */
package how.is.my.phone;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemProperties {
	public static String TAG = "SystemProperties";
	public static String get(String text){
		String serial = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// The Class object is passed as the target; since the method is static, the target is
			// ignored.
			serial = (String) get.invoke(c, text);
		} catch (Exception ignored) {
		}
		return serial;
	}

	/**
	 * Returns an empty string for a missing file, an empty file or any read error, which callers
	 * treat as a missing value.
	 */
	public static String readOneLine(String filepath) {
		String content = "";
		FileReader reader = null;
		BufferedReader bufReader = null;
		File file = new File(filepath);
		Log.e(TAG, "file path =  " + filepath);
		if (!file.exists()) {
			Log.e(TAG, "File Note Exits ");
			return "";
		}
		try {
			reader = new FileReader(filepath);
			bufReader = new BufferedReader(reader, 8096);
			String line;
			if (bufReader != null) {
				line = bufReader.readLine();
				content = (line != null) ? line : "";
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "IOException");
				e.printStackTrace();
			}
		}
		return content.trim();
	}
}
