/*
 * Shows pending trip requests as cards and lets the driver accept or deny each one. Each card
 * shows the customer's name and image, the from and to addresses, an optional note, a
 * one-line-per-package summary, and the scheduled time converted from UTC to the device zone with
 * an ordinal day. Accept and deny both need a network connection and stop the audio player first.
 * They then hand the order id, a "Y" or "N" flag, the row position and one of two handlers to
 * AcceptDenyProcess. The accept handler moves to the trip screen; the deny handler drops the
 * denied row and opens the map screen once no request is left, and both cast the context to an
 * Activity.
 */
package com.cylemex.driver.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.MapActivity;
import com.cylemex.driver.Model.PackageModel;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.MyTripActivity;
import com.cylemex.driver.PackageListActivity;
import com.cylemex.driver.Process.AcceptDenyProcess;
import com.cylemex.driver.R;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.AudioPlayer;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder> {

    private List<TripModel> requestList;
    private Context mContext;

    /**
     * Inner class, so it can read mContext. Each new holder loads both asset fonts again: semibold
     * for headers, the name and the two buttons, and regular for values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTripDetailHeader, txtName, txtType, txtFromHeader, txtFrom,
                txtToHeader, txtTo, txtDateHeader, txtDate, txtNoteHeader, txtNote, txtDeny, txtAccept;
        public ImageView imgProfile, imgPackageInfo;

        public MyViewHolder(View view) {
            super(view);
            txtTripDetailHeader = (TextView) view.findViewById(R.id.txtTripDetailHeader);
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
            txtDeny = (TextView) view.findViewById(R.id.txtDeny);
            txtAccept = (TextView) view.findViewById(R.id.txtAccept);

            imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
            imgPackageInfo = (ImageView) view.findViewById(R.id.imgPackageInfo);

            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_regular.otf");
            Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_semibold.otf");

            txtTripDetailHeader.setTypeface(face_semibold);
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
            txtDeny.setTypeface(face_semibold);
            txtAccept.setTypeface(face_semibold);
        }
    }


    /**
     * The stored list is the same object handler_n removes rows from, so the caller's list shrinks
     * along with the adapter's.
     */
    public RequestAdapter(Context mContext, List<TripModel> requestList) {
        this.mContext = mContext;
        this.requestList = requestList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_request, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TripModel model = requestList.get(position);
        holder.txtName.setText(model.getFirstName() + " " + model.getLastName());
        holder.txtFrom.setText(model.getFromAddress());
        holder.txtTo.setText(model.getToAddress());

        // A null note and an empty note both hide the note and its header. The else branch is
        // needed because a recycled holder may have shown a note before.
        if (model.getNote() != null && !model.getNote().equals("")) {
            holder.txtNote.setVisibility(View.VISIBLE);
            holder.txtNoteHeader.setVisibility(View.VISIBLE);
            holder.txtNote.setText(model.getNote());
        } else {
            holder.txtNote.setVisibility(View.GONE);
            holder.txtNoteHeader.setVisibility(View.GONE);
        }

        // Each package adds one line such as "Box, 2 x 3, 5, Qty - 1" followed by a newline, and
        // the final newline is then cut off. An empty item list leaves the text empty. getItemlist
        // must not return null, as the loop iterates it directly.
        String items = "";
        for (PackageModel item : model.getItemlist()) {
            items += item.getPackageName() + ", " + item.getWidth() + " x " + item.getHeight()
                    + ", " + item.getWeight() + ", Qty - " + item.getQuantity();
            items += "\n";
        }

        if (items.length() != 0) {
            items = items.substring(0, items.length() - 1);
        }

        holder.txtType.setText(items);

        // Passes the request's whole item list to the package list screen under the "packageList"
        // extra.
        holder.imgPackageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, PackageListActivity.class);
                i.putExtra("packageList", model.getItemlist());
                mContext.startActivity(i);
            }
        });

        // Date and time are joined and read as UTC, then printed in the device zone. "%%" is not a
        // SimpleDateFormat pattern letter, so it comes out as literal text and is then replaced by
        // the day's suffix. date.getDate() also reads the day in the default zone, which matches
        // the output. A request at 14:05 on day 22 shows as "14:05 <month name> 22nd, <year>". If
        // parsing fails, the date view is left as it was.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("HH:mm MMMM dd%%, yyyy");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormat.setTimeZone(TimeZone.getDefault());
        String inputDateStr = model.getScheduleDate() + " " + model.getScheduleTime();
        Date date = null;

        try {
            date = inputFormat.parse(inputDateStr);
            String day_of_month = getDayOfMonthSuffix(date.getDate());
            String outputDateStr = outputFormat.format(date).replace("%%", day_of_month);
            holder.txtDate.setText(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Loads the customer image from its URL with profile_grey as placeholder.
        UrlImageViewHelper.setUrlDrawable(holder.imgProfile, model.getImage(),
                R.drawable.profile_grey);

        // position is captured at bind time and passed on as the row to act on later. A failure to
        // stop audio is printed and ignored, so the request still goes out. When offline, only an
        // error alert is shown.
        holder.txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mContext)) {

                    try {
                        AudioPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new AcceptDenyProcess(mContext, handler_y, model.getOrderId(), "Y", position);
                } else {
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error),
                            mContext.getResources().getString(R.string.not_connected));
                }
            }
        });

        // Same steps as accept, but with "N" and handler_n, which then removes the row.
        holder.txtDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mContext)) {

                    try {
                        AudioPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new AcceptDenyProcess(mContext, handler_n, model.getOrderId(), "N", position);
                } else {
                    AlertUtil.showAlert(mContext, mContext.getResources().getString(R.string.error),
                            mContext.getResources().getString(R.string.not_connected));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return requestList != null ? requestList.size() : 0;
    }

    /**
     * Returns the English ordinal suffix for a day number. 11, 12 and 13 return "th" before the
     * last digit is checked, so 11 gives "th" while 21 gives "st", 22 "nd" and 23 "rd". Any other
     * last digit, 0 or 4 to 9, gives "th".
     */
    String getDayOfMonthSuffix(int n) {
        String s;

        if (n >= 11 && n <= 13) {
            return "th";
        }

        switch (n % 10) {

            case 1:
                s = "st";
                break;
            case 2:
                s = "nd";
                break;
            case 3:
                s = "rd";
                break;
            default:
                s = "th";
                break;
        }

        return s;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. Any message opens MyTripActivity and finishes the hosting screen, which
     * must be an Activity for the cast to succeed.
     */
    public Handler handler_y = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Intent i = new Intent(mContext, MyTripActivity.class);
            mContext.startActivity(i);
            ((Activity) mContext).finish();
        }
    };

    /**
     * Removes the row whose index arrives in msg.arg1 when any rows remain, then redraws all rows.
     * Once the list is empty, it opens MapActivity and finishes the hosting Activity.
     */
    public Handler handler_n = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (requestList.size() > 0) {
                requestList.remove(msg.arg1);
            }

            notifyDataSetChanged();

            if (requestList.size() == 0) {
                Intent i = new Intent(mContext, MapActivity.class);
                mContext.startActivity(i);
                ((Activity) mContext).finish();
            }
        }
    };
}
