/*
 * Stand-in for the Facebook SDK's CallbackManager (see login/LoginManager.java): the stand-in's
 * sign-in returns no activity result, so there is nothing for it to route.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
