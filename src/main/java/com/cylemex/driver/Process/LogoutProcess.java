/*
 * Logs the driver out by sending a GET to the logout endpoint with the stored login token as a
 * bearer header. On "200" it stops LocationChangeService, clears the active-trip entries in Pref,
 * sets isLogin to "false" and returns to LoginActivity; "401" hands off to
 * Utils.ShowDialogForLogout, and other statuses show the server's message. The constructor starts
 * the request, and each callback first dismisses the ProgressDialog held in the field. The Context
 * must be an Activity for the cast on success.
 */
package com.cylemex.driver.Process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cylemex.driver.LoginActivity;
import com.cylemex.driver.R;
import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutProcess {

    Message msg = new Message();
    /**
     * Shared with the anonymous handler so both callbacks can dismiss the dialog shown before the
     * request.
     */
    ProgressDialog pd;

    public LogoutProcess(Context mContext) {
        Process(mContext);
    }

    private void Process(final Context mContext) {

        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        // With no stored token the header becomes just "Bearer ".
        String token = Pref.getValue(mContext, "loginToken", "");
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_logout);

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 15 seconds.
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                // Alerts in this file use app_name as the title, except the JSON error path, which
                // uses the error string.
                AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");

                    if (status.equals("200")) {
                        // Clears the fifteen active_* keys that LoginProcess fills from
                        // activeTrip; profile keys such as uid and loginToken are left as they
                        // are.
                        mContext.stopService(new Intent(mContext,LocationChangeService.class));
                        Pref.setValue(mContext, "isOnTrip", "false");
                        Pref.setValue(mContext, "isOnPickup", "false");
                        Pref.setValue(mContext, "active_orderId", "");
                        Pref.setValue(mContext, "active_userid", "");
                        Pref.setValue(mContext, "active_firstName", "");
                        Pref.setValue(mContext, "active_lastName", "");
                        Pref.setValue(mContext, "active_image", "");
                        Pref.setValue(mContext, "active_orderStatus", "");
                        Pref.setValue(mContext, "active_fromAddress", "");
                        Pref.setValue(mContext, "active_toAddress", "");
                        Pref.setValue(mContext, "active_scheduleDate", "");
                        Pref.setValue(mContext, "active_scheduleTime", "");
                        Pref.setValue(mContext, "active_totalPrice", "");
                        Pref.setValue(mContext, "active_fromLat", "");
                        Pref.setValue(mContext, "active_fromLng", "");
                        Pref.setValue(mContext, "active_toLat", "");
                        Pref.setValue(mContext, "active_toLng", "");
                        Intent intent2 = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent2);
                        // isLogin is the flag LoginProcess sets to "true" when the account already
                        // has a language.
                        Pref.setValue(mContext, "isLogin", "false");
                        ((Activity)mContext).finish();
                    } else if (status.equals("401")) {
                        // A "401" status bypasses the generic alert and uses the shared logout
                        // dialog from Utils.
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        // A missing "message" key throws and falls through to the catch block's
                        // generic alert.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.app_name), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }
        });

    }
}
