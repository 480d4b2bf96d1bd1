/*
 * Posts a reply comment to an order ticket, including the stored uid and bearer token, and reports
 * success to the caller's Handler by sending the msg field with arg1 set to 2. Every failure path
 * shows an alert and sends nothing to the Handler, so the caller only hears about success. The
 * ProgressDialog shown before the request is dismissed at the start of each callback. "401"
 * responses use Utils.ShowDialogForLogout.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.ConversationModel;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageProcess {
    /**
     * A Message created with the object and sent once on success, so each instance notifies the
     * Handler at most once.
     */
    Message msg = new Message();
    ProgressDialog pd;
    ArrayList<ConversationModel> conversationList = new ArrayList<>();

    /**
     * Creating the object sends the reply; note that Process takes the Handler as its second
     * argument.
     */
    public SendMessageProcess(Context mContext, String orderId, String ticketId, String comments, Handler handler) {
        Process(mContext, handler, orderId, ticketId, comments);
    }

    private void Process(final Context mContext, final Handler handler, String orderId, String ticketId, String comments) {

        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        // The sender is the uid stored by LoginProcess; if it is missing, an empty userid is
        // posted.
        String userId = Pref.getValue(mContext, "uid", "");
        String token = Pref.getValue(mContext, "loginToken", "") ;

        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_replyToOrderTickets);

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 15 seconds.
        client.setTimeout(15000);
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("ticketId", ticketId);
        params.put("comments", comments);
        params.put("userid", userId);

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                if (pd.isShowing()) {
                    pd.dismiss();
                }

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
                        // arg1 2 is how the caller's Handler recognizes this success;
                        // StartTripProcess uses 1 for its own.
                        msg.arg1 = 2;
                        handler.sendMessage(msg);

                    } else if (status.equals("400")) {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);

                    } else if (status.equals("401")) {
                        // An expired session skips the message alert and shows the shared logout
                        // dialog.
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }

                } catch (JSONException e) {
                    // Reached on unparsable bodies or a missing "status" or "message" key.
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }
        });
    }
}
