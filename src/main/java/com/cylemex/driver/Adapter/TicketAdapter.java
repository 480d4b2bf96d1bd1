/*
 * Lists support tickets as cards, each showing the title, description, ticket id, status and added
 * date, and opens a chat screen for the ticket when its card is tapped. The holder class is inner
 * so it can read the adapter's context to load two asset fonts. The stored list is read live by
 * both binding and counting. The date is reformatted with a day-of-month ordinal taken from the
 * suffix helper at the end.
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

import com.cylemex.driver.ChatActivity;
import com.cylemex.driver.Model.TicketModel;
import com.cylemex.driver.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.MyViewHolder> {

    private List<TicketModel> ticketList;
    private Context mContext;

    /**
     * Each holder loads both fonts from assets again: the title and the header labels use
     * semibold, and the values and the date use regular.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtDetail, txtIDHeader, txtID, txtDate, txtStatusHeader, txtStatus;
        public LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtDetail = (TextView) view.findViewById(R.id.txtDetail);
            txtIDHeader = (TextView) view.findViewById(R.id.txtIDHeader);
            txtID = (TextView) view.findViewById(R.id.txtID);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);

            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_regular.otf");
            Typeface face_semibold = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/myriad_pro_semibold.otf");

            txtTitle.setTypeface(face_semibold);
            txtDetail.setTypeface(face);
            txtIDHeader.setTypeface(face_semibold);
            txtID.setTypeface(face);
            txtDate.setTypeface(face);
            txtStatusHeader.setTypeface(face_semibold);
            txtStatus.setTypeface(face);
        }
    }


    /**
     * The list is stored as given. getItemCount calls size() on it directly, so it must not be
     * null.
     */
    public TicketAdapter(Context mContext, List<TicketModel> ticketList) {
        this.mContext = mContext;
        this.ticketList = ticketList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_ticket, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final TicketModel model = ticketList.get(position);
        holder.txtTitle.setText(model.getTitle());
        holder.txtDetail.setText(model.getDescription());
        holder.txtID.setText(model.getTicketid());
        holder.txtStatus.setText(model.getStatus());


        // The added date carries no time, so it is parsed as midnight and formatted in the
        // device's default zone. "%%" survives format() and is then swapped for the ordinal
        // suffix, so day 3 shows as "03rd".
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputFormat = new SimpleDateFormat("dd%% MMMM yyyy");
        inputFormat.setTimeZone(TimeZone.getDefault());
        outputFormat.setTimeZone(TimeZone.getDefault());
        String inputDateStr = model.getAddedDate();
        Date date = null;

        // A ParseException is only printed, and txtDate then keeps whatever text it held before.
        try {
            date = inputFormat.parse(inputDateStr);
            String day_of_month = getDayOfMonthSuffix(date.getDate());
            String outputDateStr = outputFormat.format(date).replace("%%", day_of_month);
            holder.txtDate.setText(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Opens the chat for this ticket with three string extras: "tickitId", "tid" and
        // "orderId". The "" + prefix turns each value into a String, so a null value arrives as
        // the text "null".
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ChatActivity.class);
                i.putExtra("tickitId", "" + model.getTicketid());
                i.putExtra("tid", "" + model.getTid());
                i.putExtra("orderId", "" + model.getOrderId());
                mContext.startActivity(i);
            }
        });

    }


    /**
     * Same rule as RequestAdapter.getDayOfMonthSuffix. 11 to 13 give "th"; otherwise the last
     * digit picks "st", "nd" or "rd" for 1, 2 or 3 and "th" for the rest. So 1 and 31 both give
     * "st", while 13 gives "th".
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

    @Override
    public int getItemCount() {
        return ticketList.size();
    }
}
