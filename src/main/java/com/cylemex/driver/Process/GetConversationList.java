/*
 * Loads the messages of one ticket for the logged-in user and delivers them as ConversationModel
 * objects. The constructor shows a progress dialog that cannot be cancelled. It then posts the
 * stored user id and the ticket id, with the bearer token in the header. On status "200" each
 * entry of "data" becomes a model, in response order, and the handler gets arg1 = 1 with the list
 * in obj. "401" shows the logout dialog, other statuses show the server's message, and network or
 * parse errors show a generic alert. Any missing field drops the whole list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConversationList {
    ProgressDialog pd;
    /**
     * Sent once, and only when the status is "200".
     */
    Message msg = new Message();
    ArrayList<ConversationModel> conversationList = new ArrayList<>();
    public GetConversationList(Context mContext, String tid, Handler handler){
        Process(mContext,tid, handler);
    }

    private void Process(final Context mContext, final String tid, final Handler handler) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        String token = Pref.getValue(mContext, "loginToken", "");

        String Url = mContext.getResources().getString(R.string.api_url)
                + mContext.getResources().getString(R.string.api_ConversationByUser);

        AsyncHttpClient nclient = new AsyncHttpClient();
        nclient.setTimeout(15000);  // max timeout time set to 15000 milliseconds


        nclient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        nclient.addHeader("Authorization", "Bearer " + token);

        RequestParams params = new RequestParams();
        // If no uid is stored, "0" is sent, and the request still goes out.
        params.put("userid",Pref.getValue(mContext,"uid","0"));
        // tid is posted as given, under the form key "ticketId".
        params.put("ticketId",tid);

        nclient.post(Url,params,new TextHttpResponseHandler() {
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
                    String status = jsonObject.getString("status");
                    if (status.equals("200"))
                    {
                        // A missing "data" key fails into the catch. An empty array still delivers
                        // an empty list with arg1 = 1.
                        JSONArray dataarray = jsonObject.getJSONArray("data");

                        for(int i=0;i<dataarray.length();i++){
                            JSONObject obj = dataarray.getJSONObject(i);
                            ConversationModel model = new ConversationModel();
                            // All nine keys are required for each entry. One missing key throws
                            // JSONException, and nothing is delivered.
                            model.setAddedDate(obj.getString("addedDate"));
                            model.setComments(obj.getString("comments"));
                            model.setFromFirstName(obj.getString("fromFirstName"));
                            model.setFromLastName(obj.getString("fromLastName"));
                            model.setFromUserId(obj.getString("fromUserId"));
                            // isAdmin is kept as the raw response string and is not converted to a
                            // boolean.
                            model.setIsAdmin(obj.getString("isAdmin"));
                            model.setToFirstName(obj.getString("toFirstName"));
                            model.setToLastName(obj.getString("toLastName"));
                            model.setToUserId(obj.getString("toUserId"));
                            conversationList.add(model);
                        }

                        // Uses the same success marker as GetAllTripProcess, arg1 = 1, with the
                        // list in obj.
                        msg.arg1 = 1;
                        msg.obj = conversationList;
                        handler.sendMessage(msg);

                    } else if(status.equals("400")) {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }else if(status.equals("401")) {
                        // For 401 the handler gets no message, so the caller receives no list.
                        Utils.ShowDialogForLogout(mContext);
                    }
                    else {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    // This is also reached when a non-200 body lacks "message", so the generic
                    // error is shown instead.
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
                }

            }
        });

    }
}
