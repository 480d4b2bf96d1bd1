/*
 * Shows notes as cards with the customer name, from and to addresses, a formatted schedule date
 * and the charged total. Tapping a card opens TicketListActivity with the note's order id as the
 * "orderid" extra. Every holder loads the two Myriad fonts from assets through the adapter's
 * context, so mContext must be set before any holder is created, which the constructor does. The
 * date text is built by formatting with a literal "%%" marker and replacing it with the ordinal
 * suffix from getDayOfMonthSuffix.
 */
package com.cylemex.driver.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.driver.Model.NoteModel;
import com.cylemex.driver.R;
import com.cylemex.driver.TicketListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {

    private Context mContext;
    private List<NoteModel> noteList;

    /**
     * This is an inner class so it can reach mContext. It creates both Typefaces again for each
     * inflated card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtFromHeader, txtFrom, txtToHeader, txtTo, txtDateHeader, txtDate, txtChargedHeader, txtCharged;
        public LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtFromHeader = (TextView) view.findViewById(R.id.txtFromHeader);
            txtFrom = (TextView) view.findViewById(R.id.txtFrom);
            txtToHeader = (TextView) view.findViewById(R.id.txtToHeader);
            txtTo = (TextView) view.findViewById(R.id.txtTo);
            txtDateHeader = (TextView) view.findViewById(R.id.txtDateHeader);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtChargedHeader = (TextView) view.findViewById(R.id.txtChargedHeader);
            txtCharged = (TextView) view.findViewById(R.id.txtCharged);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);

            Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_regular.otf");
            Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/myriad_pro_semibold.otf");

            txtName.setTypeface(face_semibold);
            txtFromHeader.setTypeface(face_semibold);
            txtFrom.setTypeface(face);
            txtToHeader.setTypeface(face_semibold);
            txtTo.setTypeface(face);
            txtDateHeader.setTypeface(face_semibold);
            txtDate.setTypeface(face);
            txtChargedHeader.setTypeface(face_semibold);
            txtCharged.setTypeface(face);
        }
    }


    public NotesAdapter(Context mContext, List<NoteModel> noteList) {
        this.mContext = mContext;
        this.noteList = noteList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_notes, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final NoteModel model = noteList.get(position);
        // String concatenation shows a null name part as the word "null".
        holder.txtName.setText(model.getFirstName() + " " + model.getLastName());
        holder.txtFrom.setText(model.getFromAddress());
        holder.txtTo.setText(model.getToAddress());


        // Only the date part is parsed. DateFormat.parse(String) stops after the pattern and
        // ignores the trailing time text, so the result is local midnight of the stored date.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // '%' is not a pattern letter, so "%%" passes through format unchanged. For day 2 the
        // output becomes "02nd" once the marker is replaced.
        DateFormat outputFormat = new SimpleDateFormat("MMMM dd%%, yyyy");
        // Both formats use the device zone, so the printed day is the stored day.
        inputFormat.setTimeZone(TimeZone.getDefault());
        outputFormat.setTimeZone(TimeZone.getDefault());
        String inputDateStr = model.getScheduleDate() + " " + model.getScheduleTime();
        Date date = null;
        try {
            date = inputFormat.parse(inputDateStr);
            // Date.getDate() gives the day of the month, 1 to 31, in the default zone, which
            // matches outputFormat.
            String str = getDayOfMonthSuffix(date.getDate());
            String outputDateStr = outputFormat.format(date).replace("%%", str);
            holder.txtDate.setText(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The price is shown exactly as stored, prefixed with "$", with no number formatting.
        holder.txtCharged.setText("$" + model.getTotalPrice());

        // model is final, so each listener captures its own row's note. The order id is sent as a
        // String through the "" + concatenation.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketListActivity.class);
                intent.putExtra("orderid", "" + model.getOrderId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Eleven to thirteen take "th", and other days go by their last digit. For example, 21 % 10 =
     * 1 gives "st", 22 gives "nd", 23 gives "rd", 12 gives "th" and 30 gives "th".
     */
    String getDayOfMonthSuffix(final int n) {
        String s;
        if (n >= 11 && n <= 13)
            s = "th";
        else {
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
            }
        }
        return s;
    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }
}
