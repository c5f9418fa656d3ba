/*
 * Serializable order record holding identifiers, status, pay, settle and invoice state, and the
 * merchant as a TbAdminBean. It also has one date string per stage, delivery and recipient data,
 * line items with totals and freight, and group-buy team data. Status, paytype and settletype are
 * free strings whose known values are noted beside them, and several flags are plain ints that
 * default to 0. The nested Orderbutton enum names order actions; no field here holds one, so which
 * of them apply is decided outside this class.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单。
 */
public class UserOrderInfoBean implements Serializable {
    /**
     * Constants carry no data. Inserting or reordering constants shifts their ordinal() values for
     * any code that relies on them.
     */
    public enum Orderbutton {
        LOOKBARGAINORDER, BARGAINORDER, APPLYFAPIAO, LOOKFAPIAO, CANCELORDER, WAITPAY, WAITSETTLEBILL, BUYAGAIN, SEELOGISTICS, CONFIRMORDER
    }

    private int id;
    private int uid;
    private String ordercode;
    private String username;
    /**
     * Plain string, so a match needs the exact spelling and case of the listed values, e.g.
     * "waitPay" rather than "waitpay"; it is null when absent.
     */
    private String status;//waitPay/waitDelivery/waitConfirm/waitReview/finish/payCancel/refunding/refunded/waitGroup
    private String paytype;//alipay/wx/wxxcx/bill/jifen
    /**
     * Any value other than the string "finish", including null, means the order is not marked
     * settled.
     */
    private String settletype;//"finish" 已结算
    private int bargainType;
    private int businessbuytype;
    /**
     * Defaults to 0, so an order without this value reads as not invoiced; 1 and 2 both count as
     * invoiced.
     */
    private int invoicetype;//0 未开票，1、2 已开票
    private InvoiceBean invoice;
    /**
     * Same type as the store entries in StoreListShowActivity, so its id identifies the store the
     * order belongs to.
     */
    private TbAdminBean tbAdmin;
    /**
     * All stage dates are unparsed strings, each null until set, so code showing them has to cope
     * with stages that have no date yet.
     */
    private String createdate;
    private String paydate;
    private String deliverydate;
    private String confirmdate;
    private String refundDate;
    private String expresscompany;
    private String expressordercode;
    private String receiver;
    private String mobile;
    private String address;
    private String usermessage;//买家留言
    /**
     * Stored as set rather than counted from orderItems.
     */
    private int ordernumber;//商品件数
    private List<OrderItemBean> orderItems;
    /**
     * These amounts are stored as set; this class computes none of them from orderItems or from
     * each other.
     */
    private float total;
    private float couponprice;
    private float activitytotal;
    private float yunfei;//运费
    /**
     * Freight uses the same type as a product line but is held apart from orderItems.
     */
    private OrderItemBean yunfeiItem;//运费明细项
    /**
     * Members are UserBean, which is Serializable, so the list goes along when the order is
     * serialized.
     */
    private List<UserBean> groupUserList;//拼团成员
    /**
     * Defaults to 0 when absent.
     */
    private int groupPeopleNumber;//还差人数
    private int groupId;
    private String groupTeamCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getSettletype() {
        return settletype;
    }

    public void setSettletype(String settletype) {
        this.settletype = settletype;
    }

    public int getBargainType() {
        return bargainType;
    }

    public void setBargainType(int bargainType) {
        this.bargainType = bargainType;
    }

    public int getBusinessbuytype() {
        return businessbuytype;
    }

    public void setBusinessbuytype(int businessbuytype) {
        this.businessbuytype = businessbuytype;
    }

    public int getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(int invoicetype) {
        this.invoicetype = invoicetype;
    }

    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }

    public TbAdminBean getTbAdmin() {
        return tbAdmin;
    }

    public void setTbAdmin(TbAdminBean tbAdmin) {
        this.tbAdmin = tbAdmin;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public String getConfirmdate() {
        return confirmdate;
    }

    public void setConfirmdate(String confirmdate) {
        this.confirmdate = confirmdate;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getExpresscompany() {
        return expresscompany;
    }

    public void setExpresscompany(String expresscompany) {
        this.expresscompany = expresscompany;
    }

    public String getExpressordercode() {
        return expressordercode;
    }

    public void setExpressordercode(String expressordercode) {
        this.expressordercode = expressordercode;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsermessage() {
        return usermessage;
    }

    public void setUsermessage(String usermessage) {
        this.usermessage = usermessage;
    }

    public int getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(int ordernumber) {
        this.ordernumber = ordernumber;
    }

    public List<OrderItemBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(float couponprice) {
        this.couponprice = couponprice;
    }

    public float getActivitytotal() {
        return activitytotal;
    }

    public void setActivitytotal(float activitytotal) {
        this.activitytotal = activitytotal;
    }

    public float getYunfei() {
        return yunfei;
    }

    public void setYunfei(float yunfei) {
        this.yunfei = yunfei;
    }

    public OrderItemBean getYunfeiItem() {
        return yunfeiItem;
    }

    public void setYunfeiItem(OrderItemBean yunfeiItem) {
        this.yunfeiItem = yunfeiItem;
    }

    public List<UserBean> getGroupUserList() {
        return groupUserList;
    }

    public void setGroupUserList(List<UserBean> groupUserList) {
        this.groupUserList = groupUserList;
    }

    public int getGroupPeopleNumber() {
        return groupPeopleNumber;
    }

    public void setGroupPeopleNumber(int groupPeopleNumber) {
        this.groupPeopleNumber = groupPeopleNumber;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupTeamCode() {
        return groupTeamCode;
    }

    public void setGroupTeamCode(String groupTeamCode) {
        this.groupTeamCode = groupTeamCode;
    }
}
