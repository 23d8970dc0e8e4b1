package com.dropbox.mfsdk.myinterface;

/**
 * 回调接口
 */
public interface IMFListenter {

    /**
     * Type codes passed as the first argument of onSuccess and onFaild, telling the listener which
     * step reported.
     */
    int INIT = 1;
    int LOGIN = 2;
    int PAY = 3;
    int LOGOUT = 4;
    int PERMISSION = 5;

    /**
     * 成功回调
     *
     * @param type     初始化，登陆，支付 等
     * @param response 成功数据
     */
    void onSuccess(int type, String response);

    /**
     * 失败回调
     *
     * @param type 初始化，登陆，支付 等
     * @param code 失败code
     * @param tag  失败描述
     */
    void onFaild(int type, int code, String tag);

}
