package com.dropbox.mfsdk.model;

import java.util.List;

/**
 * The init reply: the servers, the pages, the notice and the switches of this app.
 */
public class InitData {
    public List<String> servers;
    public String facebook_page;
    public String customer;
    public String user_center;
    public Notice notice;
    public String cs_ctrl;
    public String gamehub_show;
    public String assess_ctrl;

    public static class Notice {
        public String content;
        public String href;
        public boolean force;
    }
}
