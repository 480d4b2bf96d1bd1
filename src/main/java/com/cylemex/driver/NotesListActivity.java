/*
 * Shows the driver's notes in a vertical list under a side navigation drawer, from which the
 * driver can move to other screens or log out. onCreate builds the drawer first, then the toolbar,
 * menu button and RecyclerView. It then starts GetNoteOrderList with the activity's handler. When
 * a message with arg1 equal to 1 reaches that handler, its list replaces noteList and a new
 * NotesAdapter is attached. A LogoutReceiver is registered in onStart and unregistered in onStop,
 * so it only listens while the activity is started.
 */
package com.cylemex.driver;

import android.app.Dialog;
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

import com.cylemex.driver.Adapter.NotesAdapter;
import com.cylemex.driver.Model.NoteModel;
import com.cylemex.driver.Process.GetNoteOrderList;
import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class NotesListActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    RecyclerView recyclerView;
    TextView txt_header;
    private DrawerLayout drawerLayout;
    LogoutReceiver logoutReceiver;
    NotesAdapter notesAdapter;

    /**
     * Starts empty, so the screen shows no notes until the handler gets a result; the handler
     * swaps in the received list object rather than copying into this one.
     */
    private ArrayList<NoteModel> noteList = new ArrayList<>();


    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main thread and may touch views.
     */
    public Handler handler = new Handler(){

        public void handleMessage(Message msg){
            // Only arg1 == 1 is acted on: msg.obj is cast to an ArrayList of NoteModel and a fresh
            // adapter replaces any earlier one; any other arg1 leaves the current list and adapter
            // as they were.
            if(msg.arg1==1){
                noteList=(ArrayList<NoteModel>) msg.obj;
                notesAdapter=new NotesAdapter(NotesListActivity.this,noteList);
                recyclerView.setAdapter(notesAdapter);


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);
        initNavigationDrawer();
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_header= (TextView) findViewById(R.id.txt_header);
        ImageView img_menu= (ImageView) findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drawerLayout is assigned inside initNavigationDrawer, which onCreate runs before
                // this listener exists, so the field is set by the time of a click.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");


        txt_header.setTypeface(face_semibold);


        // The result comes back through handler, so recyclerView must already be looked up here,
        // because handleMessage calls setAdapter on it.
        new GetNoteOrderList(this,handler);



    }




    /**
     * Sets up the drawer: menu item fonts, the item listener, the header with the stored profile,
     * and the toggle tying the drawer to the toolbar; the two typefaces loaded here are captured
     * by the logout dialog code in the listener.
     */
    public void initNavigationDrawer()
    {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setCheckedItem(R.id.menu_notes);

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
                // Each case that opens another screen closes the drawer, starts it and calls
                // finish, so this activity is not kept behind it.
                int id = menuItem.getItemId();
                switch (id)
                {
                    // Notes is the screen already shown, so selecting it only closes the drawer.
                    case R.id.menu_notes:

                        drawerLayout.closeDrawers();
                        break;
                    case R.id.menu_home:

                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(NotesListActivity.this, MapActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    case R.id.menu_mytrip:

                        drawerLayout.closeDrawers();
                        Intent intent1 = new Intent(NotesListActivity.this, MyTripActivity.class);
                        startActivity(intent1);
                        finish();
                        break;



                    case R.id.menu_about:

                        drawerLayout.closeDrawers();
                        Intent intent2 = new Intent(NotesListActivity.this, AboutActivity.class);
                        startActivity(intent2);
                        finish();
                        break;

                    case R.id.menu_logout:

                        drawerLayout.closeDrawers();

                        // Builds a yes/no confirmation from dialog_alert, using btnOk as yes and
                        // making the ll_cancel row visible for no.
                        final Dialog logout_dialog = new Dialog(NotesListActivity.this);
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
                                // otherwise the not_connected alert is shown and nothing else
                                // happens.
                                if (Utils.isOnline(NotesListActivity.this))
                                    new LogoutProcess(NotesListActivity.this);
                                else
                                    AlertUtil.showAlert(NotesListActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.not_connected));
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
                                // Returning true from the listener left the logout item
                                // highlighted, so cancelling moves the check back to notes.
                                navigationView.setCheckedItem(R.id.menu_notes);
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
                        Intent i = new Intent(NotesListActivity.this, LanguageActivity.class);
                        // LanguageActivity gets lang_tag set to callFromHome, the same value
                        // RequestListActivity sends.
                        i.putExtra("lang_tag","callFromHome");
                        startActivity(i);
                        finish();
                        break;

                }
                // Returning true makes NavigationView show the tapped item as selected.
                return true;
            }
        });

        View header = navigationView.getHeaderView(0);
        TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        ImageView prof_pic = (ImageView) header.findViewById(R.id.prof_pic);

        // Joins firstName and lastName from Pref with a space, each defaulting to empty, so with
        // neither stored the label is a single space.
        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName","")+" "+Pref.getValue(getApplicationContext(), "lastName",""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email",""));


        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);
        // Loads the picture from the URL stored under "image", with R.drawable.profile as the
        // fallback drawable.
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(NotesListActivity.this, "image",""), R.drawable.profile);

        // Assigned after the listener above is built; the listener only reads the field when an
        // item is tapped, by which time it is set.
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

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Back always leads to a newly started MapActivity, and this activity is finished.
        Intent intent=new Intent(this,MapActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is made on each start and kept in the field so onStop unregisters that
        // same instance; broadcasts with the LogoutReceiver action reach this screen only between
        // onStart and onStop.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);

    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering an instance that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }
}
