/*
 * Shows a finished trip from the TripModel passed as the "tripdata" extra, with name, addresses,
 * charged total, schedule time and profile image. The user can then submit a star rating and
 * comment through RatingProcess for the trip's user id. onCreate looks up the views and applies
 * fonts before filling them in, because ChangeFont and the setText calls use the fields that
 * findViewById sets. While started, the activity listens for the logout broadcast, and Back always
 * goes to MapActivity.
 */
package com.cylemex.driver;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Process.RatingProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TripCompletedActivity extends AppCompatActivity {

    LogoutReceiver logoutReceiver;
    TripModel model;
    TextView txtDate;
    TextView txtCharged;
    TextView txtSubmit;
    TextView txtName;
    TextView txtFrom;
    TextView txtTo;
    EditText edtComments;
    RatingBar ratingbar;
    ImageView imgProfile;

    TextView txtDateHeader;
    TextView txtChargedHeader;
    TextView txt_header;
    TextView txtFromHeader;
    TextView txtToHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_completed);
        findViewById();
        ChangeFont();
        // The extra must be a TripModel. If it is missing, model is null and the next line throws.
        model = (TripModel) getIntent().getSerializableExtra("tripdata");
        txtName.setText(model.getFirstName() + " " + model.getLastName());
        txtFrom.setText(model.getFromAddress());
        txtTo.setText(model.getToAddress());
        // The price is shown exactly as stored, prefixed with "$".
        txtCharged.setText("$" + model.getTotalPrice());

        // The stored date and time are read as UTC and printed in the device zone, so the hour and
        // even the day can change. For example, a stored 23:30:00 shows as 01:30 on the following
        // day in a UTC+2 zone.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The "%%" marker is kept literally by SimpleDateFormat and later replaced with the
        // ordinal suffix, as in "01:30 May 03rd".
        DateFormat outputFormat = new SimpleDateFormat("HH:mm MMMM dd%%, yyyy");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormat.setTimeZone(TimeZone.getDefault());
        String inputDateStr = model.getScheduleDate() + " " + model.getScheduleTime();
        Date date = null;
        try {
            date = inputFormat.parse(inputDateStr);
            // getDate() uses the default zone, like outputFormat, so the suffix matches the
            // printed day even after the UTC shift.
            String str = getDayOfMonthSuffix(date.getDate());
            String outputDateStr = outputFormat.format(date).replace("%%", str);
            txtDate.setText(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        UrlImageViewHelper.setUrlDrawable(imgProfile, model.getImage(), R.drawable.profile_grey);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating float becomes a String through concatenation, for example 3.5 stars
                // gives "3.5". Building a RatingProcess is the whole submit step, and the instance
                // is not kept.
                new RatingProcess(TripCompletedActivity.this, model.getUserid(), ratingbar.getRating() + "", edtComments.getText().toString());
            }
        });
    }


    /**
     * This no-argument overload does not recurse, because each call inside passes an id and so
     * resolves to Activity.findViewById(int).
     */
    private void findViewById() {
        txt_header = (TextView) findViewById(R.id.txt_header);
        txtName = (TextView) findViewById(R.id.txtName);
        txtFromHeader = (TextView) findViewById(R.id.txtFromHeader);
        txtFrom = (TextView) findViewById(R.id.txtFrom);
        txtToHeader = (TextView) findViewById(R.id.txtToHeader);
        txtTo = (TextView) findViewById(R.id.txtTo);
        txtDateHeader = (TextView) findViewById(R.id.txtDateHeader);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtChargedHeader = (TextView) findViewById(R.id.txtChargedHeader);
        txtCharged = (TextView) findViewById(R.id.txtCharged);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        edtComments = (EditText) findViewById(R.id.edtComments);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
    }


    void ChangeFont() {

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        txt_header.setTypeface(face_semibold);
        txtName.setTypeface(face_semibold);
        txtFromHeader.setTypeface(face_semibold);
        txtFrom.setTypeface(face);
        txtToHeader.setTypeface(face_semibold);
        txtTo.setTypeface(face);
        txtDateHeader.setTypeface(face_semibold);
        txtDate.setTypeface(face);
        txtChargedHeader.setTypeface(face);
        txtCharged.setTypeface(face_semibold);
        edtComments.setTypeface(face);
        txtSubmit.setTypeface(face_semibold);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and MapActivity is then started, so Back leads
        // to the map rather than to whatever screen came before.
        super.onBackPressed();
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Eleven to thirteen take "th", and otherwise the last digit decides, for example 22 gives
     * "nd" and 31 gives "st".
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
    protected void onStart() {
        super.onStart();

        // A new receiver is registered on each start and unregistered in onStop, which keeps the
        // registrations balanced across start and stop cycles.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);

    }

    @Override
    protected void onStop() {
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }

}
