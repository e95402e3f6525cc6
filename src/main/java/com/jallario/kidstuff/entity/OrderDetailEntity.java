/*
 * Plain mutable holder for one order's fields, with a getter and setter for each. No checks or
 * conversions happen, so unset strings stay null and unset numbers stay 0.
 */
package com.jallario.kidstuff.entity;

public class OrderDetailEntity {

    private String account;
    private String channel;
    /**
     * cid is typed Object, so the stored value comes back uncast and callers must check its
     * runtime type before using it.
     */
    private Object cid;
    /**
     * createDate is a long and money an int; both default to 0 and are returned without formatting
     * or unit conversion.
     */
    private long createDate;
    private int money;
    private String orderNo;
    private String productName;
    private String status;

    public String getAccount() {
        return account;
    }

    public String getChannel() {
        return channel;
    }

    public Object getCid() {
        return cid;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getMoney() {
        return money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getStatus() {
        return status;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCid(Object cid) {
        this.cid = cid;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
