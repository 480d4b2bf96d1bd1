package com.cylemex.driver.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylemex.driver.LoginActivity;

/**
 * Registered by each screen while it is started, for the logout broadcast sent on a LOGOUTREQUEST
 * push. Login opens in a cleared task, so no screen of the session stays behind it; the context
 * is the registering screen on a device (finished here too), but need not be an Activity.
 */
public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent2 = new Intent(context, LoginActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent2);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
