/*
 * A confirmation screen whose only action, the login link, finishes it and returns to the screen
 * beneath. ChangeFont styles the two texts with regular and semibold typefaces loaded from assets.
 */
package com.cylemex.driver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class EmailSentActivity extends AppCompatActivity {

    TextView txt_Login;
    TextView txt_emailsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent);

        txt_Login = (TextView)findViewById(R.id.txt_Login);
        txt_emailsent = (TextView)findViewById(R.id.txt_emailsent);

        txt_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ChangeFont();
    }
    void ChangeFont()
    {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        txt_emailsent.setTypeface(face);
        txt_Login.setTypeface(face_semibold);
    }
}
