/*
 * One activity serves the SDK's screens, chosen in onCreate by the "V" extra: either the login
 * screen or a JavaScript-enabled web view of the "R" address. On the login screen, the guest
 * button starts MF's tryLogin and closes the activity. The Facebook button runs Facebook's login,
 * whose success goes through facebookLogin to the server and then to MF.AutoLogin. Facebook's
 * result comes back through onActivityResult into callbackManager, which exists only on the login
 * screen.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.dropbox.mfsdk.base.ApiClient;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.dropbox.mfsdk.callback.ResponseCallback;
import com.dropbox.mfsdk.event.EventTracker;
import com.dropbox.mfsdk.model.LoginResult;
import com.dropbox.mfsdk.utils.RequestParams;
import com.dropbox.mfsdk.utils.SpStorage;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.dropbox.mfsdk.R;

import java.util.Arrays;
import java.util.Map;

/**
 * The SDK's screens: extra "V" 101 is the login screen; otherwise a web page of the address in
 * extra "R" (the game hub, 105, and the float menu's pages).
 */
public class MFActivity extends Activity {
    public static final int VIEW_LOGIN = 101;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other value, including the default 0 when the extra is missing, falls through to the
        // web page.
        if (getIntent().getIntExtra("V", 0) == VIEW_LOGIN) {
            showLogin();
        } else {
            showPage(getIntent().getStringExtra("R"));
        }
    }

    /**
     * The logo and the button icons are the game's (MF.setLogo, MF.setResId) when it set them.
     */
    private void showLogin() {
        setContentView(R.layout.mf_login);
        // Zero means no logo was set, so the layout's own image stays.
        if (SdkState.logoResId != 0) {
            ((ImageView) findViewById(R.id.mf_logo)).setImageResource(SdkState.logoResId);
        }
        Button facebook = findViewById(R.id.mf_facebook_login);
        Button guest = findViewById(R.id.mf_guest_login);
        // Each icon is drawn at the button's left only when its resource id is non-zero.
        if (MF.getInstance().getFbIconResId() != 0) {
            facebook.setCompoundDrawablesWithIntrinsicBounds(MF.getInstance().getFbIconResId(), 0, 0, 0);
        }
        if (MF.getInstance().getVisiterIconResId() != 0) {
            guest.setCompoundDrawablesWithIntrinsicBounds(MF.getInstance().getVisiterIconResId(), 0, 0, 0);
        }
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MF.mContext is passed rather than this activity, which finishes at once, so the
                // login goes on without this screen.
                MF.getInstance().tryLogin(MF.mContext);
                finish();
            }
        });
        // Kept in a field so onActivityResult can hand Facebook's result to it; without that
        // forwarding none of the callbacks below fire.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                facebookLogin(result.getAccessToken());
            }

            // A cancelled Facebook login reports nothing and leaves the login screen open.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Reported to MF with code 0 and Facebook's message.
                MF.getInstance().LoginFail(0, error.getMessage());
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the public_profile read permission is requested.
                LoginManager.getInstance().logInWithReadPermissions(MFActivity.this, Arrays.asList("public_profile"));
            }
        });
    }

    /**
     * The server's Facebook login gives a token, which is stored and logged in with, as tryLogin
     * does with a guest's.
     */
    private void facebookLogin(AccessToken accessToken) {
        // Starts from the common login fields and adds the Facebook token and user id.
        Map<String, Object> params = RequestParams.build(this);
        params.put("access_token", accessToken.getToken());
        params.put("fb_user_id", accessToken.getUserId());
        ApiClient.fbLogin(params, new ResponseCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult info) {
                // The "" + concatenation stores the text "null" if the token is null.
                SpStorage.getInstance(MF.mContext).putString("token", "" + info.token);
                // new_ equal to 1 marks a first login, which is tracked as a registration before
                // the login goes on.
                if (info.new_ == 1) {
                    EventTracker.getInstance().trackRegistration(MF.mContext);
                }
                MF.getInstance().AutoLogin(MF.mContext, null);
            }

            @Override
            public void onFaild(int code, String message) {
                MF.getInstance().LoginFail(code, message);
            }
        });
        // Runs right after the request is sent, not inside the callbacks, so the screen closes
        // while the server answers; the callbacks therefore use MF.mContext.
        finish();
    }

    private void showPage(String url) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null on web page screens, where no Facebook login was set up.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
