/*
 * Shows a mostly static about screen inside a side navigation drawer, applies asset fonts to its
 * texts, and offers a logout confirmation dialog. onCreate builds the drawer first, because
 * initNavigationDrawer assigns drawerLayout, which the menu icon handler and every drawer item
 * read. It then binds the text views and styles them, in that order. Picking another drawer entry
 * starts that screen and finishes this one, and the back key leads to MapActivity. A
 * LogoutReceiver is registered in onStart and unregistered in onStop, so it only listens while the
 * screen is started.
 */
package com.cylemex.driver;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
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

import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.AudioPlayer;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class AboutActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    /**
     * Assigned only inside initNavigationDrawer; the img_menu listener and the drawer item handler
     * both dereference it later.
     */
    private DrawerLayout drawerLayout;

    TextView txt_header;
    TextView txt_about;
    TextView txt_about1;
    TextView txt_app_version;
    TextView txt_detail;

    /**
     * A new instance is made on every onStart and released in onStop, so this field always holds
     * the receiver registered for the current started period.
     */
    LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run before the img_menu listener can be tapped, since that listener opens
        // drawerLayout, which this call assigns.
        initNavigationDrawer();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // Has to come before ChangeFont, which sets typefaces on the fields this assigns and would
        // hit nulls otherwise.
        findViewById();
        ChangeFont();
        // Any exception from stopping the audio is only printed, so the screen still opens.
        try {
            AudioPlayer.stop();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A no-argument overload of the Activity method; the calls inside pass ids and so reach the
     * framework lookup. The header is searched inside the toolbar, the rest in the whole layout.
     */
    void findViewById()
    {
        txt_header = (TextView)toolbar.findViewById(R.id.txt_header);
        txt_about = (TextView)findViewById(R.id.txt_about);
        txt_about1= (TextView)findViewById(R.id.txt_about1) ;
        txt_app_version = (TextView)findViewById(R.id.txt_app_version);
        txt_detail = (TextView)findViewById(R.id.txt_detail);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);
    }
    @Override protected void onStop() {
        // Balances the registration in onStart; Android throws IllegalArgumentException for a
        // receiver that is not registered, so the two calls must stay paired.
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }
    public void initNavigationDrawer()
    {
        // Declared final so the logout dialog built in the listener below can reuse these
        // typefaces.
        final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        final Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Marks About as the current entry when the drawer first shows.
        navigationView.setCheckedItem(R.id.menu_about);

        Menu navMenu = navigationView.getMenu();
        MenuItem homeMenuItem = navMenu.findItem(R.id.menu_home);
        Utils.applyFontToMenuItem(this,homeMenuItem);
        MenuItem tripMenuItem = navMenu.findItem(R.id.menu_mytrip);
        Utils.applyFontToMenuItem(this,tripMenuItem);
        MenuItem langugeMenuItem = navMenu.findItem(R.id.menu_languge);
        Utils.applyFontToMenuItem(this,langugeMenuItem);
        MenuItem aboutMenuItem = navMenu.findItem(R.id.menu_about);
        Utils.applyFontToMenuItem(this,aboutMenuItem);
        MenuItem logoutMenuItem = navMenu.findItem(R.id.menu_logout);
        Utils.applyFontToMenuItem(this, logoutMenuItem);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // Every entry except About closes the drawer, starts its screen and calls
                // finish(), so this screen does not stay on the back stack. Choosing About only
                // closes the drawer.
                int id = menuItem.getItemId();
                switch (id)
                {
                    case R.id.menu_home:
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(AboutActivity.this, MapActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    case R.id.menu_mytrip:
                        drawerLayout.closeDrawers();
                        Intent intent1 = new Intent(AboutActivity.this, MyTripActivity.class);
                        startActivity(intent1);
                        finish();
                        break;

                    case R.id.menu_languge:
                        drawerLayout.closeDrawers();
                        Intent intent2 = new Intent(AboutActivity.this, LanguageActivity.class);
                        intent2.putExtra("lang_tag","callFromHome");
                        startActivity(intent2);
                        finish();
                        break;

                    case R.id.menu_notes:
                        drawerLayout.closeDrawers();
                        Intent intent5 = new Intent(AboutActivity.this, NotesListActivity.class);
                        startActivity(intent5);
                        finish();
                        break;

                    case R.id.menu_about:
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.menu_logout:
                        drawerLayout.closeDrawers();

                        // The dialog is built anew on each logout tap from the shared alert
                        // layout. Yes dismisses it and starts LogoutProcess only when
                        // Utils.isOnline reports a connection; otherwise it shows the
                        // not-connected alert instead.
                        final Dialog logout_dialog = new Dialog(AboutActivity.this);
                        logout_dialog.setContentView(R.layout.dialog_alert);
                        TextView tvTitle = (TextView)logout_dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);
                        TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);
                        text.setText(R.string.logout_text);
                        Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
                        okButton.setText(R.string.yes);
                        okButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                logout_dialog.dismiss();
                                if (Utils.isOnline(AboutActivity.this))
                                {
                                    new LogoutProcess(AboutActivity.this);
                                }
                                else
                                {
                                    AlertUtil.showAlert(AboutActivity.this, getResources().getString(R.string.app_name),
                                            getResources().getString(R.string.not_connected));
                                }
                            }
                        });

                        LinearLayout ll_cancel = (LinearLayout) logout_dialog.findViewById(R.id.ll_cancel);
                        Button cancelButton = (Button) logout_dialog.findViewById(R.id.btnCancel);
                        // Shown so the No button is reachable in this two-choice dialog.
                        ll_cancel.setVisibility(View.VISIBLE);
                        cancelButton.setText(R.string.no);
                        cancelButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                logout_dialog.dismiss();
                                // Cancelling checks About again.
                                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
                                navigationView.setCheckedItem(R.id.menu_about);
                            }
                        });
                        tvTitle.setTypeface(face_semibold);
                        text.setTypeface(face);
                        okButton.setTypeface(face_semibold);
                        cancelButton.setTypeface(face_semibold);
                        logout_dialog.show();
                        break;

                }
                // Returns true for every id, including ones with no case, so the tapped item is
                // shown as selected.
                return true;
            }
        });

        // The header shows the stored name, email and picture. Each Pref lookup defaults to an
        // empty string, so a user with only a first name gets that name plus a trailing space, and
        // one with neither gets a single space.
        View header = navigationView.getHeaderView(0);
        final TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        ImageView prof_pic = (ImageView)header.findViewById(R.id.prof_pic);
        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName", "")+" "+
                Pref.getValue(getApplicationContext(), "lastName", ""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email", ""));
        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);
        // The stored "image" value is used as the picture URL, with R.drawable.profile as the
        // fallback drawable.
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(AboutActivity.this, "image", ""), R.drawable.profile);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Links the drawer to the toolbar's navigation icon; the two overrides only call super, so
        // open and close behave as in the base class.
        android.support.v7.app.ActionBarDrawerToggle actionBarDrawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        )
        {
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Brings the toggle's indicator in line with whether the drawer is currently open or
        // closed.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Loads its own typeface instances from assets, separate from the ones made in
     * initNavigationDrawer.
     */
    void ChangeFont()
    {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        txt_header.setTypeface(face_semibold);
        txt_about.setTypeface(face_semibold);
        txt_about1.setTypeface(face);
        txt_app_version.setTypeface(face);
        txt_detail.setTypeface(face);
    }
    /**
     * super.onBackPressed finishes this screen by default; MapActivity is then started, so back
     * from About always lands on the map.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(AboutActivity.this, MapActivity.class);
        startActivity(intent);
        finish();
    }
}
