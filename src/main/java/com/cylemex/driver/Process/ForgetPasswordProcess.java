/*
 * Asks the server to start password recovery for an email address. The constructor shows a
 * progress dialog that cannot be cancelled and posts the address as a form field; the dialog is
 * dismissed when any response arrives. A JSON status of "200" opens EmailSentActivity and finishes
 * the current screen. Any other status shows the server's message, and network failures or
 * malformed bodies show a generic error.
 */
package com.cylemex.driver.Process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cylemex.driver.EmailSentActivity;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordProcess {
    ProgressDialog pd;
     Message msg = new Message();
    public ForgetPasswordProcess(Context mContext, String email){
        Login(mContext,email);
    }


    private void Login(final Context mContext, final String email) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        String Url = mContext.getResources().getString(R.string.api_url)
                + mContext.getResources().getString(R.string.api_forgetpassword);

        AsyncHttpClient nclient = new AsyncHttpClient();
        nclient.setTimeout(15000);  // max timeout time set to 15000 milliseconds

        RequestParams params = new RequestParams();
        // The email is sent as given, under the form key "emailId".
        params.put("emailId", email);


        // Unlike the token-bearing requests in this package, this one sends no Authorization
        // header.
        nclient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        nclient.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
                    // A missing "status" key throws JSONException, so the catch shows the generic
                    // error.
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        // The next screen is started before finish, so the user lands on it rather
                        // than the previous screen.
                        Intent i = new Intent(mContext, EmailSentActivity.class);
                        mContext.startActivity(i);
                        ((Activity) mContext).finish();

                    } else {
                        // If "message" is absent, getString throws and the catch shows the generic
                        // error instead.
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
