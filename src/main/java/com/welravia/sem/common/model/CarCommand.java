/*
 * Lists vehicle control commands, each a pair of strings: a code for the control and a value for
 * the action or setting. Entries that share a code differ only in their value; for example, engine
 * start and engine stop share a code. The strings are kept exactly as given, and nothing in this
 * enum transforms them.
 */
package com.welravia.sem.common.model;

/**
 * 车辆命令数据模型
 */
public enum CarCommand {
    STARTENGINE("VZERsblDgDg=", "hScZkytFZCs="),         //启动发动机
    STOPENGINE("VZERsblDgDg=", "qecDg65XXdY="),          //停止发动机
    MAINCHAIR01("z5uTb510Bxg=", "hScZkytFZCs="),        //主驾Level1
    MAINCHAIR02("z5uTb510Bxg=", "qecDg65XXdY="),        //主驾Level2
    MAINCHAIR03("z5uTb510Bxg=", "hhXkbeXPxKY="),        //主驾Level3
    VICECHAIR01("ke55GOtitk8=", "hScZkytFZCs="),        //副驾Level1
    VICECHAIR02("ke55GOtitk8=", "qecDg65XXdY="),        //副驾Level2
    VICECHAIR03("ke55GOtitk8=", "hhXkbeXPxKY="),        //副驾Level3
    FINDCAROPEN("Sbb2EcvCLJ0=", "hScZkytFZCs="),        //打开寻车灯
    FINDCARCLOSE("Sbb2EcvCLJ0=", "A43c15Hy4sk="),       //关闭寻车灯
    CARLOCK("q9j6S3FfSK8=", "hScZkytFZCs="),            //车辆上锁
    CARUNLOCK("q9j6S3FfSK8=", "qecDg65XXdY="),          //车辆解锁
    ACTEMP("P1xLnl9ZQew=", "wzOcqKjm9/g="),             //空调温度
    ACOPEN("Kg2yp03P+Gs=", "hScZkytFZCs="),             //空调开启
    ACCLOSE("Kg2yp03P+Gs=", "qecDg65XXdY="),            //空调关闭
    CARWINDOW("K9EEb4AiJZo=", "IbbvstVGzIw="),          //车窗开关
    LEFTFRONTWINDOW("K9EEb4AiJZo=", "IbbvstVGzIw="),    //左前车窗
    RIGHTFRONTWINDOW("xj42nlKuxHs=", "IbbvstVGzIw="),   //右前车窗
    LEFTBACKWINDOW("hjMcCJ0KrmU=", "IbbvstVGzIw="),     //左后车窗
    RIGHTBACKWINDOW("21+8Jf1eYnA=", "IbbvstVGzIw="),    //右后车窗
    ALLWINDOW("KcyRDtCDt1U=", "IbbvstVGzIw="),          //全车车窗
    DEFOGOPEN("x9XEZbtVhnA=", "hrHX/87KcGk="),          //打开前除雾
    DEFOGCLOSE("x9XEZbtVhnA=", "QsxsJKVy+0s="),         //关闭前除雾
    OPENWINDOWHEATING("n7aRhJcA3vw=", "qecDg65XXdY="),  //打开隔窗加热
    CLOSEWINDOWHEATING("n7aRhJcA3vw=", "hScZkytFZCs="); //关闭隔窗加热

    public static final String CIPHER_KEY_C = "A43c15Hy4sk=";
    public static final String CIPHER_KEY_D = "RuezOvb2BvA=";
    public static final String CIPHER_KEY_E = "sFGoIjqZO1U=";
    public static final String CIPHER_KEY_F = "kx/9vA2yWp4=";

    /**
     * Enum constructors are always private; each constant stores its pair once, when the enum
     * class is initialized.
     */
    private CarCommand(String encryptedCode, String encryptedValue) {
        this.encryptedCode = encryptedCode;
        this.encryptedValue = encryptedValue;
    }

    private String encryptedValue;

    private String encryptedCode;

    public String getEncryptedCode() {
        return encryptedCode;
    }

    public String getEncryptedValue() {
        return encryptedValue;
    }

    /**
     * Each enum constant exists once per process, so these setters change the pair seen by every
     * user of that constant from then on.
     */
    public void setEncryptedCode(String encryptedCode) {
        this.encryptedCode = encryptedCode;
    }

    public void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }
}
