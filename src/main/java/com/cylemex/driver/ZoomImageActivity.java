/*
 * Shows the image URLs passed as the "zoomImage" string-list extra in a ViewPager through
 * ZoomImagePagerAdapter. A back icon in the toolbar finishes the activity. Between onStart and
 * onStop the activity is registered for the logout broadcast.
 */
package com.cylemex.driver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylemex.driver.Adapter.ZoomImagePagerAdapter;
import com.cylemex.driver.Receiver.LogoutReceiver;

import java.util.ArrayList;

public class ZoomImageActivity extends AppCompatActivity {

    private ImageView ivZoom;
    private Toolbar toolbar;
    LogoutReceiver logoutReceiver;
    private TextView txt_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

       // Views and the toolbar are set up before the pager gets its adapter.
       initView();

       setImageData();

    }

    private void setImageData() {

        // If the extra is missing, this is null and null is handed to the adapter.
        ArrayList<String> ImageUrls = getIntent().getStringArrayListExtra(
                "zoomImage");

        ZoomImagePagerAdapter mCustomPagerAdapter = new ZoomImagePagerAdapter(
                this, ImageUrls);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, and its back icon is wired separately below.
        setSupportActionBar(toolbar);

        txt_header=(TextView) findViewById(R.id.txt_header);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivZoom = (ImageView) findViewById(R.id.ivZoomImage);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new receiver is registered on every start and matched by the unregister in onStop, so
        // no registration is left behind when the activity is no longer visible.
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
