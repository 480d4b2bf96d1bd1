/*
 * Sends the chosen language to the server as a form post under the stored bearer token. A
 * non-cancelable progress dialog stays up until a callback runs. The constructor starts
 * everything, and each callback dismisses the dialog first. The handler message is sent only after
 * the alert or logout dialog has been requested. A caller reacting to arg1 = 0 therefore runs
 * while that dialog is already on its way to the screen.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's language on the server. The handler always gets one message: arg1 = 1 with
 * obj = the language on status "200", arg1 = 0 on any failure (after the alert or logout dialog).
 */
public class ChangeLanguageProcess {
    ProgressDialog pd;
    /**
     * Whichever callback runs sends this message. Only onSuccess with status "200" changes it from
     * its default arg1 of 0 and null obj.
     */
    Message msg = new Message();

    public ChangeLanguageProcess(Context mContext, String language, Handler handler) {
        Process(mContext, language, handler);
    }

    /**
     * language is final because the success callback stores it in msg.obj. The caller therefore
     * gets back the value it passed in, not anything read from the reply.
     */
    private void Process(final Context mContext, final String language, final Handler handler) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        String token = Pref.getValue(mContext, "loginToken", "");
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_changeLanguage);
        AsyncHttpClient client = new AsyncHttpClient();
        // The 15000 ms limit covers both connecting and waiting for the response. Going past it
        // leads to onFailure.
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        RequestParams params = new RequestParams();
        params.put("language", language);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
                handler.sendMessage(msg);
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
                        msg.arg1 = 1;
                        msg.obj = language;
                    } else if (status.equals("401")) {
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        // A reply with a status other than "200" and no "message" key throws here
                        // and ends in the catch. The user then sees the generic error text
                        // instead.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
                }
                // arg1 stays 0 unless the status was "200".
                handler.sendMessage(msg);
            }
        });
    }
}
