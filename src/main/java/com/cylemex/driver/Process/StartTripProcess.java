/*
 * Tells the server a trip is starting by posting the order id and a lat/lng pair with the stored
 * bearer token. On "200" it notifies the caller's Handler by sending the msg field with arg1 set
 * to 1; any other status, including 401, shows the server's message, since there is no separate
 * logout branch here. A non-cancelable ProgressDialog covers the request and is dismissed first in
 * both callbacks.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartTripProcess {
    /**
     * Sent to the caller's Handler once, on success only.
     */
    Message msg = new Message();
    ProgressDialog pd;
    ArrayList<TripModel> requestList = new ArrayList<>();

    /**
     * Creating the object sends the request; lat and lng are posted as the strings given, without
     * parsing.
     */
    public StartTripProcess(Context mContext, String orderId, String lat, String lng, Handler handler) {
        Process(mContext, handler, orderId, lat, lng);
    }

    private void Process(final Context mContext, final Handler handler, String orderId, String lat, String lng) {

        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        // An empty token is sent as just "Bearer " if none was stored.
        String token = Pref.getValue(mContext, "loginToken", "");

        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_startTrip);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("lat", lat);
        params.put("lng", lng);

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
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
                    String status = jsonObject.getString("status");

                    if (status.equals("200")) {

                        // arg1 1 is the success code the caller's Handler checks for this request.
                        msg.arg1 = 1;
                        handler.sendMessage(msg);

                    } else {
                        // A missing "message" key throws and falls to the generic alert in the
                        // catch block.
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
