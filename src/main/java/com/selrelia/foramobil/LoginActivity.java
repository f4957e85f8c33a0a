/*
 * Runs the sign-in screen. Before the layout is inflated, it applies any interface language saved
 * earlier. It then fetches a Firebase instance ID token in the background and fills in the firm
 * code, user name and password from the local database. Tapping login sends the three fields and
 * the token to the server through Volley. A status of "1" in the first parsed LoginResult opens
 * MainActivity, and any other status shows the server's warning. Choosing a language stores its
 * code in preferences and restarts the activity so that onCreate applies it.
 */
package com.selrelia.foramobil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.adapters.CustomSpinnerAdapter;
import com.selrelia.foramobil.database.DatabaseHelper;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.User;
import com.selrelia.foramobil.parser.LoginResultParser;
import com.selrelia.foramobil.parser.UserParser;
import com.selrelia.foramobil.tools.Utilities;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "LoginActivity";
    /**
     * Name of the preferences file that holds the chosen language under the key "lang". The
     * spinner's confirm button writes it, and the start of onCreate reads it.
     */
    private static final String MY_LANG_PREFS = "langPref";
    Button btnlogin ,buttonForgotPassword;
    Button buttonLink;
    EditText txtfirmcode;
    EditText txtusername;
    EditText txtpassword;
    CheckBox checkboxRememberMe;
    private ImageButton buttonLang;
    /**
     * Registration token sent with every login request. It starts empty and is filled only when
     * the instance ID task succeeds, so a login sent before then carries the empty value.
     */
    String token = "";
    /**
     * Created on the first login attempt and reused by later attempts.
     */
    RequestQueue queue;
    String firmCode, userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language has to be applied before setContentView, because the layout's strings are
        // resolved from the resource configuration at inflation. The default "null" means no
        // language has been picked yet, so the system locale is kept.
        SharedPreferences sharedPrefs = getSharedPreferences(MY_LANG_PREFS, MODE_PRIVATE);
        String selectedLang = sharedPrefs.getString("lang", "null");
        if (!selectedLang.equals("null")) {
            setLanguage(selectedLang);
        }
        setContentView(R.layout.activity_login);

        // The token request finishes asynchronously. setUI runs and the form is usable before any
        // token arrives.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the token stays empty, and later logins still go out without
                        // it.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        try {
                            // A null result makes getToken throw a NullPointerException. It is
                            // caught and logged, and token keeps its previous value.
                            token = task.getResult().getToken();
                        } catch (NullPointerException e) {
                            Log.e(TAG, e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });

        setUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login: {
                // Login is sent only when all three fields are non-empty. If any field is blank,
                // the tap does nothing and shows no message.
                firmCode = txtfirmcode.getText().toString();
                userName = txtusername.getText().toString();
                password = txtpassword.getText().toString();

                if (!firmCode.isEmpty() && !userName.isEmpty() && !password.isEmpty()) {
                    login(firmCode, userName, password);
                }
                break;
            }
            case R.id.button_forgot_password: {
                Intent intent = new Intent();
                intent.setClass(this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.button_open_fora: {
                String url = getResources().getString(R.string.webpage);
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            }
            default:
                break;
        }
    }

    private void setUI() {
        txtfirmcode = (EditText) findViewById(R.id.editText_firm_code);
        txtusername = (EditText) findViewById(R.id.editText_username);
        txtpassword = (EditText) findViewById(R.id.editText_password);
        btnlogin = (Button) findViewById(R.id.button_login);
        btnlogin.setOnClickListener(this);
        buttonForgotPassword = (Button) findViewById(R.id.button_forgot_password);
        buttonForgotPassword.setOnClickListener(this);
        buttonLink = (Button) findViewById(R.id.button_open_fora);
        buttonLink.setOnClickListener(this);
        checkboxRememberMe = (CheckBox) findViewById(R.id.checkboxRememberMe);

        // Fills in the form from the stored user whenever the table has a row. UserSave writes
        // that row after a successful login with remember-me checked.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (dbHelper.getUsersCount() > 0) {
            User user = dbHelper.getAllUser();
            if (user != null) {
                txtfirmcode.setText(user.getFirmCode());
                txtusername.setText(user.getUserName());
                txtpassword.setText(user.getPassword());
            }
        }

        Spinner spinnerCustom = (Spinner) findViewById(R.id.spinner_lang);
        // Entry 0 of the language array is the neutral choice. Entries 1 to 4 map to the language
        // codes chosen in onItemSelected.
        String[] aLangs = getResources().getStringArray(R.array.lang_array);
        ArrayList<String> aList = new ArrayList<>(Arrays.asList(aLangs));
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, aList, true);
        spinnerCustom.setAdapter(customSpinnerAdapter);
        spinnerCustom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 when it is first laid out, and this guard ignores
                // it. The confirm dialog therefore opens only on a real choice.
                if (position > 0) {
                    String lang = "";
                    // Example: picking position 3 gives "ru", which is saved and then passed to
                    // setLanguage on the next onCreate.
                    switch (position) {
                        case 1: {
                            lang = "tr";
                            break;
                        }
                        case 2: {
                            lang = "en";
                            break;
                        }
                        case 3: {
                            lang = "ru";
                            break;
                        }
                        case 4: {
                            lang = "uk";
                            break;
                        }
                    }

                    final String languageToLoad = lang;

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle(getResources().getString(R.string.change_lang));
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // apply writes to disk in the background, but it updates the in-memory
                            // preferences at once. The restarted activity's onCreate therefore
                            // already reads the new code.
                            SharedPreferences sharedPreferences = getSharedPreferences(MY_LANG_PREFS, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("lang", languageToLoad);
                            editor.apply();

                            // Calling finish and then startActivity(getIntent()) rebuilds the
                            // screen, so setLanguage runs with the new code before the layout is
                            // inflated.
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting the spinner to position 0 undoes the choice. The selection
                            // event this triggers falls under the position > 0 guard, so no second
                            // dialog appears.
                            spinnerCustom.setSelection(0);
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the JVM default locale and pushes a configuration carrying that locale into the base
     * context's resources. Resources looked up afterwards use the chosen language.
     */
    private void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void login(String firmCode, String userName, String password) {
        final ProgressDialog progress = new ProgressDialog(this);
        String strCredentialsChecking = getResources().getString(R.string.credentialsChecking);
        String strWaitPlease = getResources().getString(R.string.waitPlease);
        progress.setTitle(strWaitPlease);
        progress.setMessage(strCredentialsChecking);
        progress.show();

        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // Each value goes through Uri.encode, so characters such as '&' or spaces in a password
        // cannot break the query apart. The token is included even while it is still empty.
        String url = "http://www.tracking-portal.example/MobilJson/GetLogin.aspx?UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password) + "&FirmCode=" + Uri.encode(firmCode) + "&RegistrationId=" + Uri.encode(token) + "&PhoneTypeId=Android";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: " + response);

                        LoginResultParser parser = new LoginResultParser();
                        UserParser userParser = new UserParser();
                        // parseLoginResult may return null. In that case neither the success path
                        // nor the error path runs, and only the progress dialog is closed.
                        List<LoginResult> loginResultList = parser.parseLoginResult(response);
                        if (loginResultList != null) {
                            if (loginResultList.size() > 0) {
                                // Stored before the status check so that loginError can read the
                                // server's warning from it.
                                ForaApplication.GlobalContainer.setLoginResult(loginResultList.get(0));
                                if (loginResultList.get(0).getStatus().equals("1")) {

                                    // The user is parsed from the same response body. Its password
                                    // and firm code are then overwritten with what was typed.
                                    User user = userParser.parseUser(response);

                                    user.setPassword(password);
                                    user.setFirmCode(firmCode);
                                    // The user is saved only when the remember-me box is checked.
                                    // setUI reads it back on the next launch.
                                    if (checkboxRememberMe.isChecked()) {
                                        UserSave(user);
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing here removes the login screen from the back stack,
                                    // so pressing back in MainActivity does not return to it.
                                    finish();
                                } else {
                                    loginError();
                                }
                            } else {
                                loginError();
                            }
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end up here. The dialog is closed and a generic error
                // toast is shown, with no retry.
                Log.e("VolleyError", String.valueOf(error.getMessage()));
                progress.dismiss();
                Utilities.toast(getResources().getString(R.string.errorOccured), LoginActivity.this);
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Writes the user through DatabaseHelper.addUser, which is the record setUI later reads with
     * getAllUser.
     */
    private void UserSave(User user) {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (dbHelper.getUsersCount() > 0) {
            dbHelper.getAllUser();
        }
        dbHelper.addUser(user);
    }

    /**
     * Shows the warning text of the stored LoginResult in a dialog that cannot be cancelled; its
     * OK button only closes it. A null warning gives an empty message, and a null LoginResult
     * shows nothing.
     */
    private void loginError() {
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (loginResult != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.error));
            String message = (loginResult.getWarning() != null) ? loginResult.getWarning() : "";
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            // The dialog is skipped while the activity is finishing, since it can no longer be
            // attached to a window.
            if (!isFinishing()) {
                alert.show();
            }
        }
    }

}
