/*
 * Reads and writes the app's default SharedPreferences, always through the application context
 * from AppConfig. String values pass through CryptoUtil with BaseApplication.appKey: putString
 * stores the encrypted form and getString decrypts what it reads. Int, long and boolean values are
 * stored as they are. Each write opens its own editor and calls commit, which writes synchronously
 * before the method returns.
 */
package com.welravia.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.base.AppConfig;
import app.base.BaseApplication;

public class PreferenceUtils {
	public static String getString(final String key, final String defValue) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		// The default value also goes through decryption, so it should be something decryptString
		// can return unchanged when decryption fails, such as plain text.
		return decryptString(sharedPreferences.getString(key, defValue));
	}

	public static void putString(final String key, final String value) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// The value is stored encrypted, so a reader using plain SharedPreferences sees ciphertext
		// rather than the original string.
		editor.putString(key, encryptString(value));
		editor.commit();
	}

	public static void remove(final String key) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public static int getInt(final String key, final int defValue) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		return sharedPreferences.getInt(key, defValue);
	}

	public static long getLong(final String key, final long defValue) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		return sharedPreferences.getLong(key, defValue);

	}

	public static void putInt(final String key, final int value) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static boolean getBoolean(final String key, final boolean defValue) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * On any exception from CryptoUtil the input is returned unchanged, so a plain value that was
	 * never encrypted reads back as it is.
	 */
	public static String decryptString(String decryptString) {
		try {
			AppConfig.getApp();
			decryptString = CryptoUtil.decrypt(decryptString,
					BaseApplication.appKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptString;
	}

	public static void putLong(final String key, final long value) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putBoolean(final String key, final boolean value) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AppConfig.getApp());
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * If encryption throws, the plain value is returned and putString stores it unencrypted;
	 * decryptString later passes it back unchanged when decryption fails.
	 */
	public static String encryptString(String encryptString) {
		try {
			AppConfig.getApp();
			encryptString = CryptoUtil.encrypt(encryptString,
					BaseApplication.appKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptString;
	}
}
