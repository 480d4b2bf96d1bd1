/*
 * Shows the driver's trips in three swipeable tabs (all, upcoming and completed), all fed by one
 * fetch that is split into three lists. GetData hands the progress dialog and the handler to
 * GetAllTripProcess. The handler copies the result into All_triplist, filters it into
 * Pending_triplist and Completed_triplist, and tells each TripFragment to refresh. Each fragment
 * is constructed with one of these list objects, which are then cleared and refilled in place.
 * Fetches run from onCreate, onResume and each TRIP_LIST_UPDATE broadcast, and a side drawer
 * navigates to other screens and offers logout.
 */
package com.cylemex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.driver.Fragments.TripFragment;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Process.GetAllTripProcess;
import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTripActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView txt_header;
    private DrawerLayout drawerLayout;
    /**
     * Each fragment is constructed with one of the lists below, and the handler refills those same
     * list objects.
     */
    TripFragment allFragment, pendingFragment, completeFragment;

    ArrayList<TripModel> All_triplist = new ArrayList<>();
    ArrayList<TripModel> Pending_triplist = new ArrayList<>();
    ArrayList<TripModel> Completed_triplist = new ArrayList<>();

    /**
     * Created in onCreate and passed to GetAllTripProcess on every fetch. onStop dismisses it if
     * it is still showing.
     */
    ProgressDialog pd;

    /**
     * Both receivers are recreated and registered in onStart and unregistered in onStop, so the
     * activity reacts to broadcasts only while started.
     */
    NotificationBroadcastReceiver notificationReceiver;
    LogoutReceiver logoutReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // The messaging service sends TRIP_LIST_UPDATE on every cancel push, which triggers a
        // refetch here. It sends LOGOUT_NOTIFY on a logout push.
        notificationReceiver = new NotificationBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(MyFirebaseMessagingService.TRIP_LIST_UPDATE);
        registerReceiver(notificationReceiver, filter1);

        logoutReceiver = new LogoutReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(MyFirebaseMessagingService.LOGOUT_NOTIFY);
        registerReceiver(logoutReceiver, filter2);
    }

    @Override
    protected void onStop() {
        // These calls pair with the registrations in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(logoutReceiver);
        // A showing dialog is dismissed so it does not outlive the window it belongs to.
        if (pd != null && pd.isShowing())
            pd.dismiss();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);

        initNavigationDrawer();
        // The toolbar must be assigned before findViewById() and ChangeFont(), which look up and
        // style the header text inside it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        findViewById();
        ChangeFont();
        // The dialog must exist before GetData, which passes it to the fetch process.
        pd = new ProgressDialog(MyTripActivity.this);

        viewPager = (ViewPager) findViewById(R.id.viewpager_trip);
        // The three lists are allocated as field initialisers, so each fragment gets its list
        // before any data arrives. The fragments must exist before setupViewPager adds them.
        allFragment = new TripFragment(All_triplist);
        pendingFragment = new TripFragment(Pending_triplist);
        completeFragment = new TripFragment(Completed_triplist);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs_trip);
        tabLayout.setupWithViewPager(viewPager);

        // The tab strip's first child is the row holding the tab views. A 2 by 1 pixel grey
        // drawable is drawn between neighbouring tabs as a divider.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#d4d4d4"));
            drawable.setSize(2, 1);
            linearLayout.setDividerDrawable(drawable);

        // First fetch. onResume, which follows onCreate, starts another.
        GetData();
    }

    /**
     * Looks up the header title inside the toolbar, so toolbar must already be assigned. This
     * no-argument method is separate from Activity.findViewById(int).
     */
    void findViewById() {
        txt_header = (TextView) toolbar.findViewById(R.id.txt_header);
    }

    /**
     * Builds the side drawer: fonts for menu items and the logout dialog, the item listener, a
     * header with the stored profile, and the drawer toggle.
     */
    public void initNavigationDrawer() {
        final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        final Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setCheckedItem(R.id.menu_mytrip);
        final Menu navMenu = navigationView.getMenu();
        final MenuItem homeMenuItem = navMenu.findItem(R.id.menu_home);
        Utils.applyFontToMenuItem(MyTripActivity.this, homeMenuItem);
        final MenuItem tripMenuItem = navMenu.findItem(R.id.menu_mytrip);
        Utils.applyFontToMenuItem(MyTripActivity.this, tripMenuItem);
        final MenuItem langugeMenuItem = navMenu.findItem(R.id.menu_languge);
        Utils.applyFontToMenuItem(MyTripActivity.this, langugeMenuItem);
        final MenuItem aboutMenuItem = navMenu.findItem(R.id.menu_about);
        Utils.applyFontToMenuItem(MyTripActivity.this, aboutMenuItem);
        final MenuItem logoutMenuItem = navMenu.findItem(R.id.menu_logout);
        Utils.applyFontToMenuItem(MyTripActivity.this, logoutMenuItem);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Except for My Trips and logout, each choice closes the drawer, opens the target
                // screen and finishes this activity, so the trip list is not left underneath.
                int id = menuItem.getItemId();
                switch (id) {
                    case R.id.menu_home:
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(MyTripActivity.this, MapActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.menu_mytrip:
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.menu_languge:
                        drawerLayout.closeDrawers();
                        Intent intent1 = new Intent(MyTripActivity.this, LanguageActivity.class);
                        intent1.putExtra("lang_tag", "callFromHome");
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.menu_notes:
                        drawerLayout.closeDrawers();
                        Intent intent5 = new Intent(MyTripActivity.this, NotesListActivity.class);
                        startActivity(intent5);
                        finish();
                        break;
                    case R.id.menu_about:
                        drawerLayout.closeDrawers();
                        Intent intent2 = new Intent(MyTripActivity.this, AboutActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                    case R.id.menu_logout:

                        drawerLayout.closeDrawers();
                        // Logout is confirmed through a dialog built from dialog_alert, with both
                        // the yes and no buttons shown.
                        final Dialog logout_dialog = new Dialog(MyTripActivity.this);
                        logout_dialog.setContentView(R.layout.dialog_alert);
                        final TextView tvTitle = (TextView) logout_dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);
                        final TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);
                        text.setText(R.string.logout_text);
                        final Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
                        okButton.setText(getString(R.string.yes));
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                // Confirming starts LogoutProcess only when online. Offline, an
                                // alert is shown instead.
                                if (Utils.isOnline(MyTripActivity.this)) {
                                    LogoutProcess process = new LogoutProcess(MyTripActivity.this);
                                } else {
                                    AlertUtil.showAlert(MyTripActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.not_connected));
                                }
                            }
                        });
                        LinearLayout ll_cancel = (LinearLayout) logout_dialog.findViewById(R.id.ll_cancel);
                        final Button cancelButton = (Button) logout_dialog.findViewById(R.id.btnCancel);
                        ll_cancel.setVisibility(View.VISIBLE);
                        cancelButton.setText(getString(R.string.no));
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                // Cancelling the logout dialog checks My Trips again.
                                navigationView.setCheckedItem(R.id.menu_mytrip);
                            }
                        });

                        tvTitle.setTypeface(face_semibold);
                        text.setTypeface(face);
                        okButton.setTypeface(face_semibold);
                        cancelButton.setTypeface(face_semibold);

                        logout_dialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The header shows the first and last name, email and profile image URL stored in Pref,
        // with the profile drawable used when no image is loaded.
        View header = navigationView.getHeaderView(0);
        final TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        final ImageView prof_pic = (ImageView) header.findViewById(R.id.prof_pic);

        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName", "") + " " + Pref.getValue(getApplicationContext(), "lastName", ""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email", ""));
        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(MyTripActivity.this, "image", ""), R.drawable.profile);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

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
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Insertion order fixes the tab order as All, Upcoming, Completed, with titles from string
     * resources.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(allFragment, getString(R.string.trip_tab_all));
        adapter.addFragment(pendingFragment, getString(R.string.trip_tab_upcoming));
        adapter.addFragment(completeFragment, getString(R.string.trip_tab_completed));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and the map screen is then started, so Back from My Trips
        // always leads to MapActivity.
        super.onBackPressed();
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
        finish();
    }

    void ChangeFont() {
        final Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        txt_header.setTypeface(face_semibold);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A call is placed only for request code 2 when the first permission is granted, dialling
        // the number stored under customer_mobileNo. A denial or any other code does nothing.
        if (requestCode == 2 && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            String number = Pref.getValue(getApplicationContext(), "customer_mobileNo", "");
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            startActivity(callIntent);
        }
    }

    @Override
    protected void onResume() {
        // Refetches whenever the screen returns to the foreground, so trip changes made elsewhere
        // show on return.
        super.onResume();
        GetData();
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i gives both a page and its tab
     * title. setupViewPager adds every page before setAdapter reads the count.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void GetData() {
        // Each call creates a new GetAllTripProcess with the shared dialog and handler, and the
        // result comes back through handler.
        GetAllTripProcess getAllTripProcess = new GetAllTripProcess(MyTripActivity.this, pd, handler);
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 of 1 marks a result whose obj is an ArrayList<TripModel>. Any other message
            // leaves all three lists unchanged.
            if (msg.arg1 == 1) {
                // Copying first keeps the lists correct even if obj is the very list being cleared
                // below.
                ArrayList<TripModel> temparray = new ArrayList<>();
                temparray.addAll((ArrayList<TripModel>) msg.obj);
                All_triplist.clear();
                All_triplist.addAll(temparray);
                Pending_triplist.clear();
                // Upcoming holds trips whose status is Accepted or Inprocess, compared
                // case-insensitively. Example: statuses Accepted, Complete, Cancelled and
                // INPROCESS give 4 in All, 2 in upcoming and 1 in completed. Cancelled appears
                // only under All.
                for (TripModel t : temparray) {
                    if (t.getOrderStatus().equalsIgnoreCase("Accepted")) {
                        Pending_triplist.add(t);
                    } if (t.getOrderStatus().equalsIgnoreCase("Inprocess")) {
                        Pending_triplist.add(t);
                    }
                }
                pendingFragment.notifyDataSetChanged();
                Completed_triplist.clear();
                for (TripModel t : temparray) {
                    if (t.getOrderStatus().equalsIgnoreCase("Complete")) {
                        Completed_triplist.add(t);
                    }
                }
                completeFragment.notifyDataSetChanged();

                 allFragment.notifyDataSetChanged();
                // Each fragment gets onItemsLoadComplete after all three lists are rebuilt.
                allFragment.onItemsLoadComplete();
                pendingFragment.onItemsLoadComplete();
                completeFragment.onItemsLoadComplete();
            }
        }
    };

    /**
     * Triggers a refetch on any broadcast it is registered for, which in onStart is only
     * TRIP_LIST_UPDATE.
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetData();
        }
    }
}
