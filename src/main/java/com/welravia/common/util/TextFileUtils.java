/*
 * Reads a whole text file, from a file path or from the app's assets under response/<name>.json,
 * into one string through StringUtils.readStream. A file that cannot be opened gives null, while a
 * read error after opening gives an empty string.
 */
package com.welravia.common.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.base.AppConfig;

public class TextFileUtils {
	public static String readFile(final String path) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return StringUtils.readStream(fis);
	}

	public static String readAssetJson(final String where) {
		InputStream is;
		try {
			is = AppConfig.getApp().getAssets()
					.open("response/" + where + ".json");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return StringUtils.readStream(is);
	}
}
