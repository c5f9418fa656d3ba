/*
 * Serializable delivery address: an id, an int defaul flag, region text and detailed address in
 * separate fields, the receiver's name and a mobile number. The accessors store and return values
 * without validation.
 */
package com.app.qixin.data;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private int id;
    private int defaul;//2、1 为默认地址
    private String fuzzyAddress;//省市区
    private String detailedAddress;//详细地址
    private String receiver;//收货人
    /**
     * Held as a String, so leading zeros and separators stay exactly as given; no format check is
     * applied.
     */
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDefaul() {
        return defaul;
    }

    public void setDefaul(int defaul) {
        this.defaul = defaul;
    }

    public String getFuzzyAddress() {
        return fuzzyAddress;
    }

    public void setFuzzyAddress(String fuzzyAddress) {
        this.fuzzyAddress = fuzzyAddress;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
