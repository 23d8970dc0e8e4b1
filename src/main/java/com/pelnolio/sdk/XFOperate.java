package com.pelnolio.sdk;

import com.dropbox.mfsdk.base.MF;
import com.xf.bridge.tool.ActivityTool;

/**
 * Reports the mix SDK's login and payment moments to the channel SDK's event log.
 */
public class XFOperate {

    public void onLoginSuccess() {
        MF.getInstance().LogEvent(ActivityTool.getActivity(), "xf_login_success");
    }

    public void onPaySuccess() {
        MF.getInstance().LogEvent(ActivityTool.getActivity(), "xf_pay_success");
    }
}
