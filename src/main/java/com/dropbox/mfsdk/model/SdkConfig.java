/*
 * Static settings from the init reply, plus the app key; each keeps its default until something
 * sets it.
 */
package com.dropbox.mfsdk.model;

/**
 * The settings the init reply gives, and the app key.
 */
public class SdkConfig {
    /**
     * Crypto.sign appends this to the text it hashes.
     */
    public static String appKey = "";
    public static String gameHubEnabled = "0";
    public static String evaluationEnabled = "0";
    public static String updateUrl = "";
    public static String noticeContent = "";
    public static String noticeHref = "";
    public static boolean noticeForce = false;
    public static String csCtrl = "0";
    public static String gamehubShow = "0";
    public static String assessCtrl = "0";

    /**
     * Lists only some of the fields: appKey, noticeHref, gamehubShow and assessCtrl are left out.
     */
    public static String describe() {
        return "SdkConfig{gameHubEnabled=" + gameHubEnabled + ", evaluationEnabled=" + evaluationEnabled
                + ", updateUrl=" + updateUrl + ", noticeContent=" + noticeContent + ", noticeForce=" + noticeForce
                + ", csCtrl=" + csCtrl + "}";
    }
}
