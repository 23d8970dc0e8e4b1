/*
 * Picks a working API host by sending an init POST to every candidate at once and keeping the
 * first reply. That reply sets the host in RemoteRequestUrl, stores its InitData in
 * SdkState.cache, copies its settings into RemoteRequestUrl and SdkConfig, and reports the INIT
 * outcome to MF.mfContext.listener. The candidate list, failCount and hostReady are static and
 * persist across calls. selectHost(true) resets the counters, while retry rounds call
 * selectHost(false) so failures keep adding up. MF.mfContext and MF.mContext must be set before
 * the first call, since every probe reads them.
 */
package com.dropbox.mfsdk.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.dropbox.mfsdk.entity.ApiResult;
import com.dropbox.mfsdk.manager.DialogManager;
import com.dropbox.mfsdk.model.InitData;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.myinterface.IMFListenter;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.LogUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostSelector {

    /**
     * Built-in candidates. They are replaced by the cached server list from an earlier successful
     * init, or emptied and refilled with the single configured host when a special mode flag is
     * set.
     */
    private static List<String> hostList = new ArrayList<String>() {
        {
            add("https://main.example");
            add("https://node.main.example");
        }
    };
    /**
     * Counts failed probes over every round of one selection, not just the current round; only a
     * call with isMain true sets it back to zero.
     */
    private static int failCount = 0;
    /**
     * Becomes true on the first init reply whose status is "success", after which any later
     * success or failure is ignored.
     */
    private static boolean hostReady = false;

    /**
     * 线路选择
     */
    public static void selectHost(boolean isMain) {

        // Retry rounds pass false so the counters carry over; without this the failure limit of
        // five could never be reached.
        if (isMain) {
            failCount = 0;
            hostReady = false;
        }

        // 注意以下情况
        // 忽略Cache里的配置
        if (RemoteRequestUrl.IsDebug || RemoteRequestUrl.IsChessClass || RemoteRequestUrl.IsTwCheck || RemoteRequestUrl.IsKoLocal) {
            // In these modes only the one configured host is probed. For example, after
            // setHostType(pro_ko) the list holds just the ko host.
            hostList.clear();
            hostList.add(RemoteRequestUrl.getHOST());
        } else {
            //自动选路
            List<String> cache = (List<String>) SdkState.cache.get("HOST_CACHE");
            // HOST_CACHE is written below from initData.servers, so a later call probes the
            // servers that the last init returned.
            if (cache != null) {
                hostList = cache;
            }
        }

        // The thread pool size equals the candidate count, so all probes run at once. The queue
        // is stopped when its round ends.
        final RequestQueue queue = NoHttp.newRequestQueue(hostList.size());
        // Failed probes of this round.
        final int[] roundFails = {0};

        for (int i = 0; i < hostList.size(); i++) {
            final String url = hostList.get(i);
            LogUtils.debug("-", url);
            Map<String, Object> params = new HashMap<>();
            params.put("app_id", MF.mfContext.appId);
            params.put("device_type", "0");
            params.put("version", AppUtils.getVersionName(MF.mContext));
            params.put("sdk_version", SdkState.sdkVersion);

            //线路选择POST
            Request<String> request = NoHttp.createStringRequest(url + "/rest/v2/init", RequestMethod.POST);
            request.add(params);
            // The request id is the list index, which lets onSucceed map "what" back to the probed
            // host through hostList.get(what).
            queue.add(i, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // Every probe starts this dialog, but it is shown only once, while it is not
                    // already visible.
                    if (MF.mProgressDialog != null && !MF.mProgressDialog.isShowing()) {
                        MF.mProgressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {

                    // Only the first completed success is processed; replies that arrive after
                    // hostReady is set are dropped.
                    if (!hostReady) {
                        try {
                            // The host is switched before the reply is parsed. A reply with a
                            // non-success status, or one that fails to parse, still leaves this
                            // url as the current host.
                            RemoteRequestUrl.setHOST(hostList.get(what));

                            String responseStr = response.get();
                            LogUtils.debug("AutoSelectResponse", responseStr);
                            TypeReference<ApiResult<InitData>> typeReference = new TypeReference<ApiResult<InitData>>() {
                            };
                            ApiResult<InitData> result = JSONObject.parseObject(responseStr, typeReference);
                            // A non-success status reports 203 with the server message. The queue
                            // is still stopped below, so the other pending probes get no chance to
                            // answer.
                            if (result.status != null && result.status.equals("success")) {

                                hostReady = true;

                                InitData initData = result.data;
                                //Set Cache
                                SdkState.cache.put("init", initData);
                                // In debug and chess modes the server list is not cached, so the
                                // next selection keeps probing the single configured host.
                                if (!RemoteRequestUrl.IsDebug && !RemoteRequestUrl.IsChessClass)
                                    SdkState.cache.put("HOST_CACHE", initData.servers);

                                // initialize  other
                                RemoteRequestUrl.FB_Page = initData.facebook_page;
                                RemoteRequestUrl.Customer = initData.customer;
                                RemoteRequestUrl.User_Center = initData.user_center;

                                // If notice is null, this throws, and the catch below reports 202
                                // instead of success.
                                SdkConfig.noticeContent = initData.notice.content;
                                SdkConfig.updateUrl = SdkConfig.noticeHref = initData.notice.href;
                                SdkState.forceUpdate = SdkConfig.noticeForce = initData.notice.force;
                                SdkConfig.csCtrl = initData.cs_ctrl;
                                SdkConfig.gameHubEnabled = SdkConfig.gamehubShow = initData.gamehub_show;
                                SdkConfig.evaluationEnabled = SdkConfig.assessCtrl = initData.assess_ctrl;

                                LogUtils.debug("U:", SdkConfig.describe());

                                // Reads back the entry that was just stored: success is reported
                                // if it is present, and 204 if the cache returned null.
                                InitData data = (InitData) SdkState.cache.get("init");
                                if (data != null) {
                                    MF.mfContext.listener.onSuccess(IMFListenter.INIT, "success");
                                } else {
                                    MF.mfContext.listener.onFaild(IMFListenter.INIT, 204, "Save Cache Failed");
                                }

                            } else {
                                MF.mfContext.listener.onFaild(IMFListenter.INIT, 203, result.message + "");
                            }

                            // Cancels the probes still in flight and stops the queue, so no
                            // further callbacks from this round run.
                            queue.cancelAll();
                            queue.stop();

                        } catch (Exception e) {
                            // Any exception here, such as a null parse result, reports 202 but
                            // does not stop the queue, so another probe in the round may still
                            // succeed and report again.
                            LogUtils.debug("AutoSelectException", e.getMessage());
                            MF.mfContext.listener.onFaild(IMFListenter.INIT, 202, "fail config!");
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                    // Unlike onStart, dismissing the dialog also requires DialogManager to be
                    // enabled.
                    if (MF.mProgressDialog != null && DialogManager.getInstance().isEnabled()) {
                        MF.mProgressDialog.dismiss();
                    }

                    // Every failed probe counts. A round ends when each of its probes has failed;
                    // then, up to the fifth failure, a whole new round over every host starts, and
                    // from the sixth failure on 201 is reported once. A failure after a host is
                    // chosen, or while other probes of the round are pending, reports nothing.
                    failCount++;

                    if (hostReady || ++roundFails[0] < hostList.size()) {
                        return;
                    }
                    // The spent queue is stopped before a retry builds a fresh queue over the
                    // current host list.
                    queue.stop();
                    // With the two built-in hosts, each round adds two failures: 1–2 retry, 3–4
                    // retry, then 5–6 gives 201 after three rounds. With one host, there are six
                    // rounds.
                    if (failCount <= 5) {
                        selectHost(false);
                    } else {
                        MF.mfContext.listener.onFaild(IMFListenter.INIT, 201, "network exception!");
                    }
                }

                @Override
                public void onFinish(int what) {

                    // Runs for each probe, whatever its result, so the dialog closes when any
                    // probe finishes.
                    if (MF.mProgressDialog != null && DialogManager.getInstance().isEnabled()) {
                        MF.mProgressDialog.dismiss();
                    }
                }
            });
        }

    }

}
