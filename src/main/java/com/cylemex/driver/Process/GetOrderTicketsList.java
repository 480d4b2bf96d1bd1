/*
 * Requests the tickets attached to one order and returns them to a Handler as an ArrayList of
 * TicketModel. The constructor shows a non-cancellable progress dialog, then POSTs the stored user
 * id and the given orderId as form fields with a bearer token. Both callbacks dismiss the dialog
 * first. A "200" status turns each data element into a TicketModel and sends the list with arg1 =
 * 1, while a 401 opens the logout dialog and other non-400 statuses or parse failures show an
 * error alert.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.TicketModel;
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

public class GetOrderTicketsList {
    ProgressDialog pd;
    /**
     * Sent at most once per instance, so each request needs a new GetOrderTicketsList.
     */
    Message msg = new Message();
    ArrayList<TicketModel> orderTicket = new ArrayList<>();


    public GetOrderTicketsList(final Context mContext, final String orderId, final Handler handler){
        Process(mContext,orderId,handler);
    }

    private void Process(final Context mContext, String orderId, final  Handler handler ) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        String token = Pref.getValue(mContext,"loginToken","");
        String url = mContext.getResources().getString(R.string.api_url)+ mContext.getResources().getString(R.string.api_OrderTickets) ;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        RequestParams params = new RequestParams();
        params.put("userid", Pref.getValue(mContext,"uid","0"));
        // orderId is passed unchanged; RequestParams form-encodes it into the POST body alongside
        // userid.
        params.put("orderId", orderId);
        client.post(url,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Requests that run past the 15-second timeout also end here.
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
                    if (status.equals("200")) {
                        JSONArray dataarray = jsonObject.getJSONArray("data");
                        // Elements are read in array order; a missing key in any element throws,
                        // discarding the entries already built and leaving the Handler without a
                        // message.
                        for(int i =0; i< dataarray.length(); i++){
                            JSONObject obj = dataarray.getJSONObject(i);
                            TicketModel model = new TicketModel();
                            model.setTid(obj.getString("tid"));
                            model.setOrderId(obj.getString("orderId"));
                            model.setTicketid(obj.getString("ticketid"));
                            model.setByUserId(obj.getString("byUserId"));
                            model.setDescription(obj.getString("description"));
                            model.setNoteCategoryId(obj.getString("noteCategoryId"));
                            // This is the ticket's own status field from the data element,
                            // separate from the top-level status string checked above.
                            model.setStatus(obj.getString("status"));
                            model.setAddedDate(obj.getString("addedDate"));
                            model.setTitle(obj.getString("title"));
                            orderTicket.add(model);
                        }
                        msg.arg1 = 1;
                        msg.obj = orderTicket;
                        handler.sendMessage(msg);
                    }  else if (status.equals("400")){

                    }
                    else if (status.equals("401")){
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        // Statuses other than 200, 400 and 401, for example "500", show the
                        // server's message; the comparison is on text, so a value read as "200.0"
                        // also lands here.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a data field that is not an array, or any missing key all
                    // end in this generic alert.
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }
        }) ;
    }


}
