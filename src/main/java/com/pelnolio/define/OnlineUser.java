/*
 * A plain holder for the channel user's id, token, money and order id, each with a getter and a
 * setter; sdkId has only a setter. MFModule fills userId, token and sdkId from MF's login reply.
 */
package com.pelnolio.define;

/**
 * The user logged in through the channel SDK, as the mix SDK reports it.
 */
public class OnlineUser {
    private String userId;
    private String token;
    private int sdkId;
    private String money;
    private String orderId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
