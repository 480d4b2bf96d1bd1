/*
 * Loads the list of note orders for the signed-in user and delivers it to a Handler as an
 * ArrayList of NoteModel. Construction immediately shows a blocking progress dialog and POSTs the
 * stored user id as a form field, with a bearer token header. On a "200" status each element of
 * the data array becomes one NoteModel in array order, and the finished list is sent with arg1 =
 * 1. Other statuses, parse errors and transport failures show an alert or the logout dialog and
 * send nothing.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.NoteModel;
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

public class GetNoteOrderList {
    ProgressDialog pd;
    /**
     * Single Message per instance; sendMessage is reached at most once, after the whole array has
     * parsed.
     */
    Message msg = new Message();
    /**
     * Filled in response order; this same list object is what the Handler receives in msg.obj.
     */
    ArrayList<NoteModel> noteList = new ArrayList<>();

    public GetNoteOrderList(final Context mContext, final Handler handler){
        Process(mContext,handler);
    }

    private void Process(final Context mContext, final  Handler handler ) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        // Token and user id are read from preferences when the request starts, so a later change
        // does not affect a request already sent.
        String token = Pref.getValue(mContext, "loginToken","");
        String url = mContext.getResources().getString(R.string.api_url)+ mContext.getResources().getString(R.string.api_noteNoteOrder) ;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        RequestParams params = new RequestParams();
        // "0" is passed as the fallback value for uid.
        params.put("userid", Pref.getValue(mContext,"uid","0"));
        client.post(url,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");
                    // An empty data array still reaches the Handler, as an empty list.
                    if (status.equals("200")) {
                        JSONArray dataarray = jsonObject.getJSONArray("data");
                        for(int i = 0; i < dataarray.length(); i++){
                            // If any element lacks one of these ten keys, getString throws and
                            // control jumps to the catch: the whole list is dropped, including
                            // entries already parsed, and the Handler receives nothing.
                            JSONObject obj = dataarray.getJSONObject(i);
                            NoteModel model = new NoteModel();
                            model.setFirstName(obj.getString("firstName"));
                            model.setLastName(obj.getString("lastName"));
                            model.setFromAddress(obj.getString("fromAddress"));
                            model.setToAddress(obj.getString("toAddress"));
                            model.setOrderStatus(obj.getString("orderStatus"));
                            model.setTotalPrice(obj.getString("totalPrice"));
                            model.setScheduleDate(obj.getString("scheduleDate"));
                            // Keys are case-sensitive: "ticketid" and "tid" are read in lower case
                            // while the other fields are camel case.
                            model.setTicketId(obj.getString("ticketid"));
                            model.setOrderId(obj.getString("orderId"));
                            model.settId(obj.getString("tid"));
                            noteList.add(model);
                        }
                        msg.arg1 = 1;
                        msg.obj = noteList;
                        handler.sendMessage(msg);
                    } else if (status.equals("400")){
                        // Here and in the final else the server's message text is shown; if the
                        // message key is absent, the JSONException path shows the generic response
                        // error instead.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), message);
                    }
                    else if (status.equals("401")){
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
