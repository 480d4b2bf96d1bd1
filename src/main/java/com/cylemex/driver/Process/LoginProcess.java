/*
 * Signs a driver in by posting the email, password and stored push token to the login endpoint. On
 * a "200" status it starts LocationChangeService, copies the returned profile and any active trip
 * into Pref, applies the account's language and opens the next screen. The constructor only starts
 * the request; the response arrives later in the handler callbacks, which first dismiss the shared
 * ProgressDialog field. The Context passed in must be an Activity, because a successful login ends
 * by casting it and calling finish().
 */
package com.cylemex.driver.Process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cylemex.driver.LanguageActivity;
import com.cylemex.driver.MapActivity;
import com.cylemex.driver.R;
import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcess {

    /**
     * Kept as a field so the anonymous response handler can dismiss the same dialog that Login
     * showed.
     */
    ProgressDialog pd;

    /**
     * Creating the object is what sends the login request; no other method needs to be called.
     */
    public LoginProcess(Context mContext, String email, String password) {
        Login(mContext, email, password);
    }

    private void Login(final Context mContext, String email, String password) {

        // Not cancelable, so the user cannot interact until one of the two callbacks dismisses it.
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        // Push token stored under "FCM"; if none was saved yet, an empty string is sent as
        // deviceToken.
        String deviceToken = Pref.getValue(mContext, "FCM", "");
        // The endpoint is the api_url string resource with the api_login path resource appended.
        String url = mContext.getResources().getString(R.string.api_url) + mContext.getResources().getString(R.string.api_login);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        params.put("deviceToken", deviceToken);
        // deviceType is always sent as the fixed string "2".
        params.put("deviceType", "2");

        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.post(url, params, new TextHttpResponseHandler() {
            // With this client, non-2xx HTTP responses land here as well as transport errors; the
            // body is not read and only a generic error alert is shown.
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
                    // Android's JSONObject.getString coerces non-string values, so a numeric 200
                    // in the body still compares equal to "200".
                    String status = jsonObject.getString("status");

                    if (status.equals("200")) {

                        // The service is started with an empty Latlng extra before any profile
                        // data is stored.
                        mContext.startService(new Intent(mContext, LocationChangeService.class)
                                .putExtra("Latlng", ""));

                        // Each getString throws JSONException when its key is missing, jumping to
                        // the catch below; keys already written before that point stay in Pref.
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        Pref.setValue(mContext, "uid", dataobj.getString("uid"));
                        Pref.setValue(mContext, "roleId", dataobj.getString("roleId"));
                        Pref.setValue(mContext, "email", dataobj.getString("email"));
                        Pref.setValue(mContext, "deviceToken", dataobj.getString("deviceToken"));
                        Pref.setValue(mContext, "deviceType", dataobj.getString("deviceType"));
                        Pref.setValue(mContext, "loginToken", dataobj.getString("loginToken"));
                        Pref.setValue(mContext, "forgotToken", dataobj.getString("forgotToken"));
                        Pref.setValue(mContext, "firstName", dataobj.getString("firstName"));
                        Pref.setValue(mContext, "lastName", dataobj.getString("lastName"));
                        Pref.setValue(mContext, "dateOfBirth", dataobj.getString("dateOfBirth"));
                        Pref.setValue(mContext, "mobileNo", dataobj.getString("mobileNo"));
                        Pref.setValue(mContext, "address", dataobj.getString("address"));
                        Pref.setValue(mContext, "city", dataobj.getString("city"));
                        Pref.setValue(mContext, "state", dataobj.getString("state"));
                        Pref.setValue(mContext, "zipCode", dataobj.getString("zipCode"));
                        Pref.setValue(mContext, "accountStatus", dataobj.getString("accountStatus"));
                        Pref.setValue(mContext, "activationCode", dataobj.getString("activationCode"));
                        Pref.setValue(mContext, "refferalCode", dataobj.getString("refferalCode"));
                        Pref.setValue(mContext, "refferalUserId", dataobj.getString("refferalUserId"));
                        Pref.setValue(mContext, "image", dataobj.getString("image"));
                        Pref.setValue(mContext, "createdAt", dataobj.getString("createdAt"));
                        Pref.setValue(mContext, "updatedAt", dataobj.getString("updatedAt"));
                        Pref.setValue(mContext, "language", dataobj.getString("language"));

                        // Trip progress flags are reset on every successful login.
                        Pref.setValue(mContext, "isFinishTrip", "false");
                        Pref.setValue(mContext, "isPickupFinish", "false");

                        // activeTrip is an empty string when there is no trip; when it is an
                        // object, getString returns its JSON text, which is not "", so the else
                        // branch reads it as an object.
                        if (dataobj.getString("activeTrip").equals("")) {
                            Pref.setValue(mContext, "isOnTrip", "false");
                        } else {

                            JSONObject tripobj = dataobj.getJSONObject("activeTrip");
                            Pref.setValue(mContext, "isOnTrip", "true");
                            Pref.setValue(mContext, "active_orderId", tripobj.getString("orderId"));
                            Pref.setValue(mContext, "active_userid", tripobj.getString("userid"));
                            Pref.setValue(mContext, "active_firstName", tripobj.getString("firstName"));
                            Pref.setValue(mContext, "active_lastName", tripobj.getString("lastName"));
                            Pref.setValue(mContext, "active_image", tripobj.getString("image"));
                            Pref.setValue(mContext, "active_orderStatus", tripobj.getString("orderStatus"));
                            Pref.setValue(mContext, "active_fromAddress", tripobj.getString("fromAddress"));
                            Pref.setValue(mContext, "active_toAddress", tripobj.getString("toAddress"));
                            Pref.setValue(mContext, "active_scheduleDate", tripobj.getString("scheduleDate"));
                            Pref.setValue(mContext, "active_scheduleTime", tripobj.getString("scheduleTime"));
                            Pref.setValue(mContext, "active_totalPrice", tripobj.getString("totalPrice"));
                            Pref.setValue(mContext, "active_fromLat", tripobj.getString("fromLat"));
                            Pref.setValue(mContext, "active_fromLng", tripobj.getString("fromLng"));
                            Pref.setValue(mContext, "active_toLat", tripobj.getString("toLat"));
                            Pref.setValue(mContext, "active_toLng", tripobj.getString("toLng"));

                            // The destination is parsed from strings, e.g. "19.5" and "-99.1"
                            // become a LatLng of 19.5, -99.1.
                            LatLng latLng = new LatLng(Double.parseDouble(tripobj
                                    .getString("toLat")), Double.parseDouble(tripobj
                                    .getString("toLng")));

                            Bundle args = new Bundle();
                            args.putParcelable("latlng", latLng);

                            // A second startService call reaches the already-running service's
                            // onStartCommand with the destination wrapped in a Bundle under
                            // "bundle".
                            mContext.startService(new Intent(mContext, LocationChangeService.class)
                                    .putExtra("bundle", args));
                        }

                        //set their language
                        String selected_lng = dataobj.getString("language");
                        // An empty language leaves the locale untouched; "english" maps to "en"
                        // and any other non-empty value maps to "es".
                        if (!selected_lng.equals("")) {
                            if(selected_lng.equals("english")){
                                String languageToLoad = "en";
                                Locale locale = new Locale(languageToLoad);
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;
                                // Sets both the JVM default locale and this Context's resource
                                // configuration, so later getString calls resolve against the
                                // chosen language.
                                mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
                            }else{
                                String languageToLoad = "es";
                                Locale locale = new Locale(languageToLoad);
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;
                                mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
                            }
                        }

                        // With no language on the account, the driver goes to LanguageActivity
                        // tagged "callFromLogin" and isLogin is not set here; otherwise isLogin
                        // becomes "true" and MapActivity opens.
                        if(dataobj.getString("language").equals("")){
                            Intent intent = new Intent(mContext, LanguageActivity.class);
                            intent.putExtra("lang_tag", "callFromLogin");
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }else{
                            Pref.setValue(mContext, "isLogin", "true");
                            Intent intent = new Intent(mContext, MapActivity.class);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }




                    } else {
                        // Non-200 statuses show the server's message; if "message" is missing, the
                        // exception path shows the generic error instead.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    // Reached on unparsable bodies and on any missing key read with getString or
                    // getJSONObject.
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }
        });
    }
}
