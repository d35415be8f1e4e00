/*
 * Text encryption and hashing helpers. Strings are UTF-8 encoded, encrypted with DES in CBC mode
 * with PKCS5 padding, and returned as Base64; decryption runs the same steps in reverse. The key
 * string supplies both the DES key and the IV, so only the same key string can decrypt what it
 * encrypted. The one-argument overloads use SECRET_KEY, and the rest are a SHA-256 hex digest and
 * Base64 helpers without line wrapping.
 */
package com.welravia.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
    /**
     * Default key for the one-argument encrypt and decrypt; both the key material and the IV are
     * derived from it.
     */
    private static final String SECRET_KEY = "DES_KEY_PLACEHOLDER";
    private static final String CIPHER_TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 使用SECRET_KEY解密
     * <p/>使用UTF-8编码
     *
     * @param text 加密的字符
     * @return 返回解密后的字符串
     * @throws Exception
     */
    public static String decrypt(String text) throws Exception {
        // The UTF-8 bytes are Base64 text, which is decoded inside decrypt(byte[], String).
        return decrypt(text.getBytes("UTF-8"), SECRET_KEY);
    }

    /**
     * 使用SECRET_KEY加密
     * <p/>使用UTF-8编码
     *
     * @param text 加密的字符
     * @return 返回加密后的
     * @throws Exception
     */
    public static String encrypt(String text) throws Exception {
        return encrypt(text, SECRET_KEY);
    }

    /**
     * 计算字符串的SHA-256摘要
     *
     * @param text 要计算摘要的字符串
     * @return 返回摘要的十六进制字符串
     */
    public static String sha256Hex(String text) {
        String res = null;
        byte[] sha256 = sha256(text);
        // For a 32-byte digest this builds "%064X", so the result is 64 uppercase hex characters,
        // with leading zero bytes that BigInteger would drop padded back.
        String format = String.format("%%0%dX", sha256.length * 2);
        // Signum 1 treats the digest as positive even when its first byte has the high bit set, so
        // no minus sign appears.
        res = String.format(format, new BigInteger(1, sha256));
        return res;
    }

    /**
     * Returns null only when SHA-256 is unavailable; the text is encoded with the platform default
     * charset, not UTF-8.
     */
    private static byte[] sha256(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md == null) {
            return null;
        }
        md.reset();
        return md.digest(text.getBytes());
    }

    /**
     * 使用指定的key 解密
     * <p/>使用UTF-8编码
     *
     * @param text 加密的字符
     * @param key  加密的秘钥
     * @return 返回解密后的字符串
     * @throws Exception
     */
    public static String decrypt(String text, String key) throws Exception {
        return decrypt(text.getBytes("UTF-8"), key);
    }

    /**
     * 使用指定的key 加密
     * <p/>使用UTF-8编码
     *
     * @param text 待加密的字符
     * @param key  加密的秘钥
     * @return 返回加密后的字符串
     * @throws Exception
     */
    public static String encrypt(String text, String key) throws Exception {
        // Empty text returns "" before the key is touched.
        if (text.length() == 0) {
            return "";
        }
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if there are fewer.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // The IV is the bytes of the key's last 8 characters. decrypt derives it the same way, and
        // any difference would corrupt the first block or fail the padding check.
        IvParameterSpec iv = new IvParameterSpec(key.substring(key.length() - 8).getBytes());
        // 使用指定的DES密钥，获得经过加密数据的Cipher 对象
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // 加密数据
        byte[] cipherByte = cipher.doFinal(text.getBytes("UTF-8"));
        // 对加密后的数据进行BASE64加密.
        String encryptedData = new String(android.util.Base64.encode(cipherByte, android.util.Base64.DEFAULT), "UTF-8");
        // 去掉末尾的\n换行
        if (encryptedData.endsWith("\n")) {
            encryptedData = encryptedData.substring(0, encryptedData.length() - 1);
        }
        return encryptedData;
    }

    /**
     * 使用指定的key 解密
     * <p/>使用UTF-8编码
     *
     * @param text 加密的字符
     * @param key  加密的秘钥
     * @return 返回解密后的字符串
     * @throws Exception
     */
    public static String decrypt(byte[] text, String key) throws Exception {
        if (text.length == 0) {
            return "";
        }
        // DEFAULT decoding skips line breaks, so encrypt's output decodes with or without its
        // inner newlines.
        byte[] textBase64 = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(key.substring(key.length() - 8).getBytes());
        // 使用指定的DES密钥，获得经过加密数据的Cipher 对象
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte decryptedData[] = cipher.doFinal(textBase64);
        String decryptedText = new String(decryptedData, "UTF-8");
        return decryptedText;
    }

    /**
     * Base64解密
     *
     * @param data 加密的字节
     * @return 返回解密后的字
     */
    public static String base64Decode(byte[] data) {
        try {
            // NO_WRAP decodes single-line input; null is returned only if UTF-8 is reported
            // unsupported.
            return new String(android.util.Base64.decode(data, android.util.Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64加密
     *
     * @param data 要加密的字节
     * @return 返回加密后的字
     */
    public static String base64Encode(byte[] data) {
        try {
            // Output has no line breaks or trailing newline, unlike encrypt's output.
            return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
