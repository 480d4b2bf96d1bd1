/*
 * Fetches one customer's profile from the server with an authenticated GET and hands it back to
 * the caller as a CustomerModel. The constructor starts the request at once, showing a
 * non-cancellable progress dialog that both response callbacks dismiss before doing anything else.
 * A response whose status field is "200" is copied field by field into the model and posted to the
 * supplied Handler. Other statuses, parse errors and transport failures end in an alert or the
 * logout dialog instead, and no message is sent.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.CustomerModel;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerProfileProcess {
    ProgressDialog pd;
    /**
     * Created once per instance and sent at most once, on the success path; the receiving Handler
     * gets arg1 = 2 and the filled CustomerModel in obj.
     */
    Message msg = new Message();
    CustomerModel customerModel = new CustomerModel();

    /**
     * The request is asynchronous, so the constructor returns before any callback runs; results
     * arrive only through handler.
     */
    public GetCustomerProfileProcess(final Context mContext, String customerId, final Handler handler){
        Process(mContext,customerId,handler);
    }

    private void Process(final Context mContext, String customerId, final  Handler handler ) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        String token = Pref.getValue(mContext,"loginToken","");
        // The URL has the form <api_url><api_customerDetail>/<customerId>, so for customerId "42"
        // the last path segment is /42; customerId is appended as given, without encoding.
        String url = mContext.getResources().getString(R.string.api_url)+ mContext.getResources().getString(R.string.api_customerDetail) + "/"+customerId;
        AsyncHttpClient client = new AsyncHttpClient();
        // 15000 ms is a 15-second limit; a request that exceeds it ends in onFailure.
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        client.get(url,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Transport errors and non-2xx HTTP codes end here, and the server's response body
                // is not shown to the user.
                AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString turns a numeric status into text, so both "200" and 200 in the
                    // JSON match the string comparisons below; a missing status key throws
                    // JSONException.
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        // Every key here is required: getString throws on any absent one, so no
                        // partial model reaches the handler and the catch shows the generic error
                        // instead.
                        customerModel.setFirstName(dataobj.getString("firstName"));
                        customerModel.setLastName(dataobj.getString("lastName"));
                        customerModel.setEmail(dataobj.getString("email"));
                        customerModel.setMobileNo(dataobj.getString("mobileNo"));
                        customerModel.setAddress(dataobj.getString("address"));
                        customerModel.setCity(dataobj.getString("city"));
                        customerModel.setState(dataobj.getString("state"));
                        customerModel.setCountry(dataobj.getString("country"));
                        customerModel.setZipCode(dataobj.getString("zipCode"));
                        customerModel.setImage(dataobj.getString("image"));
                        customerModel.setAvgrate(dataobj.getString("Avgrate"));

                        msg.arg1 = 2;
                        msg.obj = customerModel;
                        handler.sendMessage(msg);
                    } else if (status.equals("400")){
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), message);
                    }
                    else if (status.equals("401")){
                        // A 401 status opens the logout dialog instead of an error alert.
                        Utils.ShowDialogForLogout(mContext);
                    }
                    else {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }
        });
    }


}
