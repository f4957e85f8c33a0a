/*
 * Checks the login screen against the tracking server: the request a login sends, the dialog for
 * wrong credentials, the saved remember-me user, the language switch, the web-page button and the
 * forgot-password form. Every test types into the real fields and clicks the real buttons, then
 * reads server requests, dialogs, toasts or the next started activity.
 */
package com.selrelia.foramobil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void launcherLogsInWithTheRegistrationIdAndOpensTheMainScreen() throws Exception {
        // The launcher intent comes from the manifest, and loading its class by name checks that
        // the launcher is the login screen; the cast fails if it is not.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage("com.selrelia.foramobil");
        LoginActivity login = (LoginActivity) track(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup()).get();
        type(login, R.id.editText_firm_code, "DEMO");
        type(login, R.id.editText_username, "ahmet");
        type(login, R.id.editText_password, "ahmet123");
        click(login.findViewById(R.id.button_login));
        waitFor(login::isFinishing);

        // the push stand-in gives no token, so the login sends an empty RegistrationId
        assertEquals("GetLogin.aspx?UserName=ahmet&Password=ahmet123&FirmCode=DEMO&RegistrationId=&PhoneTypeId=Android",
                lastRequestTo("GetLogin.aspx"));
        // Confirms that the successful login started the main screen.
        next(login, MainActivity.class);
        // The domain comes from the server's login reply, which the login stores in
        // GlobalContainer.
        assertEquals("demo.tracking-portal.example", ForaApplication.GlobalContainer.getLoginResult().getDomainName());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordShowsTheServersWarning() {
        LoginActivity login = startLogin();
        type(login, R.id.editText_firm_code, "DEMO");
        type(login, R.id.editText_username, "ahmet");
        click(login.findViewById(R.id.button_login));
        // With the password left empty, the server records no login request.
        assertEquals(0, requestsTo("GetLogin.aspx"));

        type(login, R.id.editText_password, "wrong");
        click(login.findViewById(R.id.button_login));
        // getMessage returns a CharSequence, which may be null; String.valueOf turns that into
        // text, so the equals check never throws.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Kullanıcı adı veya şifre hatalı.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(login.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A refused login keeps the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void rememberMeFillsTheNextLoginScreenWithTheNewestUser() {
        // Remember-me saves this user, and a new login screen fills its fields from the newest
        // saved user.
        logIn("DEMO", "ahmet", "ahmet123", true);
        LoginActivity again = startLogin();
        assertEquals("DEMO", ((EditText) again.findViewById(R.id.editText_firm_code)).getText().toString());
        assertEquals("ahmet", ((EditText) again.findViewById(R.id.editText_username)).getText().toString());
        assertEquals("ahmet123", ((EditText) again.findViewById(R.id.editText_password)).getText().toString());

        // The second saved user has a higher id, so it replaces the first; the lowercase firm code
        // checks that the text comes back as it was typed.
        logIn("demo", "ayse", "ayse456", true);
        LoginActivity third = startLogin();
        assertEquals("demo", ((EditText) third.findViewById(R.id.editText_firm_code)).getText().toString());
        assertEquals("ayse", ((EditText) third.findViewById(R.id.editText_username)).getText().toString());
        assertEquals("ayse456", ((EditText) third.findViewById(R.id.editText_password)).getText().toString());
    }

    @Test
    public void choosingALanguageAsksAndReopensTheScreenInIt() {
        LoginActivity login = startLogin();
        Spinner spinner = login.findViewById(R.id.spinner_lang);
        // Entry 0 is never read, because the loop starts at row 1; rows 1 to 4 must show these
        // four flags.
        int[] flags = {0, R.drawable.flag_tr, R.drawable.flag_uk, R.drawable.flag_ru, R.drawable.flag_ukr};
        for (int row = 1; row < flags.length; row++) {
            // A null convertView makes the adapter inflate a fresh drop-down view for each row.
            android.widget.ImageView flag = spinner.getAdapter().getDropDownView(row, null, spinner).findViewById(R.id.imageview);
            assertEquals(flags[row], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }

        // Position 2 is the row with flag_uk; passing false sets the selection without animation,
        // and the change brings up a confirm dialog.
        spinner.setSelection(2, false);
        waitFor(() -> latestDialog().isShowing());
        // The negative button cancels, so the spinner goes back to position 0.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(0, spinner.getSelectedItemPosition());

        spinner.setSelection(2, false);
        waitFor(() -> latestDialog().isShowing());
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button stores the language code in the langPref file and closes the screen.
        assertEquals("en", login.getSharedPreferences("langPref", 0).getString("lang", null));
        assertTrue(login.isFinishing());
        LoginActivity english = next(login, LoginActivity.class);
        // The reopened screen shows its button in English, so the new locale took effect.
        assertEquals("Log in", ((Button) english.findViewById(R.id.button_login)).getText().toString());
    }

    @Test
    public void webPageButtonOpensTheFirmsAddressWithAScheme() {
        LoginActivity login = startLogin();
        click(login.findViewById(R.id.button_open_fora));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must carry the http scheme.
        assertEquals("http://www.tracking-portal.example", intent.getDataString());
    }

    @Test
    public void forgotPasswordSendsTheAddressAndTellsTheResult() {
        LoginActivity login = startLogin();
        click(login.findViewById(R.id.button_forgot_password));
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.editText_firm_code, "DEMO");
        type(forgot, R.id.editText_email, "nobody@demo-lojistik.example");
        click(forgot.findViewById(R.id.button_send));
        // The first address gets the failure toast, and the screen stays open.
        waitFor(() -> forgot.getString(R.string.forgot_password_fail_info).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!forgot.isFinishing());

        type(forgot, R.id.editText_email, "ayse@demo-lojistik.example");
        click(forgot.findViewById(R.id.button_send));
        waitFor(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.forgot_password_success_info), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) forgot.findViewById(R.id.editText_email)).getText().toString());
        // The second address succeeds; the screen closes, the field is cleared, and the request
        // encodes the @ sign as %40 and carries the firm code.
        assertEquals("PasswordChange2.aspx?MailAddres=ayse%40demo-lojistik.example&FirmCode=DEMO", lastRequestTo("PasswordChange2.aspx"));
    }
}
