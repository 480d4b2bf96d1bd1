/*
 * Collects an email address, checks it and, when a connection is present, hands it to
 * ForgetPasswordProcess. The activity is its own click listener: submit runs the form path, the
 * login link finishes the screen. Validation stops at the first failure, shows the error under the
 * field and focuses it with the keyboard forced up.
 */
package com.cylemex.driver;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylemex.driver.Process.ForgetPasswordProcess;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Utils;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener
{
    TextInputLayout input_layout_email;
    EditText input_email;

    Button btn_submit;
    TextView txt_Login;
    TextView txt_forgetpw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        findViewById();
        btn_submit.setOnClickListener(this);
        txt_Login.setOnClickListener(this);
        ChangeFont();
    }
    private void findViewById()
    {
        input_layout_email = (TextInputLayout)findViewById(R.id.input_layout_email);
        input_email = (EditText)findViewById(R.id.input_email);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        txt_Login = (TextView)findViewById(R.id.txt_Login);
        txt_forgetpw = (TextView)findViewById(R.id.txt_Login);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the two views registered in onCreate reach here.
        switch (v.getId())
        {
            case R.id.btn_submit:
                ForgetPasswordForm();
                break;

            case R.id.txt_Login:
                finish();
                break;

        }
    }
    private void ForgetPasswordForm()
    {
        if(validateEmail())
        {
            if(Utils.isOnline(ForgetPasswordActivity.this))
            {
                // Validation trimmed the text, but the raw field text is what gets passed here.
                new ForgetPasswordProcess(ForgetPasswordActivity.this,input_email.getText().toString());
            }
            else
            {
                AlertUtil.showAlert(ForgetPasswordActivity.this, getResources().getString(R.string.error),
                        getResources().getString(R.string.not_connected));
            }
        }
    }

    private boolean validateEmail()
    {
        // Empty input is checked first so it gets its own message, separate from a malformed
        // address.
        String email = input_email.getText().toString().trim();
        if (email.isEmpty())
        {
            input_layout_email.setError(getString(R.string.err_msg_email));
            requestFocus(input_email);
            return false;
        }

        if (!isValidEmail(email))
        {
            input_layout_email.setError(getString(R.string.err_msg_valid_email));
            requestFocus(input_email);
            return false;

        } else {
            // The old error stays shown after a failure and is cleared only on this success path.
            input_layout_email.setErrorEnabled(false);
        }
        return true;
    }

    private static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private void requestFocus(View view)
    {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    void ChangeFont()
    {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        input_email.setTypeface(face);
        btn_submit.setTypeface(face);
        txt_forgetpw.setTypeface(face);
        txt_Login.setTypeface(face_semibold);
    }

}
