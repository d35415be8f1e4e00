/*
 * Gson model for a user record. Each field maps one snake_case JSON key through SerializedName to
 * a String with a plain getter and setter, with no validation or derived values.
 * HomeHistoryAdapter builds one from the JSON stored under the "user_login" preference and reads
 * only getEnergyType, which it compares with "1".
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one is used. Keys absent from the JSON
 * leave their fields null.
 */
public class UserInfo {

    /**
     * Renaming a Java field leaves parsing unchanged, while editing a SerializedName value changes
     * which JSON key fills the field.
     */
    @SerializedName("init_user_id")
    private String initUserId;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("token")
    private String token;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("tid")
    private String tid;
    /**
     * Kept as a String, so callers compare it as text, as HomeHistoryAdapter does with "1".
     */
    @SerializedName("energy_type")
    private String energyType;

    /**
     * These flags are Strings, not booleans, so callers must compare their text. The values they
     * take come from the JSON source.
     */
    @SerializedName("is_push")
    private String isPush;
    @SerializedName("is_tpms")
    private String isTpms;
    @SerializedName("is_apm")
    private String isApm;

    @SerializedName("nick_name")
    private String nickName;
    /**
     * points and sign_day are also Strings and need parsing before any arithmetic.
     */
    @SerializedName("points")
    private String points;
    @SerializedName("sign_day")
    private String signDay;

    @SerializedName("sex")
    private String sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("addr")
    private String addr;
    @SerializedName("tel")
    private String tel;
    @SerializedName("zip")
    private String zip;
    @SerializedName("mail")
    private String mail;
    @SerializedName("qq")
    private String qq;
    @SerializedName("xlwb")
    private String xlwb;
    @SerializedName("idno")
    private String idno;

    @SerializedName("car_number")
    private String carNumber;
    @SerializedName("car_type")
    private String carType;
    @SerializedName("vin")
    private String vin;
    @SerializedName("engine_num")
    private String engineNum;
    @SerializedName("tank")
    private String tank;

    /**
     * Getters return the stored value as is, null included.
     */
    public String getAddr() {
        return addr;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public String getEnergyType() {
        return energyType;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public String getIdno() {
        return idno;
    }

    public String getInitUserId() {
        return initUserId;
    }

    public String getIsApm() {
        return isApm;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getIsTpms() {
        return isTpms;
    }

    public String getMail() {
        return mail;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPoints() {
        return points;
    }

    public String getQq() {
        return qq;
    }

    public String getSex() {
        return sex;
    }

    public String getSignDay() {
        return signDay;
    }

    public String getTank() {
        return tank;
    }

    public String getTel() {
        return tel;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getVin() {
        return vin;
    }

    public String getXlwb() {
        return xlwb;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Setters assign without checks. Gson fills the fields directly by reflection and does not
     * call these setters.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public void setInitUserId(String initUserId) {
        this.initUserId = initUserId;
    }

    public void setIsApm(String isApm) {
        this.isApm = isApm;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public void setIsTpms(String isTpms) {
        this.isTpms = isTpms;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public void setTank(String tank) {
        this.tank = tank;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setXlwb(String xlwb) {
        this.xlwb = xlwb;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
