package com.dropbox.mfsdk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A login's token; new_ is 1 when the account was made by this login.
 */
public class LoginResult {
    public String token;
    @JSONField(name = "new")
    public int new_;
}
