/*
 * Shows a driver's trips as RecyclerView cards and runs the dialogs that open from each card.
 * onBindViewHolder fills a card from a TripModel. It picks the button text and status from a
 * stored active order id and the order status, then wires click listeners that open the map, the
 * package list, the add-note dialog or a customer profile lookup. Profile and note requests are
 * started with Handlers and answer on them through msg.arg1 codes. The dialogs fill in only when
 * those replies arrive. The adapter needs a real Context, and an Activity for the call permission
 * request.
 */
package com.cylemex.driver.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylemex.driver.MapActivity;
import com.cylemex.driver.Model.CustomerModel;
import com.cylemex.driver.Model.NoteCategoryModel;
import com.cylemex.driver.Model.PackageModel;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.PackageListActivity;
import com.cylemex.driver.Process.AddNoteProcess;
import com.cylemex.driver.Process.GetCustomerProfileProcess;
import com.cylemex.driver.Process.GetNoteCategoryList;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps the Context and the caller's trip list by reference, without copying. Changes the caller
 * makes to the list need the usual RecyclerView notify calls before the cards update.
 */
public class TripAdapter extends RecyclerView.Adapter<TripAdapter.MyViewHolder> {

    private Context mContext;
    private List<TripModel> tripList;

    // Receives the loaded customer profile and shows it in a dialog
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 == 2 counts as a loaded profile, and then msg.obj must be a CustomerModel
            // for the cast below. Any other code is ignored, so no dialog opens. The default
            // Handler constructor binds to the Looper of the thread that builds the adapter, so
            // build it on the main thread.
            if(msg.arg1 == 2)
            {
                CustomerModel customerModel = (CustomerModel) msg.obj;
                ShowCustomerProfileDialog(customerModel);
            }
        }
    };

    /**
     * Holds the views of one card_trip item. It also sets their fonts, as an inner class that
     * reads the adapter's mContext.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtUsername,txtStatus,txtName,txtType,txtFromHeader,txtFrom,txtToHeader,txtTo,txtDateHeader,txtDate,
        txtNoteHeader,txtNote,txtStart,txtCustomerProfile,txtChargedHeader,txtCharged;
        public ImageView imgProfile,imgPackageInfo;

        public MyViewHolder(View view) {
            super(view);

            txtUsername = (TextView) view.findViewById(R.id.txtUsername);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtType = (TextView) view.findViewById(R.id.txtType);
            txtFromHeader = (TextView) view.findViewById(R.id.txtFromHeader);
            txtFrom = (TextView) view.findViewById(R.id.txtFrom);
            txtToHeader = (TextView) view.findViewById(R.id.txtToHeader);
            txtTo = (TextView) view.findViewById(R.id.txtTo);
            txtDateHeader = (TextView) view.findViewById(R.id.txtDateHeader);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtNoteHeader = (TextView) view.findViewById(R.id.txtNoteHeader);
            txtNote = (TextView) view.findViewById(R.id.txtNote);
            txtStart = (TextView) view.findViewById(R.id.txtStart);
            txtCustomerProfile = (TextView) view.findViewById(R.id.txtCustomerProfile);
            txtChargedHeader = (TextView) view.findViewById(R.id.txtChargedHeader);
            txtCharged = (TextView) view.findViewById(R.id.txtCharged);

            imgProfile =  (ImageView) view.findViewById(R.id.imgProfile);
            imgPackageInfo =  (ImageView) view.findViewById(R.id.imgPackageInfo);

            // Both typefaces are loaded from assets again for every holder created. Semibold goes
            // on headers, names and action texts, and regular goes on values.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_regular.otf");
            Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_semibold.otf");

            txtUsername.setTypeface(face_semibold);
            txtStatus.setTypeface(face_semibold);
            txtName.setTypeface(face_semibold);
            txtType.setTypeface(face);
            txtFromHeader.setTypeface(face_semibold);
            txtFrom.setTypeface(face);
            txtToHeader.setTypeface(face_semibold);
            txtTo.setTypeface(face);
            txtDateHeader.setTypeface(face_semibold);
            txtDate.setTypeface(face);
            txtNoteHeader.setTypeface(face_semibold);
            txtNote.setTypeface(face);
            txtChargedHeader.setTypeface(face_semibold);
            txtCharged.setTypeface(face);

            txtStart.setTypeface(face_semibold);
            txtCustomerProfile.setTypeface(face_semibold);
        }
    }


    /**
     * Leaves mContext and tripList null. Holder creation, binding and getItemCount all dereference
     * them, so only the two-argument constructor gives a working adapter.
     */
    public TripAdapter() {
    }

    public TripAdapter(Context mContext, List<TripModel> tripList) {
        this.mContext = mContext;
        this.tripList = tripList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_trip, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Every view that changes per trip is set on each bind. Holders are recycled, so a branch
        // that skips a view would leave the previous trip's value on screen.
        final TripModel model = tripList.get(position);

        holder.txtUsername.setText(model.getFirstName() + " " + model.getLastName());
        holder.txtName.setText(model.getFirstName() + " " + model.getLastName());
        holder.txtFrom.setText(model.getFromAddress());
        holder.txtTo.setText(model.getToAddress());

        // A null or empty note hides both the note text and its header, so no empty section shows.
        if (model.getNote() != null && !model.getNote().equals(""))
        {
            holder.txtNote.setVisibility(View.VISIBLE);
            holder.txtNoteHeader.setVisibility(View.VISIBLE);

            holder.txtNote.setText(model.getNote());
        }
        else
        {
            holder.txtNote.setVisibility(View.GONE);
            holder.txtNoteHeader.setVisibility(View.GONE);
        }

        // Builds one line per package as name, width x height, weight, quantity. For example, a
        // package "Box" at 10 by 20, weight 5 and quantity 2 gives "Box, 10 x 20, 5, Qty - 2".
        // getItemlist must not be null, because the for-each loop dereferences it.
        String items = "";

        for (PackageModel item : model.getItemlist()) {
            items = items + item.getPackageName() + ", " + item.getWidth() + " x " + item.getHeight() + ", " + item.getWeight() + ", Qty - " + item.getQuantity();
            items = items + "\n";
        }

        // Drop the trailing line break
        if (items.length() > 0) {
            items = items.substring(0, items.length() - 1);
        }

        holder.txtType.setText(items);

        // Sends the whole package list to PackageListActivity as the "packageList" extra.
        holder.imgPackageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PackageListActivity.class);
                intent.putExtra("packageList", model.getItemlist());
                mContext.startActivity(intent);
            }
        });

        // "%%" in the output pattern is replaced by the day-of-month suffix
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // '%' is not a SimpleDateFormat pattern letter, so "%%" passes through formatting as-is
        // and can be swapped for the suffix afterwards.
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm MMMM dd%%, yyyy");
        // The stored schedule is read as UTC and printed in the device's zone, so the shown hour
        // can differ from the stored one.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormat.setTimeZone(TimeZone.getDefault());

        // The schedule date and time are joined with a space to match the "yyyy-MM-dd HH:mm:ss"
        // input pattern.
        String inputDateStr = model.getScheduleDate() + " " + model.getScheduleTime();

        Date date;
        try
        {
            date = inputFormat.parse(inputDateStr);

            // Date.getDate() returns the day in the default zone, the same zone outputFormat
            // prints in, so suffix and printed day agree. For example, a local day of 22 gives
            // "22nd".
            String str = getDayOfMonthSuffix(date.getDate());

            String outputDateStr = outputFormat.format(date);

            outputDateStr = outputDateStr.replace("%%",str);

            holder.txtDate.setText(outputDateStr);
        }
        catch (ParseException e)
        {
            // When parsing fails, nothing is written to txtDate.
            e.printStackTrace();
        }

        UrlImageViewHelper.setUrlDrawable(holder.imgProfile, model.getImage(), R.drawable.profile_grey);

        // The active-order check comes first, so the trip being driven shows "go to trip" whatever
        // its status is. An unset preference defaults to "", which matches only an empty order id.
        String orderid = Pref.getValue(mContext,"active_orderId","");
        if(orderid.equals(model.getOrderId())) {
            holder.txtStart.setText(R.string.trip_go_to_trip);
            holder.txtStatus.setText(R.string.trip_pending);
            holder.txtStatus.setTextColor(Color.parseColor("#757c81"));
            holder.txtChargedHeader.setText(R.string.trip_estimate_charge);
            holder.txtCharged.setText("$" + model.getTotalPrice());
            holder.txtStart.setVisibility(View.VISIBLE);
        }
        else if(model.getOrderStatus().equalsIgnoreCase("Accepted")) {
            holder.txtStart.setText(R.string.trip_start);
            holder.txtStatus.setText(R.string.trip_pending);
            holder.txtStatus.setTextColor(Color.parseColor("#757c81"));
            holder.txtStart.setVisibility(View.VISIBLE);
            holder.txtChargedHeader.setText(R.string.trip_estimate_charge);
            holder.txtCharged.setText("$" + model.getTotalPrice());
        } else if(model.getOrderStatus().equalsIgnoreCase("Inprocess")) {
            holder.txtStart.setText(R.string.trip_add_note);
            holder.txtStart.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(R.string.trip_waiting);
            holder.txtStatus.setTextColor(Color.parseColor("#757c81"));
            holder.txtChargedHeader.setText(R.string.trip_estimate_charge);
            holder.txtCharged.setText("$" + model.getTotalPrice());
        } else if(model.getOrderStatus().equalsIgnoreCase("Cancel")) {
            holder.txtStart.setVisibility(View.GONE);
            holder.txtStatus.setText(R.string.trip_canceled);
            holder.txtStatus.setTextColor(Color.parseColor("#800000"));
            holder.txtChargedHeader.setText(R.string.trip_estimate_charge);
            holder.txtCharged.setText("$" + model.getTotalPrice());
        } else if(model.getOrderStatus().equalsIgnoreCase("Complete")) {
            holder.txtStart.setText(R.string.trip_add_note);
            holder.txtStart.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(R.string.trip_completed);
            holder.txtStatus.setTextColor(Color.parseColor("#0038c0"));
            holder.txtChargedHeader.setText(R.string.trip_charged);
            holder.txtCharged.setText("$" + model.getTotalPrice());
        }

        holder.txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time from the same model object that was
                // bound.
                if(model.getOrderStatus().equalsIgnoreCase("Accepted")) {
                    // A trip can start only when "isOnTrip" is "false" or unset. Otherwise an
                    // alert says a trip is already running.
                    if(Pref.getValue(mContext, "isOnTrip", "false").equals("false")) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("Type", "Start");
                        intent.putExtra("tripObj", model);
                        mContext.startActivity(intent);
                    } else {
                        AlertUtil.showAlert(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.trip_alredy_started));
                    }
                } else if(model.getOrderStatus().equalsIgnoreCase("Inprocess")) {

                    // An in-process trip reopens the map only when it is the active order. Any
                    // other in-process trip gets the note dialog instead.
                    String orderid = Pref.getValue(mContext, "active_orderId", "");
                    if (orderid.equals(model.getOrderId())) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("Type", "Start");
                        intent.putExtra("tripObj", model);
                        mContext.startActivity(intent);
                    } else {
                        ShowAddNoteDialog(model);
                    }

                } else {
                    // Covers Complete and any status not matched above.
                    ShowAddNoteDialog(model);
                }
            }
        });

        holder.txtCustomerProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isOnline(mContext)) {
                    // The profile request answers on the adapter's handler field, which opens the
                    // profile dialog when arg1 == 2.
                    new GetCustomerProfileProcess(mContext, model.getUserid(), handler);
                } else {
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.not_connected));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return tripList.size();
    }

    /**
     * Opens a dialog with a category spinner and a note field. Categories load in the background
     * into categoryList. Submit sends the chosen category's id, the order and user ids, and the
     * trimmed note text.
     */
    void ShowAddNoteDialog(final TripModel model) {

        // Starts empty and is filled once by the category handler. The spinner's entries are built
        // from it in the same order, so spinner position i is the same as categoryList index i.
        final ArrayList<NoteCategoryModel> categoryList = new ArrayList<>();

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_add_note);

        TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
        final Spinner spinnerCategory = (Spinner) dialog.findViewById(R.id.spinnerCategory);
        final EditText edtNote = (EditText) dialog.findViewById(R.id.edtNote);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again at submit time. It may have changed since the
                // dialog opened.
                if(Utils.isOnline(mContext)) {
                    // Until the categories have loaded there is nothing to pick, so submit waits.
                    if (categoryList.isEmpty()) {
                        return;
                    }

                    // Only arg1 == 1 counts as success; the dialog then shows a confirmation and
                    // closes. Any other reply leaves the dialog open, so the driver can try again.
                    Handler note_handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if(msg.arg1 == 1)
                            {
                                AlertUtil.showAlert(mContext,"","Note added successfully.");

                                dialog.dismiss();
                            }
                        }
                    };

                    // getSelectedItemPosition indexes straight into categoryList. That works
                    // because submit returned early above unless the list, and so the spinner, is
                    // filled.
                    new AddNoteProcess(mContext, categoryList.get(spinnerCategory.getSelectedItemPosition()).getId(), model.getOrderId(), model.getUserid(), edtNote.getText().toString().trim(), note_handler);
                } else {
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.not_connected));
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_semibold.otf");

        txtHeader.setTypeface(face_semibold);
        edtNote.setTypeface(face);
        btnSubmit.setTypeface(face_semibold);
        btnCancel.setTypeface(face_semibold);

        // When offline, the dialog still opens, but no category request is made. Submit then stays
        // a no-op because categoryList remains empty.
        if(Utils.isOnline(mContext)) {

            // Fills the category spinner once the list has been loaded
            Handler note_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if(msg.arg1 == 1)
                    {
                        // Expects msg.obj to be an ArrayList of NoteCategoryModel; the cast is
                        // unchecked.
                        categoryList.addAll((ArrayList<NoteCategoryModel>)msg.obj);

                        List<String> list = new ArrayList<String>();

                        for(NoteCategoryModel model: categoryList) {
                            list.add(model.getCategoryName());
                        }

                        // The spinner lists category names only; ids are looked up later from
                        // categoryList by position.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinnerCategory.setAdapter(dataAdapter);
                    }
                }
            };

            new GetNoteCategoryList(mContext, note_handler);
        } else {
            AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.not_connected));
        }

        dialog.show();

    }

    /**
     * Fills a title-less dialog with the customer's name, email, phone, photo and average rating.
     * Tapping the email opens a send chooser, and tapping the number places a call.
     */
    void ShowCustomerProfileDialog(final CustomerModel customerModel) {
        final Dialog dialog = new Dialog(mContext);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_profile);

        TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
        Button btnok = (Button) dialog.findViewById(R.id.btnok);
        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtEmail = (TextView) dialog.findViewById(R.id.txtEmail);
        TextView txtNumber = (TextView) dialog.findViewById(R.id.txtNumber);
        ImageView imgProfile = (ImageView) dialog.findViewById(R.id.imgProfile);
        RatingBar ratingbar = (RatingBar) dialog.findViewById(R.id.ratingbar);

        txtName.setText(customerModel.getFirstName() + " " + customerModel.getLastName());
        txtEmail.setText(customerModel.getEmail());
        txtNumber.setText(customerModel.getMobileNo());
        UrlImageViewHelper.setUrlDrawable(imgProfile, customerModel.getImage(), R.drawable.profile_grey);

        // An empty average rating leaves the bar at its layout default. getAvgrate must not be
        // null, and a non-numeric value makes Float.parseFloat throw NumberFormatException.
        if(!customerModel.getAvgrate().equals("")) {
            float ratingValue = Float.parseFloat(customerModel.getAvgrate());
            ratingbar.setRating(ratingValue);
        }

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick any
                // sending app. The recipient, subject and body are filled in beforehand.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {customerModel.getEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");

                mContext.startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });

        txtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 identifies this permission request in the host Activity's
                // onRequestPermissionsResult.
                int CALL_PERMISSION = 2;

                int currentapiVersion = Build.VERSION.SDK_INT;
                // Before Android M the permission is granted at install time, so the call starts
                // straight away.
                if (currentapiVersion >= Build.VERSION_CODES.M)
                {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        // Here mContext must be an Activity, or the cast throws. The host Activity
                        // dials the number kept here once the permission is granted.
                        Pref.setValue(mContext, "customer_mobileNo", customerModel.getMobileNo());
                        ActivityCompat.requestPermissions(((Activity) mContext), new String[] {Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
                    } else {
                        // ACTION_CALL dials at once, with no dialer confirmation, so it needs
                        // CALL_PHONE granted.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerModel.getMobileNo()));
                        mContext.startActivity(intent);
                    }
                } else {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerModel.getMobileNo()));
                    mContext.startActivity(intent);
                }

            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // As in the other dialogs, both fonts are loaded from assets each time the dialog opens.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_semibold.otf");

        txtHeader.setTypeface(face_semibold);
        txtName.setTypeface(face_semibold);
        txtEmail.setTypeface(face);
        txtNumber.setTypeface(face);

        dialog.show();
    }

    /**
     * Returns the English ordinal suffix for a day of the month. 11, 12 and 13 are checked first,
     * because their last digit would otherwise give "st", "nd" or "rd". After that, days ending in
     * 1, 2 and 3 (for example 1, 22 and 23) get "st", "nd" and "rd", and all others get "th".
     */
    String getDayOfMonthSuffix(final int n) {
        String suffix;

        if (n >= 11 && n <= 13) {
            suffix = "th";
        }
        else
        {
            switch (n % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        }

        return suffix;
    }

}
