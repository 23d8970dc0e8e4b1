/*
 * The data of a create-order reply: the server's order id.
 */
package com.dropbox.mfsdk.model;

public class OrderResult {
    public String order_id;
}
