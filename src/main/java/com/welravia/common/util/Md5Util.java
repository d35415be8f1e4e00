/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files through a single
 * MessageDigest shared by every call. The static initializer creates that digest once. Each
 * hashing method feeds bytes into it and then calls digest(), which returns the hash and resets
 * the instance for the next call. toHexRange turns the 16 digest bytes into 32 hex characters and
 * logs the result.
 */
package com.welravia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	protected static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(Md5Util.class.getName()
					+ "初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}

	public static String md5Hex(final String input) {
		// getBytes uses the platform default charset, so a non-ASCII string can hash differently
		// on platforms with different defaults.
		return md5HexBytes(input.getBytes());
	}

	public static String md5HexBytes(final byte[] input) {
		digest.update(input);
		return toHex(digest.digest());
	}

	/**
	 * The comparison is case-sensitive and the output is lowercase, so an uppercase expected
	 * digest never matches.
	 */
	public static boolean verify(final String message, final String digest) {
		return md5Hex(message).equals(digest);
	}

	/**
	 * 获取文件的信息摘要的字符串
	 * 
	 * @param file
	 *            要计算摘要的文件
	 * @return 十六进制摘要字符串
	 */
	public static String md5File(final File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte buffer[] = new byte[1024];
			int len;
			// Reads in 1 KB chunks and feeds only the len bytes actually read into the digest.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (digest != null) {
			return toHex(digest.digest());
		} else {
			return "";
		}
	}

	private static String toHex(final byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	private static String toHexRange(final byte[] bytes, final int offset,
			final int length) {
		final StringBuffer hexbuffer = new StringBuffer(length * 2);
		final int endIndex = offset + length;
		for (int i = offset; i < endIndex; i++) {
			appendHexByte(bytes[i], hexbuffer);
		}
		FileLogger.info("bufferToHex", hexbuffer.toString());
		return hexbuffer.toString();
	}

	private static void appendHexByte(final byte b, final StringBuffer buffer) {
		// Masking with 0xf0 before the shift keeps a negative byte from sign-extending: 0xA7 gives
		// index 10, 'a', and 0x7 gives '7'.
		char c0 = hexDigits[(b & 0xf0) >> 4];
		char c1 = hexDigits[b & 0xf];
		buffer.append(c0);
		buffer.append(c1);
	}
}
