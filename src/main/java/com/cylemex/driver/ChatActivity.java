/*
 * Shows one support ticket's message thread and lets the driver post to it. The ids for the
 * ticket, thread and order come from the launching intent. GetConversationList fetches the thread
 * for tid, and SendMessageProcess posts trimmed text with orderId and tid. Both report back
 * through handler: arg1 1 carries a full conversation list that replaces the displayed one, and
 * arg1 2 starts a fresh fetch when online. A LogoutReceiver is active between onStart and onStop.
 */
package com.cylemex.driver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.Adapter.ChatAdapter;
import com.cylemex.driver.Model.ChatModel;
import com.cylemex.driver.Model.ConversationModel;
import com.cylemex.driver.Process.GetConversationList;
import com.cylemex.driver.Process.SendMessageProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Utils;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity
{
    private Toolbar toolbar;

    TextView txt_header;
    EditText edtSend;
    Button btnSend;
    /**
     * Supplies only the list for the first adapter; the first arg1 1 message swaps in a new
     * adapter over the fetched list.
     */
    ChatModel chatModel = new ChatModel();
    ChatAdapter chatAdapter;
    RecyclerView recyclerView;
    /**
     * Read from intent extras; each is null if the caller did not put it.
     */
    String tickitId;
    String tid;
    String orderId;
    ArrayList<ConversationModel> conversationList = new ArrayList<>();
    LogoutReceiver logoutReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tickitId = getIntent().getStringExtra("tickitId");
        tid = getIntent().getStringExtra("tid");
        orderId = getIntent().getStringExtra("orderId");
        edtSend = (EditText)findViewById(R.id.edtSend);
        btnSend = (Button)findViewById(R.id.btnSend);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_header = (TextView)findViewById(R.id.txt_header);
        // Plain string concatenation, e.g. tickitId "42" gives "TicketID#42"; a missing extra
        // shows "TicketID#null".
        txt_header.setText("TicketID#"+tickitId);

        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        chatAdapter =new ChatAdapter(ChatActivity.this,chatModel.getChatList());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);

        // Starts the first fetch; its result arrives later through handler, not as a return value.
        new GetConversationList(ChatActivity.this,tid,handler);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input is ignored. The input box is not cleared here but
                // in handler, once a refreshed list arrives.
                if(!edtSend.getText().toString().trim().equals(""))
                {
                    if(Utils.isOnline(ChatActivity.this))
                    new SendMessageProcess(ChatActivity.this,orderId,tid,edtSend.getText().toString().trim(),handler);
                    else
                        AlertUtil.showAlert(ChatActivity.this,getResources().getString(R.string.app_name),
                                getResources().getString(R.string.not_connected));
                }
            }
        });
    }
    @Override protected void onStart()
    {
        super.onStart();
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);
    }
    @Override protected void onStop() {
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }

    /**
     * Runs on the thread that created the activity, the main thread, so it may touch the views
     * directly.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.arg1==1)
            {
                // The whole list is replaced, not appended, and a new adapter is built for each
                // arrival.
                conversationList = (ArrayList<ConversationModel>) msg.obj;
                chatAdapter =new ChatAdapter(ChatActivity.this,conversationList);
                recyclerView.setAdapter(chatAdapter);
                edtSend.setText("");
                // Jumps to the newest message, the last index of the list.
                recyclerView.scrollToPosition(conversationList.size()-1);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if(msg.arg1==2)
            {
                // A refetch request only goes out when online; otherwise the not-connected alert
                // is shown.
                if(Utils.isOnline(ChatActivity.this))
                    new GetConversationList(ChatActivity.this,tid,handler);
                else
                    AlertUtil.showAlert(ChatActivity.this,getResources().getString(R.string.app_name),
                            getResources().getString(R.string.not_connected));
            }
        }
    };
}
