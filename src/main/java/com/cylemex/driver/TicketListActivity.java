/*
 * Builds the screen in onCreate and starts the ticket request at its end, once the list view is
 * set up. The list fills only when the handler gets arg1 = 1, and any other message leaves it
 * empty. A logout receiver is registered in onStart and removed in onStop, so the broadcast is
 * heard only while the screen is started.
 */
package com.cylemex.driver;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.Adapter.TicketAdapter;
import com.cylemex.driver.Model.TicketModel;
import com.cylemex.driver.Process.GetOrderTicketsList;
import com.cylemex.driver.Receiver.LogoutReceiver;

import java.util.ArrayList;

/**
 * Tickets of the order in the "orderid" extra, loaded by GetOrderTicketsList. Tapping a ticket
 * opens its chat; the back icon only finishes this screen.
 */
public class TicketListActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    RecyclerView recyclerView;
    TextView txt_header;
    TicketAdapter ticketAdapter;
    LogoutReceiver logoutReceiver;
    /**
     * Replaced as a whole by the list in the handler message, not appended to. Nothing is shown
     * before that because no adapter exists yet.
     */
    private ArrayList<TicketModel> ticketList = new ArrayList<>();

    /**
     * A Handler made with no looper binds to the thread that builds the activity, which is the
     * main thread, so handleMessage can touch views directly.
     */
    public Handler handler = new Handler(){

        public void handleMessage(Message msg){
            if(msg.arg1==1){
                ticketList=(ArrayList<TicketModel>) msg.obj;
                // A new adapter is built for each successful message, so a repeated load replaces
                // the rows instead of adding to them.
                ticketAdapter=new TicketAdapter(TicketListActivity.this,ticketList);
                recyclerView.setAdapter(ticketAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_header= (TextView) findViewById(R.id.txt_header);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        txt_header.setTypeface(face_semibold);

        // Runs last so recyclerView is ready when the handler answers. A missing extra passes null
        // as the order id.
        new GetOrderTicketsList(this, getIntent().getStringExtra("orderid"), handler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        // This action must match the one the logout broadcast is sent with. With any other string
        // this screen never receives it.
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }
}
