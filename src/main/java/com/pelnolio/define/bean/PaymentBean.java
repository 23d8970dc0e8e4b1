/*
 * Carries one purchase request: item, server and role details, price, quantity and order data, set
 * through plain setters and read back by the payment code. Prices are held as strings in
 * hundredths of the value the Yuan getters return. getAmount multiplies the unit price by count as
 * integers, while getUnitPriceYuan and getAmountYuan divide by 100 and format to two decimals
 * through one shared formatter. getGoodsDesc and toString build text from the stored fields.
 */
package com.pelnolio.define.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 充值返回bean
 */

public class PaymentBean {
    /**
     * Always renders exactly two decimals, e.g. 6.5 becomes "6.50" and 12 becomes "12.00"; one
     * instance is shared by every bean.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * 商品信息
     */
    private String itemid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleGrade;

    private int roleBalance;

    private String roleVip;
    private String userParty;
    /**
     * 商品单价
     */
    private String unitPrice;
    /**
     * Defaults to 1, so the amount getters equal the unit price when no count is set.
     */
    private int count=1;
    /**
     * 商品配置ID
     */
    private String goodsId="0";


    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 应用名称
     */
    private String appname;
    /**
     * 应用透传信息
     */
    private String extn;
    /**
     * 回调URL
     */
    private String callbackUrl;

    private String orderId;


    private int exchangeRate;


    private String gameMoneyName;

    @Override
    public String toString() {
        return "PaymentBean{" +
                "itemid='"+ itemid + "'"+
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleGrade='" + roleGrade + '\'' +
                ", roleBalance=" + roleBalance +
                ", roleVip='" + roleVip + '\'' +
                ", userParty='" + userParty + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", count=" + count +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", appname='" + appname + '\'' +
                ", extn='" + extn + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", gameMoneyName='" + gameMoneyName + '\'' +
                '}';
    }

    /**
     * Appends the name to the integer total, e.g. unitPrice "600", count 2 and goodsName "Gems"
     * give "1200Gems"; it throws just as getAmount does when unitPrice is not a whole-number
     * string.
     */
    public String getGoodsDesc() {
        return getAmount() + goodsName;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * 得到所要支付的钱数(单位元)
     * @return String
     */
    public String getUnitPriceYuan() {

        // Parses unitPrice as a double and divides by 100, e.g. "650" gives "6.50"; a null or
        // non-numeric unitPrice makes Double.valueOf throw.
        return df.format(Double.valueOf(unitPrice)/100);

    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getAmount() {
        // Integer.valueOf accepts only a whole-number string, so "6.50" throws
        // NumberFormatException here even though the Yuan getters accept it.
        int unitPrice = Integer.valueOf(this.unitPrice);
        // Uses int multiplication, so "300" with count 4 gives "1200", and a product above
        // Integer.MAX_VALUE wraps around.
        return String.valueOf(unitPrice*count);
    }

    //按照原价总和
    public String getAmountYuan(){
        // Multiplies in double before dividing, e.g. "650" with count 3 gives 1950/100 and prints
        // "19.50".
        return df.format(Double.valueOf(unitPrice) *count/100);
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getUserParty() {
        return userParty;
    }

    public void setUserParty(String userParty) {
        this.userParty = userParty;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        // Null or empty input is ignored, so goodsId keeps its previous value, which is "0" unless
        // it was set earlier.
        if(!TextUtils.isEmpty(goodsId))
        this.goodsId = goodsId;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getGameMoneyName() {
        return gameMoneyName;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }
}
