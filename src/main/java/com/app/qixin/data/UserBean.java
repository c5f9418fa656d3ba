/*
 * Serializable profile of a user account that can travel between screens as an Intent extra.
 * AddressManager_Activity reads it back with getSerializableExtra and uses its id to load
 * addresses. Besides identity and display fields, it holds audit state, a payment type with its
 * alert text, a group-buy flag, points, two balances, counts, coupons granted at registration and
 * two license expiry dates. licenseTimeout is a local flag kept beside the server fields.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    private int id;
    private String username;
    private String fullname;
    private String avatarname;
    private String levelname;
    private String ourcompanytype;//"业务员" 为业务员
    /**
     * Primitive int, so a missing value reads as 0, which is neither of the two values noted here.
     */
    private int audittype;//1 审核通过，-5 游客
    private int usertype;
    private String useStockRegion;//使用库存的区域
    /**
     * Defaults to 0 when absent, which is not the blocking value 2. paymentAlert holds the message
     * that goes with that value.
     */
    private int paymenttype;//2 不能下单，提示 paymentAlert
    private String paymentAlert;
    private int integral;//积分
    /**
     * Money held as float, so decimal amounts such as 0.1 are stored as binary approximations; the
     * same holds for canWithdrawBalance.
     */
    private float rechargebalance;//充值余额
    private float canWithdrawBalance;//可提现余额
    /**
     * A count stored as set; it is not derived from registerCouponList or any other field here.
     */
    private int effitiveCouponNumber;
    private int shopcartnumber;
    private int groupBuy;//1 拼团购买
    private List<ActivityCoupon> registerCouponList;//注册赠送的优惠券
    /**
     * Zero-padded yyyy-MM-dd strings sort lexicographically in date order, so two well-formed
     * values can be compared with String.compareTo; manageduedate uses the same format.
     */
    private String cardduedate;//营业执照到期日 yyyy-MM-dd
    private String manageduedate;//经营许可证到期日 yyyy-MM-dd
    private boolean hasBranch;//有分店
    /**
     * Defaults to false. Because the class is Serializable, the flag travels with the object in an
     * Intent extra along with the other fields.
     */
    private boolean licenseTimeout;//本地标记：证照已过期

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAvatarname() {
        return avatarname;
    }

    public void setAvatarname(String avatarname) {
        this.avatarname = avatarname;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getOurcompanytype() {
        return ourcompanytype;
    }

    public void setOurcompanytype(String ourcompanytype) {
        this.ourcompanytype = ourcompanytype;
    }

    public int getAudittype() {
        return audittype;
    }

    public void setAudittype(int audittype) {
        this.audittype = audittype;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getUseStockRegion() {
        return useStockRegion;
    }

    public void setUseStockRegion(String useStockRegion) {
        this.useStockRegion = useStockRegion;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getPaymentAlert() {
        return paymentAlert;
    }

    public void setPaymentAlert(String paymentAlert) {
        this.paymentAlert = paymentAlert;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public float getRechargebalance() {
        return rechargebalance;
    }

    public void setRechargebalance(float rechargebalance) {
        this.rechargebalance = rechargebalance;
    }

    public float getCanWithdrawBalance() {
        return canWithdrawBalance;
    }

    public void setCanWithdrawBalance(float canWithdrawBalance) {
        this.canWithdrawBalance = canWithdrawBalance;
    }

    public int getEffitiveCouponNumber() {
        return effitiveCouponNumber;
    }

    public void setEffitiveCouponNumber(int effitiveCouponNumber) {
        this.effitiveCouponNumber = effitiveCouponNumber;
    }

    public int getShopcartnumber() {
        return shopcartnumber;
    }

    public void setShopcartnumber(int shopcartnumber) {
        this.shopcartnumber = shopcartnumber;
    }

    public int getGroupBuy() {
        return groupBuy;
    }

    public void setGroupBuy(int groupBuy) {
        this.groupBuy = groupBuy;
    }

    public List<ActivityCoupon> getRegisterCouponList() {
        return registerCouponList;
    }

    public void setRegisterCouponList(List<ActivityCoupon> registerCouponList) {
        this.registerCouponList = registerCouponList;
    }

    public String getCardduedate() {
        return cardduedate;
    }

    public void setCardduedate(String cardduedate) {
        this.cardduedate = cardduedate;
    }

    public String getManageduedate() {
        return manageduedate;
    }

    public void setManageduedate(String manageduedate) {
        this.manageduedate = manageduedate;
    }

    public boolean isHasBranch() {
        return hasBranch;
    }

    public void setHasBranch(boolean hasBranch) {
        this.hasBranch = hasBranch;
    }

    public boolean isLicenseTimeout() {
        return licenseTimeout;
    }

    public void setLicenseTimeout(boolean licenseTimeout) {
        this.licenseTimeout = licenseTimeout;
    }
}
