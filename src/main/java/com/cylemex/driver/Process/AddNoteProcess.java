/*
 * Sends a note for an order to the server as a form post while a non-cancelable progress dialog
 * covers the screen. All the work starts in the constructor, so creating an instance is the call
 * itself. The caller learns of success only through the handler it passed in. Both callbacks
 * dismiss the dialog before anything else, so no outcome leaves it up.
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
 * Adds a note in a category to an order and posts arg1 = 1 to the handler on status "200".
 * Failures only show an alert (or the logout dialog on "401").
 */
public class AddNoteProcess {
    /**
     * Created in Process and dismissed by whichever callback runs. The isShowing check avoids
     * dismissing a dialog that is already closed.
     */
    ProgressDialog pd;
    /**
     * One message per instance, sent at most once, and only on the success path.
     */
    Message msg = new Message();

    public AddNoteProcess(Context mContext, String categoryId, String orderId, String userid, String note, Handler handler) {
        Process(mContext, categoryId, orderId, userid, note, handler);
    }

    private void Process(final Context mContext, String categoryId, String orderId, String userid, String note, final Handler handler) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        // With no stored token the header becomes "Bearer " followed by nothing. A "401" status in
        // the reply is what routes to the logout dialog.
        String token = Pref.getValue(mContext, "loginToken", "");
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_addNote);
        AsyncHttpClient client = new AsyncHttpClient();
        // A request that takes longer than 15000 ms ends in onFailure, which shows the generic
        // response error.
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        RequestParams params = new RequestParams();
        params.put("categoryId", categoryId);
        params.put("orderId", orderId);
        params.put("userid", userid);
        params.put("note", note);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString coerces a numeric 200 to "200", so a number also matches. A
                    // missing "status" throws JSONException, which reaches the catch and shows the
                    // generic error.
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else if (status.equals("401")) {
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
                }
            }
        });
    }
}
