package com.dropbox.mfsdk.model;

/**
 * The user that a login token belongs to, signed by the server.
 */
public class AuthResult {
    public String uuid;
    public String username;
    public long timestamp;
    public String signature;
}
