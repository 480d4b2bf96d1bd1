/*
 * Fetches the note categories with an authorized GET while a non-cancelable progress dialog is
 * shown, starting as soon as the object is constructed. On status "200", each element of the
 * "data" array becomes a NoteCategoryModel with its id and categoryName. The elements keep the
 * order the server sent them in, and the finished list goes to the caller's handler.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.NoteCategoryModel;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the note categories and posts them as an ArrayList<NoteCategoryModel> with arg1 = 1.
 * Failures only show an alert (or the logout dialog on "401").
 */
public class GetNoteCategoryList {
    ProgressDialog pd;
    Message msg = new Message();
    /**
     * Filled only in the success branch and passed by reference in msg.obj, so the receiver holds
     * this same list. An empty "data" array still sends arg1 = 1 with an empty list.
     */
    ArrayList<NoteCategoryModel> categoryList = new ArrayList<>();

    public GetNoteCategoryList(Context mContext, Handler handler) {
        Process(mContext, handler);
    }

    private void Process(final Context mContext, final Handler handler) {
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        // A missing token gives the empty default, so the header carries no token and the reply's
        // status decides what happens.
        String token = Pref.getValue(mContext, "loginToken", "");
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_noteCategory);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        // A GET has no body, so only the Authorization header is set here.
        client.addHeader("Authorization", "Bearer " + token);
        client.get(url, new TextHttpResponseHandler() {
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
                        // getJSONArray throws if "data" is missing or is not an array. getString
                        // throws if an element lacks "id" or "categoryName". Either way the catch
                        // shows the generic error and no message is sent, even for elements
                        // already parsed.
                        JSONArray dataarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataarray.length(); i++) {
                            JSONObject obj = dataarray.getJSONObject(i);
                            NoteCategoryModel model = new NoteCategoryModel();
                            model.setId(obj.getString("id"));
                            model.setCategoryName(obj.getString("categoryName"));
                            categoryList.add(model);
                        }
                        // Set only after the loop finishes, so the handler never receives a
                        // half-built list.
                        msg.arg1 = 1;
                        msg.obj = categoryList;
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
