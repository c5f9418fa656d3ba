/*
 * A Serializable coupon record holding the threshold and discount, a per-person claim limit, a
 * source type, validity dates kept as "yyyy-MM-dd" strings, state flags and the issuing company.
 * Setters store values unchanged, and some getters derive a display value on every call. The date
 * getters reformat to "yyyy.M.d", which drops leading zeros. getEnddate and getClosingdate also
 * move the date one day earlier, so a stored end taken as the first invalid day is shown as the
 * last valid day. A value that fails to parse comes back as stored.
 */
package com.app.qixin.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityCoupon implements Serializable{
    private int id;
    private String content;
    private int companyid;
    private float fullprice;//满
    private float couponprice;//减多少钱
    private int singlegetnumber;//每人可领多少
    public final static int COUPONTYPE1=1;//新用户注册优惠券
    public final static int COUPONTYPE2=2;//交易成功后赠送优惠券
    public final static int COUPONTYPE3=3;//拉新奖励
    public final static int COUPONTYPE4=4;//店铺赠送
    public final static int COUPONTYPE5=5;//积分兑换
    public final static int COUPONTYPE6=6;//商城领取
    private int coupontype;//优惠卷类型
    private String creater;
    private String createdate;
    private String startdate;
    private String enddate;
    private String closingdate;
    /**
     * Boxed Integer, so it can be null and must not be unboxed without a check.
     */
    private Integer closingdays;
    private float fullgiveprice;
    private String opentype;
    /**
     * ItemUserCouponAdapter reads a negative value as expired and 0 as the state that shows its
     * couponno view.
     */
    private int timeEffitiveState;
    /**
     * In ItemUserCouponAdapter, 1 means the coupon cannot be used on activity goods.
     */
    private int activityusable;
    private int totalnumber;
    private int alreadygetnumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public float getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(float couponprice) {
        this.couponprice = couponprice;
    }

    public int getSinglegetnumber() {
        // An unset limit of 0 is reported as 1, so callers never see a zero per-person allowance.
        return singlegetnumber==0?1:singlegetnumber;
    }

    public void setSinglegetnumber(int singlegetnumber) {
        this.singlegetnumber = singlegetnumber;
    }

    public int getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(int coupontype) {
        this.coupontype = coupontype;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getStartdate() {
        String showDate=null;
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. parse reads only a leading date, so a value with a trailing time part still
        // parses.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(startdate);
            Calendar canlendar = Calendar.getInstance();
            canlendar.setTime(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.d");
            showDate = simpleDateFormat.format(canlendar.getTime());
            return showDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, and returns the raw stored string for display.
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        //取时间
        String showDate=null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(enddate);
            Calendar canlendar = Calendar.getInstance();
            canlendar.setTime(date);
            // This is the one-day shift that turns the stored end into the last day shown. The
            // start date is not shifted.
            canlendar.add(Calendar.DATE,-1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.d");
            showDate = simpleDateFormat.format(canlendar.getTime());
            return showDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return enddate;
    }

    public String getClosingdate() {
        // Null or empty skips parsing and is returned unchanged. ItemUserCouponAdapter relies on
        // this to detect coupons with no closing date.
        if(!TextUtils.isEmpty(closingdate)) {
            String showDate=null;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(closingdate);
                Calendar canlendar = Calendar.getInstance();
                canlendar.setTime(date);
                canlendar.add(Calendar.DATE, -1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.d");
                showDate = simpleDateFormat.format(canlendar.getTime());
                return showDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return closingdate;
    }

    public void setClosingdate(String closingdate) {
        this.closingdate = closingdate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public float getFullgiveprice() {
        return fullgiveprice;
    }

    public void setFullgiveprice(float fullgiveprice) {
        this.fullgiveprice = fullgiveprice;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public int getTimeEffitiveState() {
        return timeEffitiveState;
    }

    public void setTimeEffitiveState(int timeEffitiveState) {
        this.timeEffitiveState = timeEffitiveState;
    }

    public int getActivityusable() {
        return activityusable;
    }

    public void setActivityusable(int activityusable) {
        this.activityusable = activityusable;
    }

    public int getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(int totalnumber) {
        this.totalnumber = totalnumber;
    }

    public int getAlreadygetnumber() {
        return alreadygetnumber;
    }

    public void setAlreadygetnumber(int alreadygetnumber) {
        this.alreadygetnumber = alreadygetnumber;
    }

    public boolean isAlreadyGet() {
        return alreadyGet;
    }

    public void setAlreadyGet(boolean alreadyGet) {
        this.alreadyGet = alreadyGet;
    }

    private boolean alreadyGet;

    private int commonused;//是否通用

    public int getCommonused() {
        return commonused;
    }

    public void setCommonused(int commonused) {
        this.commonused = commonused;
    }

    /**
     * ItemUserCouponAdapter reads the full name from here for store-bound coupons, so it must be
     * set whenever the coupon is not cross-store.
     */
    public TbAdminBean getAdminCompany() {
        return adminCompany;
    }

    public void setAdminCompany(TbAdminBean adminCompany) {
        this.adminCompany = adminCompany;
    }

    private TbAdminBean adminCompany;

    public Integer getClosingdays() {
        return closingdays;
    }

    public void setClosingdays(Integer closingdays) {
        this.closingdays = closingdays;
    }
}
