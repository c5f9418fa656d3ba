/*
 * Mutable holder for one group-buy team: its ids, status values, team code, creation time, member
 * list and counters, each with a plain getter and setter. Nothing is validated or derived. Each
 * getter returns the last value set, or the field's default when none was set.
 */
package com.app.qixin.data;

import java.util.List;


public class GroupPurchaseTeam {
    /**
     * Boxed Integer fields stay null until set, so unboxing a getter result into an int throws
     * NullPointerException when the value is missing.
     */
    private Integer id;
    private Integer activityGroupId;
    private Integer groupUserId;
    private Integer status;
    private String createTime;
    private Integer productId;
    private String groupStatus;
    private String teamCode;
    private Integer orderId;
    /**
     * The setter keeps the given list itself and the getter returns that same instance, so a
     * caller's later changes to the list show up here. The list is null until set.
     */
    private List<UserBean> groupBuyUserList;
    private Integer periodValidity;

    /**
     * userCount and behindCount are primitives and read 0 when never set, unlike the boxed fields,
     * so a missing value cannot be told apart from a real zero.
     */
    private int userCount;
    private int behindCount;
    /**
     * Boxed Long that stays null until set; unboxing it then throws NullPointerException.
     */
    private Long countDown;
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getActivityGroupId() {
        return activityGroupId;
    }

    public void setActivityGroupId(Integer activityGroupId) {
        this.activityGroupId = activityGroupId;
    }

    public Integer getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(Integer groupUserId) {
        this.groupUserId = groupUserId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public List<UserBean> getGroupBuyUserList() {
        return groupBuyUserList;
    }

    public void setGroupBuyUserList(List<UserBean> groupBuyUserList) {
        this.groupBuyUserList = groupBuyUserList;
    }

    public Integer getPeriodValidity() {
        return periodValidity;
    }

    public void setPeriodValidity(Integer periodValidity) {
        this.periodValidity = periodValidity;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getBehindCount() {
        return behindCount;
    }

    public void setBehindCount(int behindCount) {
        this.behindCount = behindCount;
    }

    public Long getCountDown() {
        return countDown;
    }

    public void setCountDown(Long countDown) {
        this.countDown = countDown;
    }
}
