package com.dropbox.mfsdk.enums;

/**
 * The platform server environments.
 */
public enum MFHostType {
    pro_hk,
    pro_ko,
    pro_chess,
    verify_tw
}
