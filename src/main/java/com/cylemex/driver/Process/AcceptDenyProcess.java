/*
 * Sends the driver's accept or deny decision for an order to the server as a form POST,
 * authenticated with the stored login token. All the work starts in the constructor. A progress
 * dialog that cannot be cancelled is shown, the request goes out asynchronously, and the dialog is
 * dismissed when either a failure or a success arrives. If the JSON body's status is "200", the
 * handler gets a message whose arg1 is the caller's list position. Any other status, a network
 * failure or a body that cannot be parsed shows an error alert, and the handler gets no message.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptDenyProcess {
    ProgressDialog pd;
     /**
      * One message per instance, sent at most once, and only on success.
      */
     Message msg = new Message();
    public AcceptDenyProcess(Context mContext, Handler handler, String orderId, String accept){
        // Without an explicit position, the handler receives 1 in arg1.
        Process(mContext,handler,orderId,accept,1);
    }
    public AcceptDenyProcess(Context mContext, Handler handler, String orderId, String accept, int pos){
        Process(mContext,handler,orderId,accept, pos);
    }



    private void Process(final Context mContext, final Handler handler, String orderId, String accept, final int pos) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        // If no token is stored, the header becomes "Bearer " with nothing after it.
        String token = Pref.getValue(mContext,"loginToken","");

        String Url = mContext.getResources().getString(R.string.api_url)
                + mContext.getResources().getString(R.string.api_acceptOrdenyTrip);

        AsyncHttpClient nclient = new AsyncHttpClient();
        nclient.setTimeout(15000);  // max timeout time set to 15000 milliseconds

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("accept", accept);

        nclient.addHeader("Content-Type","application/x-www-form-urlencoded");

        nclient.addHeader("Authorization","Bearer "+token);
        nclient.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The dialog is dismissed before the alert, so it does not stay on top of it.
                if (pd.isShowing())
                    pd.dismiss();
                AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pd.isShowing())
                    pd.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The status is read as a string. A missing "status" key throws JSONException
                    // and ends in the catch below.
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        // arg1 carries the position the caller passed, so the handler can tell
                        // which item this result is for.
                        msg.arg1 = pos;
                        handler.sendMessage(msg);

                    } else {
                        // A non-200 body must also carry "message". Otherwise getString throws and
                        // the generic error is shown instead.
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
