/*
 * Static helpers for transient UI feedback: a blocking progress dialog, toasts built from a string
 * or a resource id, and a message dialog builder. Each method returns early when its context or
 * text is missing, and the dialog methods log failures instead of throwing, so a call made after
 * an Activity has gone does not crash the caller.
 */
package com.welravia.common.util;

import android.content.Context;
import android.widget.Toast;

import app.base.AppConfig;

import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.ProgressDialog;

public class AlertUtils {
	private static final String TAG = "PrintAlertUtils";

	/****
	 * 关闭提示框
	 */
	public static void dismissDialog(final ProgressDialog dialog) {
		// A null dialog is ignored, and an exception from dismiss, for example when the window is
		// already gone, is logged through FileLogger rather than rethrown.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				FileLogger.error(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * 显示提示框
	 */
	public static ProgressDialog showDialog(final Context context) {
		if (context != null) {
			ProgressDialog progressDialog = new ProgressDialog(context);
			try {
				progressDialog.show();
				return progressDialog;
			} catch (Exception e) {
				FileLogger.error(TAG, e.getMessage(), e);
			}
		}
		return null;
	}

	public static void showToastRes(final int where) {
		// Uses the application context from AppConfig, so it needs no caller context and can be
		// called without an Activity.
		Toast toast = Toast.makeText(AppConfig.getApp(), where,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLongToast(final Context context, final String toastString) {
		if (context != null) {
			// Null or empty text shows nothing, and so does a null context.
			if (toastString != null && toastString.length() > 0) {
				Toast toast = Toast.makeText(context, toastString,
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	public static void showToast(final String toastString) {
		if (toastString != null && toastString.length() > 0) {
			Toast toast = Toast.makeText(AppConfig.getApp(), toastString,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showShortToast(final Context context,
			final String toastString) {
		if (context != null) {
			if (toastString != null && toastString.length() > 0) {
				Toast toast = Toast.makeText(context, toastString,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Returns null for a null context, so callers must check the result before chaining builder
	 * calls.
	 */
	public static MessageDialog.Builder createDialog(final Context context) {
		if (context != null) {
			MessageDialog.Builder build = new MessageDialog.Builder(context);
			return build;
		}
		return null;
	}
}
