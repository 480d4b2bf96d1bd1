/*
 * Fetches every trip for the logged-in driver with an authenticated GET. It turns the JSON into
 * TripModel objects, each holding its list of PackageModel items. Unlike the other requests here,
 * the caller supplies the ProgressDialog. This method only sets the dialog's text, shows it and
 * dismisses it when a response comes back. On status "200" the handler gets one message with arg1
 * = 1 and obj = the trip list. On "401" the logout dialog from Utils is shown; any other status
 * shows the server's message. A parse error anywhere, even one missing field in one trip, drops
 * the whole result and shows a generic error.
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

public class GetAllTripProcess {
    /**
     * This message and the list below are filled by the single request this instance makes, and
     * are sent to the handler once.
     */
    Message msg = new Message();

    ArrayList<TripModel> requestList = new ArrayList<>();

    /**
     * pd must be non-null. It is shown here and dismissed by whichever response callback runs.
     */
    public GetAllTripProcess(Context mContext, ProgressDialog pd, Handler handler){
        Process(mContext,pd,handler);
    }

    private void Process(final Context mContext, final ProgressDialog pd, final Handler handler) {

        pd.setMessage(mContext.getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();

        String token = Pref.getValue(mContext, "loginToken", "");

        String Url = mContext.getResources().getString(R.string.api_url)
                + mContext.getResources().getString(R.string.api_getAllTrip);

        AsyncHttpClient nclient = new AsyncHttpClient();
        nclient.setTimeout(15000);  // max timeout time set to 15000 milliseconds


        nclient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        nclient.addHeader("Authorization", "Bearer " + token);
        // No parameters are sent; the only caller-specific data is the bearer token.
        nclient.get(Url, new TextHttpResponseHandler() {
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
                        // An empty array gives an empty list, which is still delivered with arg1 =
                        // 1.
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for(int i=0;i<dataArray.length();i++)
                        {
                            JSONObject obj = dataArray.getJSONObject(i);
                            TripModel model = new TripModel();
                            // Every key read with getString is required. One missing key throws
                            // JSONException, and no trips are delivered at all.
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
                            model.setFromLat(obj.getString("fromLat"));
                            model.setFromLng(obj.getString("fromLng"));
                            model.setToLat(obj.getString("toLat"));
                            model.setToLng(obj.getString("toLng"));
                            // The response key "notes" is stored through setNote.
                            model.setNote(obj.getString("notes"));
                            model.setOrderStatus(obj.getString("orderStatus"));

                            // itemLists arrives as a string, not an array. Every backslash-quote
                            // pair becomes a quote before it is parsed as JSON, including any
                            // inside a value.
                            String itemLists = obj.getString("itemLists");
                            itemLists = itemLists.replace("\\\"", "\"");
                            // For example, the text [{\"packageName\":\"Box\"}] becomes
                            // [{"packageName":"Box"}] before this parse. If the result is not a
                            // JSON array, the whole fetch fails into the catch.
                            JSONArray item_array = new JSONArray(itemLists);
                            ArrayList<PackageModel> itemlist = new ArrayList<>();
                            for(int j=0;j<item_array.length();j++){
                                JSONObject item_obj = item_array.getJSONObject(j);
                                PackageModel item = new PackageModel();
                                item.setPackageName(item_obj.getString("packageName"));
                                item.setWidth(item_obj.getString("width"));
                                item.setHeight(item_obj.getString("height"));
                                item.setWeight(item_obj.getString("weight"));
                                // length is the only optional item field. When it is absent,
                                // setLength is never called and the model keeps its default.
                                if(item_obj.has("length")){
                                    item.setLength(item_obj.getString("length"));
                                }
                                item.setDescription(item_obj.getString("description"));
                                // The response key is spelled "quentity", and it is read under
                                // that spelling.
                                item.setQuantity(item_obj.getString("quentity"));
                                item.setEstimateAmount( item_obj.getString("estimateAmount"));
                                ArrayList<String> Image = new ArrayList<>();
                                ArrayList<String> ImageThumb = new ArrayList<>();

                                // Slots 1 to 5 are checked in order, and empty strings are
                                // skipped, so each list holds only the filled slots, up to five.
                                // Images and thumbnails are filtered separately, so their indexes
                                // line up only when both are filled or both are empty in each
                                // slot. For example, if image2 is empty and image_thumb2 is set,
                                // Image is [image1, image3] and ImageThumb is [thumb1, thumb2,
                                // thumb3]. All ten keys must be present, even when empty.
                                if (!item_obj.getString("image1").equals("")) {
                                    Image.add(item_obj.getString("image1"));
                                }
                                if (!item_obj.getString("image_thumb1").equals("")) {
                                    ImageThumb.add(item_obj.getString("image_thumb1"));
                                }
                                if (!item_obj.getString("image2").equals("")) {
                                    Image.add(item_obj.getString("image2"));
                                }
                                if (!item_obj.getString("image_thumb2").equals("")) {
                                    ImageThumb.add(item_obj.getString("image_thumb2"));
                                }
                                if (!item_obj.getString("image3").equals("")) {
                                    Image.add(item_obj.getString("image3"));
                                }
                                if (!item_obj.getString("image_thumb3").equals("")) {
                                    ImageThumb.add(item_obj.getString("image_thumb3"));
                                }
                                if (!item_obj.getString("image4").equals("")) {
                                    Image.add(item_obj.getString("image4"));
                                }
                                if (!item_obj.getString("image_thumb4").equals("")) {
                                    ImageThumb.add(item_obj.getString("image_thumb4"));
                                }
                                if (!item_obj.getString("image5").equals("")) {
                                    Image.add(item_obj.getString("image5"));
                                }
                                if (!item_obj.getString("image_thumb5").equals("")) {
                                    ImageThumb.add(item_obj.getString("image_thumb5"));
                                }
                                item.setImage(Image);
                                item.setImageThumb(ImageThumb);
                                itemlist.add(item);
                            }
                            model.setItemlist(itemlist);
                            requestList.add(model);
                        }
                        // arg1 = 1 marks a successful load, and obj carries the list built above.
                        msg.arg1 = 1;
                        msg.obj = requestList;
                        handler.sendMessage(msg);

                    } else if(status.equals("400")) {
                        // "400" and the final else both show the server's message, so they behave
                        // the same.
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    } else if(status.equals("401")) {
                        // For 401 the handler gets no message, so the caller receives no list.
                        Utils.ShowDialogForLogout(mContext);
                    }
                    else {
                        String message = jsonObject.getString("message");
                        AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), message);
                    }
                } catch (JSONException e) {
                    // This also covers a non-200 body without "message", which falls back to the
                    // generic error.
                    e.printStackTrace();
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.response_error));
                }

            }
        });
    }
}
