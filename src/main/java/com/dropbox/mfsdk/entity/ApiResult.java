package com.dropbox.mfsdk.entity;

/**
 * A platform server reply: status "success" carries data, any other status a message.
 */
public class ApiResult<T> {
    public String status;
    public String message;
    public T data;
}
