/*
 * Request item holding a control command and its parameter. encrypt and decrypt each return a new
 * instance whose two fields are transformed with CryptoUtil under the app's appKey, and the
 * original object is left unchanged.
 */
package com.welravia.sem.common.request;

import app.base.AppConfig;
import com.welravia.common.util.CryptoUtil;
import com.welravia.sem.common.net.RequestItem;

import com.google.gson.annotations.SerializedName;

public class CipherCommand extends RequestItem {

    @SerializedName("cmd")
    public String cmd;   //车控指令

    @SerializedName("rpm")
    public String rpm;   //命令参数

    /**
     * Set only through setKey; the copies built by encrypt and decrypt use the two-argument
     * constructor and leave it null.
     */
    @SerializedName("key")
    public String key;

    public CipherCommand(String cmd, String rpm) {
        this.cmd = cmd;
        this.rpm = rpm;
    }

    /**
     * 指令以明文返回
     */
    public CipherCommand decrypt(){
        String plainCmd = cmd;
        String plainRpm = rpm;
        // Each field is transformed in its own try. On an exception the stack trace is printed and
        // that field keeps its input, so the result can mix converted and unconverted fields. For
        // example, if only rpm fails, cmd comes back plain and rpm unchanged.
        try {
            plainCmd = CryptoUtil.decrypt(cmd, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            plainRpm = CryptoUtil.decrypt(rpm, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new CipherCommand(plainCmd,plainRpm);
    }

    /**
     * 指令以密文显示
     */
    public CipherCommand encrypt(){
        String cipherCmd = cmd;
        String cipherRpm = rpm;
        try {
            // Same fallback as in decrypt: a field whose encryption throws is returned unchanged.
            cipherCmd = CryptoUtil.encrypt(cmd, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cipherRpm = CryptoUtil.encrypt(rpm, AppConfig.getApp().appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new CipherCommand(cipherCmd,cipherRpm);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
