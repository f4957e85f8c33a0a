/*
 * Sends a password-reset request built from a firm code and an e-mail address typed by the user.
 * setUI binds the two fields and the send button and registers the activity as the click listener.
 * Each click calls resendPassword with the current field texts, which sends a GET to a fixed host
 * and reacts to the text reply. Only a reply of exactly true clears the fields, shows a success
 * toast and closes the screen.
 */
package com.selrelia.foramobil;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.parser.LoginResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText editTextFirmCode;
    EditText editTextMail;
    Button buttonForgotPassword;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setUI();
    }
    @Override
    public void onClick(View v) {
        // There is no input check: empty fields are sent as empty parameters, and every click
        // queues another request.
        resendPassword(editTextFirmCode.getText().toString(),editTextMail.getText().toString());
    }
    private void setUI(){
        editTextFirmCode = (EditText) findViewById(R.id.editText_firm_code);
        editTextMail = (EditText) findViewById(R.id.editText_email);
        buttonForgotPassword = (Button) findViewById(R.id.button_send);
        buttonForgotPassword.setOnClickListener(this);
    }

    private void resendPassword(String firmCode, String mail){
        // Created on the first click and reused for later ones.
        if (queue == null) {
            queue = Volley.newRequestQueue(ForgotPasswordActivity.this);
        }
        String url;
        try {
            url = "http://www.tracker.example/MobilJson/PasswordChange2.aspx?MailAddres=" + URLEncoder.encode(mail, "utf-8") + "&FirmCode=" + URLEncoder.encode(firmCode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Without a usable URL no request is sent and the user sees nothing.
            return;
        }
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: "+ response);
                        LoginResultParser resultParser = new LoginResultParser();

                        resultParser.parseLoginResult(response);
                        // A null or empty reply shows nothing. Any text other than exactly 'true',
                        // including differences in case or whitespace, is treated as failure and
                        // logged.
                        if (response != null && !response.isEmpty()) {
                            if(response.equals("true")){
                                editTextFirmCode.setText("");
                                editTextMail.setText("");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forgot_password_success_info), Toast.LENGTH_SHORT).show();
                                // The toast uses the application context, so it stays on screen
                                // after finish closes this activity.
                                ForgotPasswordActivity.this.finish();

                            }else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.forgot_password_fail_info), Toast.LENGTH_SHORT).show();
                                Log.e("ForgotPassword Fail",response);
                            }
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("", "That didn't work!");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.forgot_password_fail_info), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(getRequest);
    }

}
