/*
 * Posts a rating and comments for a given user to the add-rating endpoint, authenticated with the
 * stored bearer token. No progress dialog is shown while the request runs. On "200" it builds a
 * non-cancelable custom dialog from dialog_alert that shows the server message in the asset fonts;
 * its OK button dismisses the dialog, opens MapActivity and finishes the calling Activity. "401"
 * goes to Utils.ShowDialogForLogout, and other statuses or parse errors show an error alert.
 */
package com.cylemex.driver.Process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylemex.driver.MapActivity;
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

public class RatingProcess {

    /**
     * Constructing the object sends the request; rate and comments are passed through as strings.
     */
    public RatingProcess(final Context mContext, String userid, String rate, String comments) {
        Process(mContext, userid, rate, comments);
    }

    private void Process(final Context mContext, String userid, String rate, String comments) {

        String token = Pref.getValue(mContext, "loginToken", "");
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_addRating);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);

        RequestParams params = new RequestParams();
        // userid is the caller's argument for the user being rated, not the stored uid.
        params.put("userid", userid);
        params.put("rate", rate);
        params.put("comments", comments);

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");

                    if (status.equals("200")) {

                        // The dialog is built on the given Context, which must be an Activity
                        // because the OK handler casts it.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.dialog_alert);
                        // Not cancelable, so the OK button, which also navigates away, is the only
                        // way to close it.
                        dialog.setCancelable(false);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);
                        TextView text = (TextView) dialog.findViewById(R.id.tvMessage);
                        // If "message" is missing, getString throws before show(), so the catch
                        // block's error alert appears instead.
                        text.setText(jsonObject.getString("message"));
                        Button okButton = (Button) dialog.findViewById(R.id.btnOk);
                        okButton.setText(R.string.ok);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Navigation happens only after the user confirms, not when the
                                // response arrives.
                                Intent intent2 = new Intent(mContext, MapActivity.class);
                                mContext.startActivity(intent2);
                                ((Activity)mContext).finish();
                            }
                        });

                        // Both typefaces are loaded from the app's assets each time a rating
                        // succeeds.
                        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_regular.otf");
                        Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_semibold.otf");

                        tvTitle.setTypeface(face_semibold);
                        text.setTypeface(face);
                        okButton.setTypeface(face_semibold);

                        // Shown only after its text, listener and fonts are set.
                        dialog.show();

                    } else if (status.equals("401")) {
                        // The session-expired case is delegated to the shared logout dialog.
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
