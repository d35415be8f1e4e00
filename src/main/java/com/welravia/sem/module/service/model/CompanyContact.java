/*
 * Gson model pairing a company name with a telephone number, which stays as plain text with no
 * format check.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

public class CompanyContact {
    /**
     * 公司名称
     */
    @SerializedName("company_name")
    private String companyName;

    /**
     * 电话号码
     */
    @SerializedName("tel")
    private String tel;

    public String getCompanyName() {
        return companyName;
    }

    public String getTel() {
        return tel;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
