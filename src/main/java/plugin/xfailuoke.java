/*
 * Connects the game's script layer to a third-party account, payment and reporting SDK on Android.
 * Requests that arrive through the account, payment and game-data methods become SDK calls, some
 * of them posted to the UI thread. The listener registered in onCreate turns SDK callbacks back
 * into JavaMessage.CallLua messages. onCreate must run first: it starts the SDK, creates the
 * priceInfo object that the price and login callbacks share, registers that listener and starts a
 * background lookup of the advertising ID. The isNewRole flag links the role calls: login clears
 * it, onRoleCreate sets it, and onEnterGame hands it to the SDK.
 */
package plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.xf.bridge.message.JavaMessage;
import com.xf.bridge.module.IModule;
import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.tool.PlatformTool;
import com.xf.bridge.wrapper.IWrapperAccount;
import com.xf.bridge.wrapper.IWrapperGameData;
import com.xf.bridge.wrapper.IWrapperIAP;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFCustomEventInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xfailuoke extends IModule implements IWrapperAccount,IWrapperIAP,IWrapperGameData {
    private String[] payMoney = new String[]{"6.00","30.00","68.00","128.00","328.00","648.00"};
    private String[] payUsaMoney = new String[]{"0.99","4.99","9.99","19.99","49.99","99.99"};
    private String[] payMoneyId = new String[]{"com.xf.mf.lhltgt.pay6","com.xf.mf.lhltgt.pay30","com.xf.mf.lhltgt.pay68","com.xf.mf.lhltgt.pay128","com.xf.mf.lhltgt.pay328","com.xf.mf.lhltgt.pay648"};
    public xfailuoke(String name) {
        super(name);
    }

    
    /**
     * Clears isNewRole so that a role created earlier is not reported as new at the next
     * onEnterGame, then starts the SDK login on the UI thread. The outcome does not come back as a
     * return value; it arrives later through the listener set in onCreate.
     */
    @Override
    public void login(JSONObject jParams) {
        Log.i("xf_mix_5199","login");
        isNewRole = false;
      ActivityTool.getActivity().runOnUiThread(new   Runnable() {
          @Override
          public void run() {
              PelnoLio.getInstance().login( );
          }
      });
    }
     /**
     * 账号登出
     */
    @Override
    public void logout(JSONObject jData) {
        // Runs the SDK logout on the UI thread; an onSdkLogout callback from the SDK is relayed to
        // Lua under the same name.
        ActivityTool.getActivity().runOnUiThread(new   Runnable() {
            @Override
            public void run() {
                PelnoLio.getInstance().logout( );
            }
        });


    }
     /**
     * 自定义事件，GAME_EXIT 时直接退出进程
     */
    @Override
    public void customEvent(JSONObject jParams) {
        Log.i("xf_mix_5199","customEvent");
        // optString returns an empty string when event is absent, so a missing event falls through
        // to the SDK instead of throwing.
        if(jParams.optString("event").equals("GAME_EXIT")){
            ActivityTool.getActivity().finish();
            // System.exit does not return, so a GAME_EXIT event is never passed on to the SDK
            // below.
            System.exit(0);
        }
        // Any other event goes to the SDK. The string it reports through onEvaluateSuccess is
        // wrapped as a type field and sent to Lua as reviewsRet. putOpt skips a null value, so a
        // null result sends an empty object.
        PelnoLio.getInstance().customEvent(jParams, new XFCustomEventInterface() {
            @Override
            public void onEvaluateSuccess(String s) {

                JSONObject j = new JSONObject();
                try {
                    j.putOpt("type", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    Log.i("xf_mix_5199", j.toString());
                    JavaMessage.CallLua("reviewsRet", j.toString());

            }
        });

    }
    /**
     * 支付接口
     */
    @Override
    public void pay(JSONObject jData) {
        Log.i("pay", jData.toString());
        // Hides the loading view first, so it is hidden even when parsing below throws.
        JavaMessage.CallLua("HideLoadingView");

        // getTime is in milliseconds; keeping the first ten digits of a 13-digit value drops the
        // last three, which gives whole seconds. The order id is extern followed by those digits,
        // so two payments with the same extern in the same second get the same id.
        String orderTime = String.valueOf(new Date().getTime()).substring(0, 10);
        String extern = jData.optString("extern");
        String order = extern + orderTime;
        // Turns the decimal money string into whole hundredths: "6.00" becomes 600 and "68.00"
        // becomes 6800. The int cast truncates toward zero. Any non-numeric value, an absent field
        // included, makes parseFloat throw, and then no payment reaches the SDK.
        String money = (int)(Float.parseFloat(jData.optString("money"))*100)+"";

        String pid = jData.optString("pid");
        String pname = jData.optString("pname");
        String sid = jData.optString("sid");
        String sname = jData.optString("sname");
        String level = jData.optString("lv");
        String goodsName = jData.optString("GoodsName");
        String itemid = jData.optString("itemid");

        // The bean is filled from the request: goods id and unit price both get the hundredths
        // string from money, and the count is fixed at 1.
        PaymentBean paymentBean = new PaymentBean();

        paymentBean.setAppname("");
        // extn 是透传的参数
        paymentBean.setExtn(extern);
        // 订单名称
        paymentBean.setGoodsName(goodsName);
        // 游戏商品id，即金额
        paymentBean.setGoodsId(money);
        //游戏服务器名称
        paymentBean.setServerName(sname);
        //游戏服务器id
        paymentBean.setServerId(sid);
        //角色名
        paymentBean.setRoleName(pname);
        //角色id
        paymentBean.setRoleId(pid);
        //角色等级
        paymentBean.setRoleGrade(level);
        //商品单价
        paymentBean.setUnitPrice(money);
        //游戏订单号
        paymentBean.setOrderId(order);

        // 商品数量
        paymentBean.setCount(1);
        paymentBean.setItemid(itemid);
        // 调用SDK支付
        PelnoLio.getInstance().pay(paymentBean);
    }
    /**
     * True only between onRoleCreate and the next login; onEnterGame passes it to the SDK to mark
     * a freshly created role.
     */
    public boolean isNewRole = false;
    /**
     * Receives the advertising ID from the background thread started in onCreate. Handler() binds
     * to the looper of the thread that constructs this object, so handleMessage runs there and not
     * on the lookup thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only message sent to this handler uses what 0 and carries the ID string in obj.
            if(msg.what == 0){
                xfailuoke.GoogleAdId = (String) msg.obj;
            }
        }
    };
    /**
     * Static, so one value serves every instance. It stays empty until a lookup succeeds and keeps
     * its value if one fails.
     */
    public static String GoogleAdId = "";
    /**
     * Created in onCreate and filled by onGetPriceInfo. Login success sends its current contents
     * to Lua, so prices that arrive after a login reach Lua only at the next login.
     */
    public JSONObject priceInfo;//渠道商品信息

    
   
    /**
     * 事件监听初始化
     */
    public void onCreate() {
        Log.i("BridgeEntry", "onCreate");
        PelnoLio.getInstance().onCreate(ActivityTool.getActivity(),1);
        priceInfo = new JSONObject();
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs on its
        // own thread and hands the result back through handler. On I/O or Play services errors the
        // trace is printed and GoogleAdId keeps its old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String adId = AdvertisingIdClient.getAdvertisingIdInfo(ActivityTool.getActivity()).getId();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = adId;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // One listener handles every SDK callback and relays each result to Lua by name;
        // onLoginFailed and onGetUserInfo do nothing.
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            @Override
            public void onLoginSuccess(OnlineUser onlineUser) {
                Log.i("BridgeEntry", "onLoginSuccess:uid=" + onlineUser.getUserId());
                JSONObject j = new JSONObject();
                try {
                    j.putOpt("uid", onlineUser.getUserId());
                    j.putOpt("token",onlineUser.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Lua gets uid and token first, then the collected prices as a JSON string; putOpt
                // drops either field if its value is null.
                JavaMessage.CallLua("OnLoginSuccess",j);
                Log.i("BridgeEntry", "OnLoginSuccess="+priceInfo.toString());
                JavaMessage.CallLua("setManageSkuPriceInfo",priceInfo.toString());
            }

            @Override
            public void onLoginFailed(String msg) {

            }


            @Override
            public void onSdkLogout() {
                Log.i("BridgeEntry", "onSdkLogout");
                JavaMessage.CallLua("onSdkLogout");
            }
            /**
             * 切换账号回调
             */
            @Override
            public void onSdkSwitch() {
                Log.i("BridgeEntry", "onSdkSwitch");
                JavaMessage.CallLua("onSdkSwitch");
            }

            @Override
            public void onPaySuccess(OnlineUser onlineUser) {
                // Sends uid, token, money and order id from the SDK's user object to Lua; a null
                // value leaves that field out.
                Log.i("BridgeEntry", "onPaySuccess");
                JSONObject j = new JSONObject();
                try {
                    j.putOpt("uid",onlineUser.getUserId());
                    j.putOpt("token",onlineUser.getToken());
                    j.putOpt("money",onlineUser.getMoney());
                    j.putOpt("orderid",onlineUser.getOrderId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JavaMessage.CallLua("onPaySuccess", j);
            }

            @Override
            public void onPayFailed(String msg) {
                Log.i("BridgeEntry", "onPayFailed");
                // The SDK's failure text goes to Lua unchanged.
                JavaMessage.CallLua("onPayFailed", msg);
            }

            @Override
            public void onGetUserInfo(OnlineUser users) {

            }

            @Override
            public void onGetPriceInfo(Map<String, String> priceInfos) {
                Log.i("BridgeEntry", "onGetPriceInfo="+priceInfos.toString());
                    // Each SDK price key is mapped to the game's item id through
                    // PlatformTool.GetItemidByThird and merged into priceInfo. A repeated item id
                    // replaces the earlier price, and entries from earlier calls are kept because
                    // priceInfo is never reset here.
                    Iterator it = priceInfos.keySet().iterator();
                    while(it.hasNext()){
                        //获得key
                        String key = it.next().toString();
                        System.out.println(key);
                        String price = priceInfos.get(key);
                        System.out.println(price);
                        try {
                            priceInfo.putOpt(PlatformTool.GetItemidByThird(key),price);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                Log.i("BridgeEntry", priceInfo.toString());
            }
        });
    }
    /**
     * 角色信息上报
     */
    @Override
    public void onRoleCreate(final JSONObject jParams) {
        // Queues the creation report and sets isNewRole; the report itself runs on the UI thread
        // and may run after this method returns.
        UserInfo("onRoleCreate",jParams);
        Log.i("xf_mix_5199","onRoleCreate:"+jParams.toString());
        isNewRole = true;
    }
    /**
     * 角色信息上报
     */
    @Override
    public void onEnterGame(final JSONObject jParams) {
        UserInfo("onEnterGame",jParams);
        Log.i("xf_mix_5199","onEnterGame:"+jParams.toString());
        // Passes the raw parameters and isNewRole straight to the SDK on the calling thread, next
        // to the ENTER_GAME report queued above.
        PelnoLio.getInstance().onEnterGame(jParams,isNewRole);
    }
    /**
     * 角色信息上报
     */
    @Override
    public void onLevelUp(final JSONObject jParams) {
        UserInfo("onLevelUp",jParams);
        Log.i("xf_mix_5199","onLevelUp:"+jParams.toString());
    }
    /**
     * Builds a UserInfoBean from sid, sname, pid, pname, lv and viplv and sends it with
     * reportUserInfo on the UI thread. Absent fields become empty strings through optString. type
     * chooses the ReportType. A type that matches none of the branches leaves the type unset, but
     * the report is still filled and sent.
     */
    public void UserInfo(final String type,final JSONObject jParams){
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
             String sid = jParams.optString("sid");
             String sname = jParams.optString("sname");
             String pid = jParams.optString("pid");
             String pname = jParams.optString("pname");
             String level = jParams.optString("lv");
             String vip = jParams.optString("viplv");
             Log.i("xf_mix_5199","sid:"+jParams.optString("sid")+"sname:"+jParams.optString("sname"));

             //上报必要数据
             UserInfoBean userInfo = new UserInfoBean();
             if(type.equals("onRoleCreate")){
                 userInfo.setType(ReportType.CREATE_ROLE);
             }else if(type.equals("onEnterGame")){
                 userInfo.setType(ReportType.ENTER_GAME);
             }else if(type.equals("onLevelUp")){
                 userInfo.setType(ReportType.LEVEL_UP);
             }else if(type.equals("onVipUp")){
                 userInfo.setType(ReportType.VIP_UP);
             }else if(type.equals("onGetMonthCard")) {
                 // Month-card and reborn reports carry one extra value in extn1, read from
                 // event_name and robornlevel respectively.
                 String event_name = jParams.optString("event_name");
                 userInfo.setExtn1(event_name);
                 userInfo.setType(ReportType.GETMONTHCARD);
             }else if(type.equals("onRebornUp")) {
                 String reborn_level = jParams.optString("robornlevel");
                 userInfo.setType(ReportType.REBORN);
                 userInfo.setExtn1(reborn_level);
             }
             userInfo.setServerId(sid);
             userInfo.setServerName(sname);
             userInfo.setRoleId(pid);
             userInfo.setRoleName(pname);
             userInfo.setRoleLevel(level);
             userInfo.setVip(vip);

             Log.i("xf_mix_5199","userInfo:"+userInfo.toString());
             PelnoLio.getInstance().reportUserInfo(userInfo);
         }
        });
    }
    @Override

    public void onLogData(final JSONObject jParams) {
        UserInfo("onLogData",jParams);
        Log.i("xf_mix_5199","onLogData:"+jParams.toString());
    }

    @Override
    public void onExtra(final JSONObject jParams) {

    }
    /**
     * 角色信息上报
     */
    @Override
    public void onRebornUp(final JSONObject jParams) {
        UserInfo("onRebornUp",jParams);
        Log.i("xf_mix_5199","onRebornUp:"+jParams.toString());
    }

    /**
     * 角色信息上报
     */
    @Override
    public void onVipUp(final JSONObject jParams){
        UserInfo("onVipUp",jParams);
        Log.i("xf_mix_5199","onVipUp:"+jParams.toString());
    }

    @Override
    public void onGetMonthCard(final JSONObject jParams) {
        UserInfo("onGetMonthCard",jParams);
        Log.i("xf_mix_5199","onGetMonthCard:"+jParams.toString());
    }
    /**
     * 游戏退出，通知Lua隐藏所有面板
     */
    public void Exit(){
        // Only tells Lua to hide its panels; the process exit itself happens in customEvent on
        // GAME_EXIT.
        JavaMessage.CallLua("hideAllPanel","");
    }
   
    /**
     * Android 生命周期
     */
    public void onStart() {
        // Each lifecycle hook from here on passes its call and arguments to the SDK and adds no
        // logic of its own.
        PelnoLio.getInstance().onStart( );
    }

    public void onRestart() {
        PelnoLio.getInstance().onRestart( );
    }

    public void onResume() {
        PelnoLio.getInstance().onResume( );
    }

    public void onPause() {
        PelnoLio.getInstance().onPause( );
    }

    public void onStop() {
        PelnoLio.getInstance().onStop( );
    }

    public void onDestroy() {
        PelnoLio.getInstance().onDestroy( );
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PelnoLio.getInstance().onConfigurationChanged( newConfig );
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for every request code are passed on, with no filtering here.
        PelnoLio.getInstance().onActivityResult( requestCode,  resultCode,  data);

    }
    public void onNewIntent(Intent intent) {
        PelnoLio.getInstance().onNewIntent( intent );
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PelnoLio.getInstance().onRequestPermissionsResult( requestCode,  permissions,  grantResults);
    }
}
