/*
 * Fetches the trips assigned to the driver and returns them as an ArrayList of TripModel, each
 * carrying its own list of PackageModel items. Unlike the sibling request classes, the caller
 * supplies the ProgressDialog; this code configures it, shows it and dismisses it in both
 * callbacks. The GET response's data array is parsed trip by trip. Each trip's itemLists field is
 * a JSON array embedded as a string, which is unescaped and then parsed a second time. A "200"
 * status sends the full list to the Handler with arg1 = 1; failures, a 401 and other non-400
 * statuses end in an alert or the logout dialog.
 */
package com.cylemex.driver.Process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cylemex.driver.Model.PackageModel;
import com.cylemex.driver.Model.TripModel;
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

public class GetRequestListProcess {
    /**
     * One Message per instance, sent at most once, after every trip and item has parsed.
     */
    Message msg = new Message();
    ArrayList<TripModel> requestList = new ArrayList<>();


    /**
     * pd belongs to the caller and must not be null; this code resets its message and cancelable
     * flag, shows it, and dismisses it when a response arrives.
     */
    public GetRequestListProcess(final Context mContext, final ProgressDialog pd, final Handler handler){
        Process(mContext,pd,handler);
    }

    private void Process(final Context mContext, final ProgressDialog pd,  final  Handler handler ) {

        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
        String token = Pref.getValue(mContext, "loginToken","");
        // The request carries no user id or query parameters, only the bearer token header.
        String url = mContext.getResources().getString(R.string.api_url)+ mContext.getResources().getString(R.string.api_getassignlist) ;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Authorization", "Bearer " + token);
        client.get(url,new TextHttpResponseHandler() {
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
                    if (status.equals("200")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for(int i = 0; i < dataArray.length(); i++){
                            JSONObject obj = dataArray.getJSONObject(i);
                            TripModel model = new TripModel();
                            model.setOrderId(obj.getString("orderId"));
                            model.setUserid(obj.getString("userid"));
                            model.setFirstName(obj.getString("firstName"));
                            model.setLastName(obj.getString("lastName"));
                            model.setImage(obj.getString("image"));
                            model.setFromAddress(obj.getString("fromAddress"));
                            model.setToAddress(obj.getString("toAddress"));
                            model.setScheduleDate(obj.getString("scheduleDate"));
                            model.setScheduleTime(obj.getString("scheduleTime"));
                            model.setTotalPrice(obj.getString("totalPrice"));
                            // Coordinates stay as strings; getString turns a numeric JSON value
                            // such as 12.5 into "12.5".
                            model.setFromLat(obj.getString("fromLat"));
                            model.setFromLng(obj.getString("fromLng"));
                            model.setToLat(obj.getString("toLat"));
                            model.setToLng(obj.getString("toLng"));
                            model.setNote(obj.getString("notes"));
                            // itemLists is read as a string, not as an array, so its JSON has to
                            // be parsed separately below.
                            String itemLists = obj.getString("itemLists");
                            // Turns every backslash-quote pair into a quote. For example,
                            // {\"w\":\"2\"} becomes {"w":"2"}, so values keep their commas,
                            // colons and slashes.
                            itemLists = itemLists.replace("\\\"","\"");

                            // itemLists must hold a JSON array after unescaping; stray escapes or
                            // an object instead of an array throw JSONException and drop the whole
                            // trip list.
                            JSONArray item_array = new JSONArray(itemLists);
                            ArrayList<PackageModel> itemlist = new ArrayList<>();
                            for(int j = 0; j < item_array.length(); j++){
                                JSONObject item_obj = item_array.getJSONObject(j);
                                PackageModel item = new PackageModel();
                                item.setPackageName(item_obj.getString("packageName"));
                                item.setWidth(item_obj.getString("width"));
                                item.setHeight(item_obj.getString("height"));
                                item.setWeight(item_obj.getString("weight"));
                                // length is the only optional item field; when it is absent,
                                // setLength is not called. All other keys, including every image
                                // and thumb slot, must be present even when empty.
                                if (item_obj.has("length")){
                                    item.setLength(item_obj.getString("length"));
                                }
                                item.setDescription(item_obj.getString("description"));
                                // Read from the key "quentity" exactly as spelled.
                                item.setQuantity(item_obj.getString("quentity"));
                                item.setEstimateAmount(item_obj.getString("estimateAmount"));
                                // Image and ImageThumb each collect up to five non-empty URLs, in
                                // slot order 1 to 5.
                                ArrayList<String> Image = new ArrayList<>();
                                ArrayList<String> ImageThumb = new ArrayList<>();

                                // Empty slots are skipped separately in each list, so positions
                                // can shift: with image1 "a", image_thumb1 "", image2 "b" and
                                // image_thumb2 "bt", Image is [a, b] but ImageThumb is [bt], and
                                // index 0 no longer pairs the same slot.
                                if (!item_obj.getString("image1").equals("")){
                                    Image.add(item_obj.getString("image1"));
                                }
                                if (!item_obj.getString("image_thumb1").equals("")){
                                    ImageThumb.add(item_obj.getString("image_thumb1"));
                                }
                                if (!item_obj.getString("image2").equals("")){
                                    Image.add(item_obj.getString("image2"));
                                }
                                if (!item_obj.getString("image_thumb2").equals("")){
                                    ImageThumb.add(item_obj.getString("image_thumb2"));
                                }
                                if (!item_obj.getString("image3").equals("")){
                                    Image.add(item_obj.getString("image3"));
                                }
                                if (!item_obj.getString("image_thumb3").equals("")){
                                    ImageThumb.add(item_obj.getString("image_thumb3"));
                                }
                                if (!item_obj.getString("image4").equals("")){
                                    Image.add(item_obj.getString("image4"));
                                }
                                if (!item_obj.getString("image_thumb4").equals("")){
                                    ImageThumb.add(item_obj.getString("image_thumb4"));
                                }
                                if (!item_obj.getString("image5").equals("")){
                                    Image.add(item_obj.getString("image5"));
                                }
                                if (!item_obj.getString("image_thumb5").equals("")){
                                    ImageThumb.add(item_obj.getString("image_thumb5"));
                                }

                                item.setImage(Image);
                                item.setImageThumb(ImageThumb);
                                itemlist.add(item);
                            }

                            // Each trip gets its own item list, which is empty when itemLists is
                            // "[]".
                            model.setItemlist(itemlist);
                            requestList.add(model);
                        }
                        // Reached only if every trip parsed; an error in any nested item aborts
                        // the whole list.
                        msg.arg1 = 1;
                        msg.obj = requestList;
                        handler.sendMessage(msg);
                    } else if (status.equals("400")){

                    }
                    else if (status.equals("401")){
                        Utils.ShowDialogForLogout(mContext);
                    } else {
                        // If the message key is missing, execution falls into the catch and the
                        // generic error alert.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext,mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));

                }
            }

        }) ;


    }


}
