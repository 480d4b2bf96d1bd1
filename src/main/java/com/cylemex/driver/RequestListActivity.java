/*
 * Shows incoming trip requests under a side navigation drawer and refreshes them when a
 * notification broadcast arrives. The first list comes from the Intent extra "List" and is wrapped
 * by a single RequestAdapter. A GET_NOTIFY broadcast, received only between onStart and onStop,
 * starts GetRequestListProcess with the shared progress dialog and handler. The handler copies
 * each new result into that same list and notifies the adapter, so the adapter is never replaced.
 * A LogoutReceiver is registered and unregistered alongside the notification receiver.
 */
package com.cylemex.driver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.driver.Adapter.RequestAdapter;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Process.GetRequestListProcess;
import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class RequestListActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Created once in onCreate and handed to every GetRequestListProcess; onStop dismisses it if
     * it is still showing.
     */
    ProgressDialog pd;
    RequestAdapter requestAdapter;
    /**
     * The adapter keeps this list object, so updates must change its contents in place, as handler
     * does, rather than assign a new list.
     */
    ArrayList<TripModel> requestlist=new ArrayList<TripModel>();
    NotificationBroadcastReceiver notificationReceiver;
    TextView txt_header;
    private DrawerLayout drawerLayout;
    LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);

        // Assigns drawerLayout, which the menu button's click listener below depends on.
        initNavigationDrawer();
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Must come after toolbar is set, because txt_header is looked up inside the toolbar;
        // ChangeFont then needs txt_header.
        findViewById();
        ChangeFont();

        pd=new ProgressDialog(this);

        // Replaces the initial empty list with the one from the "List" extra; the cast assumes an
        // ArrayList of TripModel.
        requestlist= (ArrayList<TripModel>) getIntent().getSerializableExtra("List");


        requestAdapter=new RequestAdapter(this,requestlist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(requestAdapter);


    }

    /**
     * Takes no arguments, so it overloads Activity.findViewById(int) rather than overriding it;
     * the calls inside that pass an id go to the framework method.
     */
    void findViewById()
    {
        txt_header= (TextView) toolbar.findViewById(R.id.txt_header);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Same drawer setup as the notes screen, except that this screen is the home entry: menu_home
     * is checked, and it and menu_about only close the drawer.
     */
    public void initNavigationDrawer()
    {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setCheckedItem(R.id.menu_home);

        Menu navMenu = navigationView.getMenu();
        MenuItem homeMenuItem = navMenu.findItem(R.id.menu_home);
        Utils.applyFontToMenuItem(this, homeMenuItem);

        MenuItem tripMenuItem = navMenu.findItem(R.id.menu_mytrip);
        Utils.applyFontToMenuItem(this, tripMenuItem);

        MenuItem langugeMenuItem = navMenu.findItem(R.id.menu_languge);
        Utils.applyFontToMenuItem(this, langugeMenuItem);


        MenuItem aboutMenuItem = navMenu.findItem( R.id.menu_about);
        Utils.applyFontToMenuItem(this, aboutMenuItem);

        MenuItem logoutMenuItem = navMenu.findItem( R.id.menu_logout);
        Utils.applyFontToMenuItem(this, logoutMenuItem);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                int id = menuItem.getItemId();
                switch (id)
                {
                    // Home is this screen, so selecting it only closes the drawer.
                    case R.id.menu_home:

                        drawerLayout.closeDrawers();

                        break;

                    case R.id.menu_mytrip:

                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(RequestListActivity.this, MyTripActivity.class);
                        startActivity(intent);
                        finish();
                        break;



                    // About only closes the drawer here; no activity is opened.
                    case R.id.menu_about:

                        drawerLayout.closeDrawers();

                        break;

                    // Notes, trips and language each start their screen and finish this one, so it
                    // is not kept behind them.
                    case R.id.menu_notes:

                        drawerLayout.closeDrawers();
                        Intent intent5 = new Intent(RequestListActivity.this, NotesListActivity.class);
                        startActivity(intent5);
                        finish();
                        break;

                    case R.id.menu_logout:

                        drawerLayout.closeDrawers();
                        final Dialog logout_dialog = new Dialog(RequestListActivity.this);
                        logout_dialog.setContentView(R.layout.dialog_alert);
                        TextView tvTitle = (TextView) logout_dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);

                        TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);
                        text.setText(R.string.logout_text);

                        Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
                        okButton.setText(R.string.yes);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                // Logout only starts when Utils.isOnline reports a connection;
                                // otherwise the not_connected alert is shown.
                                if (Utils.isOnline(RequestListActivity.this))
                                    new LogoutProcess(RequestListActivity.this);
                                else
                                    AlertUtil.showAlert(RequestListActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.not_connected));
                            }
                        });
                        LinearLayout ll_cancel = (LinearLayout) logout_dialog.findViewById(R.id.ll_cancel);
                        Button cancelButton = (Button) logout_dialog.findViewById(R.id.btnCancel);
                        ll_cancel.setVisibility(View.VISIBLE);
                        cancelButton.setText(R.string.no);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
                                // Returning true left the logout item highlighted, so cancelling
                                // moves the check back to home.
                                navigationView.setCheckedItem(R.id.menu_home);
                            }
                        });

                        tvTitle.setTypeface(face_semibold);
                        text.setTypeface(face);
                        okButton.setTypeface(face_semibold);
                        cancelButton.setTypeface(face_semibold);

                        logout_dialog.show();
                        break;
                    case R.id.menu_languge:

                        drawerLayout.closeDrawers();
                        Intent i = new Intent(RequestListActivity.this, LanguageActivity.class);
                        // LanguageActivity gets lang_tag set to callFromHome, the same value
                        // NotesListActivity sends.
                        i.putExtra("lang_tag","callFromHome");
                        startActivity(i);
                        finish();
                        break;

                }
                return true;
            }
        });

        View header = navigationView.getHeaderView(0);
        TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        ImageView prof_pic = (ImageView) header.findViewById(R.id.prof_pic);

        // firstName and lastName default to empty, so with neither stored the label is a single
        // space.
        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName","")+" "+Pref.getValue(getApplicationContext(), "lastName",""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email",""));


        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);
        // Loads the picture from the URL stored under "image", with R.drawable.profile as the
        // fallback drawable.
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(RequestListActivity.this, "image",""), R.drawable.profile);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        final ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);


                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);


                    }
                };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();


    }

    /**
     * Applies the semibold font to the header text; it needs txt_header from findViewById() to be
     * set first.
     */
    void ChangeFont(){
        Typeface face_regular = Typeface.createFromAsset(getAssets(),"fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(),"fonts/myriad_pro_semibold.otf");

        txt_header.setTypeface(face_semibold);


    }




    @Override
    protected void onStart() {
        super.onStart();
        // Both receivers are new on each start and kept in fields so onStop unregisters the same
        // instances; GET_NOTIFY triggers a refresh, and the LogoutReceiver action handles logout.
        notificationReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.GET_NOTIFY");
        registerReceiver(notificationReceiver, intentFilter1);
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter2);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(logoutReceiver);

        // pd may still be showing from a refresh when the activity stops, so it is dismissed
        // before super.onStop.
        if(pd!=null&&pd.isShowing())
        {
            pd.dismiss();
        }

        super.onStop();
    }

    /**
     * An inner class, so it can use pd, handler and the activity as context for Pref and alerts.
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Both flags are stored as strings defaulting to "false", and a refresh happens only
            // when both equal "false" exactly. For example, isOnTrip "true" with isOnPickup
            // "false" fails the test, so the broadcast is ignored while the driver is on a trip.
            String isOnTrip= Pref.getValue(RequestListActivity.this,"isOnTrip","false");
            String isOnPickup= Pref.getValue(RequestListActivity.this,"isOnPickup","false");
            if(isOnTrip.equals("false") && isOnPickup.equals("false"))
            {
                // When offline, no request is made and an alert with the error title and
                // not_connected message is shown instead.
                if(Utils.isOnline(RequestListActivity.this))
                {
                    new GetRequestListProcess(RequestListActivity.this,pd,handler);
                }
                else
                {
                    AlertUtil.showAlert(RequestListActivity.this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
                }

            }





        }

    }

    /**
     * Treats every message as a new list without checking arg1. msg.obj is cast to an ArrayList of
     * TripModel, and its items replace the current ones in place, so the adapter created in
     * onCreate keeps showing the same list object.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            requestlist.clear();
            requestlist.addAll((ArrayList<TripModel>) msg.obj);
            requestAdapter.notifyDataSetChanged();

        }
    };



}
