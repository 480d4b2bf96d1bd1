/*
 * Shows the sign-in form. Before the views are looked up, it applies the saved "language"
 * preference to the default Locale and resource configuration. Sign-in needs a non-empty email
 * that matches Patterns.EMAIL_ADDRESS and a non-blank password, and only then, when online, are
 * both passed to LoginProcess. The forgot-password text and the legal row open their own screens.
 */
package com.cylemex.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.driver.Process.LoginProcess;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.Utils;

import java.util.Locale;

public class LoginActivity extends Activity implements View.OnClickListener {
    TextInputLayout input_layout_email, input_layout_password;
    EditText input_password, input_email;
    TextView txt_forgetpw, txt_legal;
    Button btn_signin;
    LinearLayout ll_legal;

    /**
     * TextUtils.isEmpty covers null and "", and matches() requires the whole string to fit the
     * pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Defaults to "english" when no value is saved, so the empty check below only skips when
        // "" itself was stored.
        String selected_lang = Pref.getValue(getApplicationContext(), "language", "english");
        if (!selected_lang.equals("")) {
            String languageToLoad;
            // Only "english", in any case, maps to "en"; every other non-empty value, including
            // "spanish", loads "es".
            if (selected_lang.equalsIgnoreCase("english")) {
                languageToLoad = "en";
            } else {

                languageToLoad = "es";
            }
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // Inflated again after the configuration change so the layout's texts use the chosen
        // language. findViewById must follow this call, since the views from the first inflate are
        // replaced.
        setContentView(R.layout.activity_login);
        findViewById();
        // The activity is the shared click handler, and onClick dispatches on the view id.
        btn_signin.setOnClickListener(this);
        txt_forgetpw.setOnClickListener(this);
        ll_legal.setOnClickListener(this);
        ChangeFont();

    }

    void findViewById() {
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        input_password = (EditText) findViewById(R.id.input_password);
        input_email = (EditText) findViewById(R.id.input_email);
        txt_forgetpw = (TextView) findViewById(R.id.txt_forgetpw);
        btn_signin = (Button) findViewById(R.id.btn_signin);
        txt_legal = (TextView) findViewById(R.id.txt_legal);
        ll_legal=(LinearLayout)findViewById(R.id.ll_legal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin:
                loginForm();
                break;
            case R.id.txt_forgetpw:
                Intent intent_fp = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent_fp);
                break;
            case R.id.ll_legal:
                Intent intent_legal = new Intent(this, LegalActivity.class);
                startActivity(intent_legal);
                break;
            default:
                break;

        }

    }

    private void loginForm() {
        // && short-circuits, so when the email fails the password is not checked and its error
        // state is left unchanged.
        if ((validateEmail() && (validatePassword()))) {
            if (Utils.isOnline(this)) {
                new LoginProcess(LoginActivity.this, input_email.getText().toString(), input_password.getText().toString());
            } else {
                AlertUtil.showAlert(LoginActivity.this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
            }
        }

    }

    private boolean validateEmail() {
        // Trimmed first, so an entry of only spaces gets the empty-email message rather than the
        // invalid-format one.
        String email = input_email.getText().toString().trim();

        if (email.isEmpty()) {
            input_layout_email.setError(getString(R.string.err_msg_email));
            requestFocus(input_email);
            return false;
        } else if (!isValidEmail(email)) {
            input_layout_email.setError(getString(R.string.err_msg_valid_email));
            requestFocus(input_email);
            return false;
        } else {
            // Disabling the error also clears the message shown under the field.
            input_layout_email.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        // Only a blank or whitespace-only password is rejected; there is no length or content
        // rule.
        if (input_password.getText().toString().trim().isEmpty()) {
            input_layout_password.setError(getString(R.string.err_msg_password));
            requestFocus(input_password);
            return false;
        } else {
            input_layout_password.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus; the mode is set on
     * the whole window.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Regular face for the input and link texts, semibold for the sign-in button.
     */
    void ChangeFont() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        input_email.setTypeface(face);
        input_password.setTypeface(face);
        btn_signin.setTypeface(face_semibold);
        txt_forgetpw.setTypeface(face);
        txt_legal.setTypeface(face);
    }



}
