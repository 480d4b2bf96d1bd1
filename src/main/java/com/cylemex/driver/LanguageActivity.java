/*
 * Lets the driver choose English or Spanish with two radio buttons, sends the choice to the server
 * through ChangeLanguageProcess, and on a success reply saves it in Pref, switches the default
 * Locale and resource configuration, then opens MapActivity after a short timer. The "lang_tag"
 * extra sets the toolbar mode. From "callFromHome" a menu icon opens the navigation drawer;
 * otherwise the drawer is locked closed and the up button goes to LoginActivity. The radio
 * listeners, the handler and the lifecycle methods share isProcessworking, pd, LangTimer and
 * scheduled. A LogoutReceiver is registered between onStart and onStop.
 */
package com.cylemex.driver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylemex.driver.Process.ChangeLanguageProcess;
import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LanguageActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Created anew on each success reply in handler, so it stays null until the first reply
     * arrives.
     */
    private  Timer LangTimer;
    /**
     * Delay in milliseconds between applying the new locale and opening MapActivity, passed to
     * Timer.schedule.
     */
    private final long DELAY = 300L;
    /**
     * Replaced by a new dialog each time a radio button becomes checked online; handler and onStop
     * dismiss it.
     */
    ProgressDialog pd;
    RadioButton rb_sp,rb_eng;
    /**
     * Compared against "callFromHome" and "callFromLogin"; any other value takes the non-home and
     * non-login branches.
     */
    String langTag="";
    String selected_lang;
    /**
     * Set to true when a request starts and cleared by handler on any reply, whether or not it
     * succeeded.
     */
    Boolean isProcessworking =false;
    TextView txt_header;
    /**
     * Becomes true only after LangTimer has been created and scheduled, which lets onDestroy touch
     * the timer without a null check.
     */
    private boolean  scheduled = false;
    /**
     * A new receiver is made on each onStart and unregistered in onStop.
     */
    LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Every branch below calls langTag.equals, so a launching intent must supply "lang_tag".
        langTag=getIntent().getStringExtra("lang_tag");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before the branch below, because it assigns drawerLayout, which is used there
        // to lock the drawer.
        initNavigationDrawer();
        setSupportActionBar(toolbar);
        // Must precede ChangeFont and the listener setup, which use the views it assigns.
        findViewById();
        ChangeFont();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // With "callFromHome" the home icon opens the drawer (see onOptionsItemSelected); any
            // other tag gets a back arrow.
            if (langTag.equals("callFromHome")){
                actionBar.setHomeAsUpIndicator(R.drawable.menu);
            }else {
                actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
                // Locking the drawer closed also blocks opening it by swipe, so the drawer is
                // reachable only when entered from home.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
        // Defaults to "" when nothing is saved, and then neither button is preselected.
        selected_lang = Pref.getValue(getApplicationContext(), "language", "");
        if (!selected_lang.equals("")){
            if (selected_lang.equalsIgnoreCase("spanish")){
                // These buttons are checked before their listeners are attached below, so
                // restoring the saved choice sends no server request.
                rb_sp.setChecked(true);
            }else if(selected_lang.equalsIgnoreCase("english")){
                rb_eng.setChecked(true);
            }
        }
        // Checking a button starts ChangeLanguageProcess, whose result arrives through handler.
        // The busy flag is set while that request runs, and while it is set onBackPressed opens no
        // other screen.
        rb_eng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a button becoming checked acts; a callback with b false, such as a button
                // being unchecked, is ignored.
                if (b){
                    if (Utils.isOnline(LanguageActivity.this)) {
                        isProcessworking=true;
                        // The dialog cannot be cancelled by the user, so it stays until handler or
                        // onStop dismisses it.
                        pd = new ProgressDialog(LanguageActivity.this);
                        pd.setMessage(getString(R.string.please_wait));
                        pd.setCancelable(false);
                        pd.show();
                        // The language string given here is what handler later compares with
                        // msg.obj to pick the locale.
                        new ChangeLanguageProcess(LanguageActivity.this, "english",handler);
                    } else {
                        // When offline no request starts, the busy flag stays false, and the
                        // button remains checked.
                        AlertUtil.showAlert(LanguageActivity.this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
                    }
                }
            }
        });

        // Same flow as the English listener, requesting "spanish".
        rb_sp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    if (Utils.isOnline(LanguageActivity.this)) {
                        isProcessworking=true;
                        pd = new ProgressDialog(LanguageActivity.this);
                        pd.setMessage(getString(R.string.please_wait));
                        pd.setCancelable(false);
                        pd.show();
                        new ChangeLanguageProcess(LanguageActivity.this, "spanish",handler);
                    } else {
                        AlertUtil.showAlert(LanguageActivity.this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
                    }
                }
            }
        });
    }

    /**
     * Takes no arguments, so it overloads the framework method; the calls inside resolve to the
     * int version. The header is looked up inside toolbar, so toolbar must already be assigned.
     */
    void findViewById(){
        rb_eng=(RadioButton)findViewById(R.id.rb_eng);
        rb_sp=(RadioButton)findViewById(R.id.rb_sp);
        txt_header=(TextView) toolbar.findViewById(R.id.txt_header);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending MapActivity launch when the activity is destroyed before the
        // delay ends; purge removes the cancelled task from the timer's queue.
        if (scheduled){
            LangTimer.cancel();
            LangTimer.purge();
        }
    }

    /**
     * Reads the font asset on each call and needs the views set by findViewById.
     */
    void ChangeFont(){
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        rb_eng.setTypeface(face_semibold);
        rb_sp.setTypeface(face_semibold);
        txt_header.setTypeface(face_semibold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While a language request is in flight, no other screen is opened.
        if (!isProcessworking){
            // From login, back returns to LoginActivity; every other tag, including
            // "callFromHome", goes to MapActivity.
            if (langTag.equals("callFromLogin")){
                Intent intent=new Intent(LanguageActivity.this,LoginActivity.class);
                startActivity(intent);
            }else {
                Intent intent=new Intent(LanguageActivity.this,MapActivity.class);
                startActivity(intent);
            }

            finish();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up or menu icon.
            case android.R.id.home:
                if (langTag.equals("callFromHome")){
                    drawerLayout.openDrawer(Gravity.LEFT);
                }else {
                    // Any tag other than "callFromHome" goes to LoginActivity here, unlike
                    // onBackPressed, which sends those other tags to MapActivity.
                    Intent i= new Intent(this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Sets fonts on the menu items, wires item handling, fills the header from Pref, and ties the
     * drawer to the toolbar toggle. drawerLayout is assigned near the end, and the item listener
     * only reads it later, when an item is tapped.
     */
    public void initNavigationDrawer() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Marks the language entry as the current screen.
        navigationView.setCheckedItem(R.id.menu_languge);
        Menu navMenu = navigationView.getMenu();
        MenuItem homeMenuItem = navMenu.findItem(R.id.menu_home);
        Utils.applyFontToMenuItem(this, homeMenuItem);

        MenuItem tripMenuItem = navMenu.findItem(R.id.menu_mytrip);
        Utils.applyFontToMenuItem(this, tripMenuItem);

        MenuItem langugeMenuItem = navMenu.findItem(R.id.menu_languge);
        Utils.applyFontToMenuItem(this, langugeMenuItem);

        MenuItem aboutMenuItem = navMenu.findItem(R.id.menu_about);
        Utils.applyFontToMenuItem(this, aboutMenuItem);

        MenuItem logoutMenuItem = navMenu.findItem(R.id.menu_logout);
        Utils.applyFontToMenuItem(this, logoutMenuItem);

        // The entries that open another screen close the drawer, start that activity and finish
        // this one, so this screen is not left behind it. Returning true shows the tapped item as
        // selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                switch (id) {

                    case R.id.menu_home:
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(LanguageActivity.this, MapActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    case R.id.menu_mytrip:
                        drawerLayout.closeDrawers();
                        Intent intent1 = new Intent(LanguageActivity.this, MyTripActivity.class);
                        startActivity(intent1);
                        finish();
                        break;

                    case R.id.menu_notes:
                        drawerLayout.closeDrawers();
                        Intent intent5 = new Intent(LanguageActivity.this, NotesListActivity.class);
                        startActivity(intent5);
                        finish();
                        break;

                    // Already on this screen, so it only closes the drawer.
                    case R.id.menu_languge:
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.menu_about:
                        drawerLayout.closeDrawers();
                        Intent intent2 = new Intent(LanguageActivity.this, AboutActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                    // Asks for confirmation in a dialog built from dialog_alert; the cancel row is
                    // hidden in that layout unless made visible, as done below.
                    case R.id.menu_logout:
                        drawerLayout.closeDrawers();
                        final Dialog logout_dialog = new Dialog(LanguageActivity.this);
                        logout_dialog.setContentView(R.layout.dialog_alert);
                        TextView tvTitle = (TextView) logout_dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);
                        TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);
                        text.setText(R.string.logout_text);
                        final Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
                        okButton.setText(R.string.yes);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                // LogoutProcess starts only when online; otherwise an alert is
                                // shown and the session is left as it is.
                                if (Utils.isOnline(LanguageActivity.this)) {
                                    new LogoutProcess(LanguageActivity.this);
                                } else {
                                    AlertUtil.showAlert(LanguageActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.not_connected));
                                }
                            }
                        });
                        LinearLayout ll_cancel = (LinearLayout) logout_dialog.findViewById(R.id.ll_cancel);
                        final Button cancelButton = (Button) logout_dialog.findViewById(R.id.btnCancel);
                        ll_cancel.setVisibility(View.VISIBLE);
                        cancelButton.setText(R.string.no);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
                                // After "No", the language entry marked at setup is checked again.
                                navigationView.setCheckedItem(R.id.menu_languge);
                            }
                        });
                        // Fonts come from the faces loaded at the start of initNavigationDrawer.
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
        View header = navigationView.getHeaderView(0);
        TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        ImageView prof_pic = (ImageView) header.findViewById(R.id.prof_pic);
        // Missing names fall back to "", so with neither name saved the label is a single space.
        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName", "") + " " + Pref.getValue(getApplicationContext(), "lastName", ""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email", ""));

        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);

        // The saved "image" value is loaded as a URL, and R.drawable.profile is shown while it
        // loads or if it fails.
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(this, "image", ""), R.drawable.profile);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The overrides only call super; the toggle keeps the toolbar icon in step with the drawer
        // state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the indicator with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

    }
    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * activity. Each reply ends the wait. Only msg.arg1 == 1 changes the language, and any other
     * reply leaves the language as it was. msg.obj must be a String: "english" selects English and
     * every other string selects Spanish.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isProcessworking=false;
            // pd is the dialog shown by the listener that started this request.
            if(pd.isShowing())
                pd.dismiss();
            // Handle message
            if (msg.arg1 == 1) {
                if (((String) msg.obj).equals("english")) {
                    // Saved under "language", which LoginActivity reads on its next start to pick
                    // the locale.
                    Pref.setValue(getApplicationContext(), "language", "english");
                    String languageToLoad  = "en";
                    Locale locale = new Locale(languageToLoad);
                    // Changing the default Locale and updating the base context's configuration
                    // makes later resource lookups use the new language.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                     // The task runs on the Timer's own background thread after DELAY, and it
                     // calls startActivity and finish from there.
                     LangTimer = new Timer();
                    LangTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Coming from login, "isLogin" is also set to "true" before
                            // MapActivity opens; both branches finish this activity.
                            if (langTag.equals("callFromLogin")){
                                Pref.setValue(LanguageActivity.this,"isLogin","true");
                                Intent intent_lang=new Intent(LanguageActivity.this,MapActivity.class);
                                startActivity(intent_lang);
                                finish();
                            }else {
                                Intent intent=new Intent(LanguageActivity.this,MapActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }, DELAY);
                    // Lets onDestroy cancel the timer if the activity ends before the task runs.
                    scheduled = true;


                } else {
                    // Any successful reply whose obj is not "english" stores "spanish".
                    Pref.setValue(getApplicationContext(), "language", "spanish");

                    String languageToLoad  = "es";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    LangTimer = new Timer();
                    LangTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (langTag.equals("callFromLogin")){
                                Pref.setValue(LanguageActivity.this,"isLogin","true");
                                Intent intent_lang=new Intent(LanguageActivity.this,MapActivity.class);
                                startActivity(intent_lang);
                                finish();
                            }else {
                                Intent intent=new Intent(LanguageActivity.this,MapActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, DELAY);
                    scheduled = true;

                }

            }

        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver listens only while the
        // activity is visible.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);

    }

    @Override
    protected void onStop() {
        // Also dismisses a progress dialog still showing, so no dialog stays up after the activity
        // stops mid-request.
        unregisterReceiver(logoutReceiver);
        if (pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
        super.onStop();
    }
}
