/*
 * Builds the float button's view once, lazily, and attaches it over the Activity held in
 * MF.mContext. After that, show, showDots and the menu all reuse that one view. Tapping the ball
 * toggles the menu, and the menu entries call into MF. The open methods of this class start
 * MFActivity with the page URL in the "R" extra. hide only touches a view that already exists,
 * while show and showDots create it on their first call, so MF.mContext must be an Activity by
 * then.
 */
package com.dropbox.mfsdk.floatview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.R;

/**
 * The float button over the game's Activity (MF.mContext): a ball that opens a menu of the
 * customer service, user center, fan page and game hub, with dots for unread messages.
 */
public class FloatManager {
    private static FloatManager instance;
    /**
     * Inflated and added to the Activity once; after that only its visibility changes. It stays
     * attached to that first Activity even if MF.mContext changes later.
     */
    private View floatView;

    public static synchronized FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    public void show() {
        // Creates and attaches the view on the first call.
        view().setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
            // Also closes the menu, so the next show brings back only the ball.
            floatView.findViewById(R.id.mf_float_menu).setVisibility(View.GONE);
        }
    }

    /**
     * Dots on the ball (any unread message), the customer service and the game hub.
     */
    public void showDots(boolean total, boolean cs, boolean hub) {
        // Each flag maps straight to a visibility. For example, showDots(true, false, false),
        // which FloatViewService.showDot uses, shows only the ball's dot.
        View view = view();
        view.findViewById(R.id.mf_float_dot).setVisibility(total ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.mf_float_cs_dot).setVisibility(cs ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.mf_float_hub_dot).setVisibility(hub ? View.VISIBLE : View.GONE);
    }

    public void openFeedback() {
        openPage(RemoteRequestUrl.Customer);
    }

    public void openUserCenter() {
        openPage(RemoteRequestUrl.User_Center);
    }

    public void openFs() {
        openPage(RemoteRequestUrl.FB_Page);
    }

    private void openPage(String url) {
        Intent intent = new Intent(MF.mContext, MFActivity.class);
        // The page URL goes in the extra "R", and MF.mContext must not be null.
        intent.putExtra("R", url);
        MF.mContext.startActivity(intent);
    }

    private View view() {
        if (floatView == null) {
            // The cast throws ClassCastException if MF.mContext is not an Activity.
            final Activity activity = (Activity) MF.mContext;
            // Inflated with no parent; addContentView below attaches it.
            floatView = LayoutInflater.from(activity).inflate(R.layout.mf_float_view, null);
            final View menu = floatView.findViewById(R.id.mf_float_menu);
            floatView.findViewById(R.id.mf_float_ball).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the menu; its visibility is the only menu state.
                    menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            floatView.findViewById(R.id.mf_float_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu items call MF's methods, not the open methods of this class.
                    MF.getInstance().openFeedback(activity);
                }
            });
            floatView.findViewById(R.id.mf_float_user_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MF.getInstance().openUserCenter();
                }
            });
            floatView.findViewById(R.id.mf_float_fan_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MF.getInstance().openFs(activity);
                }
            });
            floatView.findViewById(R.id.mf_float_game_hub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MF.getInstance().openGameHub(activity, new MF.OnOpenGameHubListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // A game hub failure is shown to the user as a short toast with the
                            // message; success does nothing here.
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // Laid over the Activity's content at the top-start corner, sized to fit its content.
            activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        return floatView;
    }
}
