/*
 * Serializable profile of a merchant account that can also nest further profiles through
 * doctorList, with department and title describing such doctor entries. It carries display data
 * (name, avatar, comma-joined phone numbers, hot search words), the store's points activity, a
 * minimum payment amount, public bank account details and logistics data. StoreListShowActivity
 * parses a JSON array straight into these objects. It reads fullname for each row and id to open a
 * store.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商家（公司）信息。
 */
public class TbAdminBean implements Serializable {
    /**
     * Store id; StoreListShowActivity passes it to StoreMainActivity.actionStart when a row is
     * tapped.
     */
    private int id;
    private String fullname;
    private String avatarName;
    /**
     * Several numbers share one string, so split on ',' to list them; a value like "A,B" yields
     * two entries, and a value without commas yields one.
     */
    private String phone;//多个号码用逗号分隔
    private List<String> hotproducts;//热搜词
    private ActivityIntegral storeIntegral;
    /**
     * Primitive float, so it reads 0 when no value was set.
     */
    private float minpayamount;//起付金额
    private String publicAccountName;
    private String publicAccountCode;
    private String publicBankName;
    private LogisticsBean logisticsData;
    /**
     * Recursive: each entry is itself a TbAdminBean, so Java serialization of a profile also walks
     * into this list and each nested profile's own fields.
     */
    private List<TbAdminBean> doctorList;//医院下的医生
    private String department;//医生科室
    private String title;//医生职称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getHotproducts() {
        return hotproducts;
    }

    public void setHotproducts(List<String> hotproducts) {
        this.hotproducts = hotproducts;
    }

    public ActivityIntegral getStoreIntegral() {
        return storeIntegral;
    }

    public void setStoreIntegral(ActivityIntegral storeIntegral) {
        this.storeIntegral = storeIntegral;
    }

    public float getMinpayamount() {
        return minpayamount;
    }

    public void setMinpayamount(float minpayamount) {
        this.minpayamount = minpayamount;
    }

    public String getPublicAccountName() {
        return publicAccountName;
    }

    public void setPublicAccountName(String publicAccountName) {
        this.publicAccountName = publicAccountName;
    }

    public String getPublicAccountCode() {
        return publicAccountCode;
    }

    public void setPublicAccountCode(String publicAccountCode) {
        this.publicAccountCode = publicAccountCode;
    }

    public String getPublicBankName() {
        return publicBankName;
    }

    public void setPublicBankName(String publicBankName) {
        this.publicBankName = publicBankName;
    }

    public LogisticsBean getLogisticsData() {
        return logisticsData;
    }

    public void setLogisticsData(LogisticsBean logisticsData) {
        this.logisticsData = logisticsData;
    }

    public List<TbAdminBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<TbAdminBean> doctorList) {
        this.doctorList = doctorList;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
