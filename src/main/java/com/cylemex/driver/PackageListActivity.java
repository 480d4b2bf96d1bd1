/*
 * Shows a list of packages handed over by the calling screen, with a back button that closes it.
 * The list arrives as the serializable Intent extra "packageList" and goes straight to a
 * PackageAdapter; nothing here fetches or changes it. A LogoutReceiver listens only between
 * onStart and onStop.
 */
package com.cylemex.driver;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.Adapter.PackageAdapter;
import com.cylemex.driver.Model.PackageModel;
import com.cylemex.driver.Receiver.LogoutReceiver;

import java.util.ArrayList;

public class PackageListActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    RecyclerView recyclerView;
    TextView txt_header;
    ArrayList<PackageModel> packagelist=new ArrayList<PackageModel>();
    PackageAdapter packageAdapter;
    LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_header= (TextView) findViewById(R.id.txt_header);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen and returns to whatever started it.
                finish();
            }
        });

        // The cast assumes the caller put an ArrayList of PackageModel under "packageList"; the
        // adapter below holds this same list object.
        packagelist= (ArrayList<PackageModel>) getIntent().getSerializableExtra("packageList");
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        packageAdapter=new PackageAdapter(this,packagelist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(packageAdapter);
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");


        txt_header.setTypeface(face_semibold);



    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver per start, kept in the field so onStop unregisters exactly the instance
        // registered here.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);

    }

    @Override
    protected void onStop() {
        // Must pair with onStart; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }
}
