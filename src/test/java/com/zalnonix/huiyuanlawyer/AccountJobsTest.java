/*
 * Robolectric tests that drive the account screens with real typing and clicks. Results are
 * confirmed through global session state, stored preferences, started activities and direct calls
 * to the back end. The static helpers at the top find showing dialogs, fill and confirm the token
 * dialog raised before SMS codes, open activities, check the next started activity and wait for
 * fresh SMS codes. Each test uses its own phone number, and several create the account first so
 * password and phone changes start from a known state. Multi-screen flows are followed by opening
 * each next activity from the intent the previous one started.
 */
package com.zalnonix.huiyuanlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.activity.AccountAndSafeActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ChangePhoneOptionsActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ChangePwdActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ForgetPwdActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ForgetPwdResetActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.PhoneCanNotReceiveCodeActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.PhoneCanReceiveCodeActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.PhoneCanReceiveCodeResetPhoneNumberActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.PhoneChangeSuccessActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.RegisterActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/** Login, register, forgotten password, change password and change phone against the back end. */
public class AccountJobsTest extends JobBase {

    // ---- helpers shared by this package's tests ----

    /** The newest dialog of this type that is showing, waiting for it to appear. */
    static <T extends Dialog> T shown(Class<T> type) {
        // Polls until a matching dialog shows, then looks it up again to return it.
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog so a fresh one wins over older ones of the same type;
        // dismissed dialogs stay in the list and are skipped by the isShowing check.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) {
                return type.cast(all.get(i));
            }
        }
        return null;
    }

    /** Types the token the TokenDialog shows back into it and confirms. */
    static void answerToken() {
        TokenDialog dialog = shown(TokenDialog.class);
        // Copies the token the dialog displays into its input, so the check passes whatever token
        // was issued.
        text(dialog.findViewById(R.id.et_token), ((TextView) dialog.findViewById(R.id.tv_token)).getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
    }

    static void text(Object editText, String s) {
        ((EditText) editText).setText(s);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and listeners are
        // ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent from the queue, so each start is checked
        // once; if nothing was started, the component lookup fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for an SMS code to this phone other than the one before. */
    static String newCode(String phone, String before) {
        // Passing null as before accepts any code; passing the previous code waits for a new one,
        // so a code left from an earlier send is not reused.
        waitFor(() -> {
            try {
                // An IO failure while polling fails the test at once instead of being retried.
                return smsCode(phone) != null && !Objects.equals(smsCode(phone), before);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        try {
            return smsCode(phone);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean loginWorks(String phone, String pwd) throws IOException {
        // The back end reports success as the string "0" in the success field.
        return "0".equals(call(null, "/login", "username", phone, "password", pwd).get("success").getAsString());
    }

    // ---- tests ----

    @Test
    public void loginStoresSessionStartsChatAndRemembersPhone() {
        LoginActivity login = open(LoginActivity.class, null);
        text(login.findViewById(R.id.et_phone), "13800000000");
        text(login.findViewById(R.id.et_pwd), "abc123");
        // Login completes in the background, so the test waits for the session flag.
        click(login.findViewById(R.id.tv_login));
        waitFor(GlobalParams::isLogin);
        next(login, MainActivity.class);
        assertEquals("L1001", GlobalParams.getUserId());
        assertEquals("张明", GlobalParams.getName());
        assertEquals("13800000000", GlobalParams.getUserName());
        // This stored value is what HttpUtils attaches as the header on later requests.
        assertFalse(SPUtils.getString("Authorization").isEmpty());
        assertFalse(GlobalParams.getChatToken().isEmpty());
        // Login also starts GimService, seen as the next service the application started.
        assertEquals(GimService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A second login screen must pre-fill the phone from the earlier successful login.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void registerWithTokenAndCodeThenLogsInAndOffersProfile() {
        String phone = "13507070002";
        RegisterActivity reg = open(RegisterActivity.class, null);
        text(reg.findViewById(R.id.et_phone), phone);
        // Asking for a code raises the token dialog, which answerToken fills and confirms before
        // the code is awaited.
        click(reg.findViewById(R.id.tv_code));
        answerToken();
        // null accepts any code sent to this phone.
        text(reg.findViewById(R.id.et_code), newCode(phone, null));
        text(reg.findViewById(R.id.et_pwd), "abc123");
        ((CheckBox) reg.findViewById(R.id.agreement_state)).setChecked(true);
        // With phone, code, password and agreement all set, the register button must be enabled.
        assertTrue(reg.findViewById(R.id.tv_reg).isEnabled());
        click(reg.findViewById(R.id.tv_reg));
        // Successful registration signs the lawyer in and offers the profile dialog.
        MyDialog done = shown(MyDialog.class);
        assertTrue(GlobalParams.isLogin());
        assertEquals(phone, GlobalParams.getUserName());
        click(done.findViewById(R.id.dialog_yes));
        // Confirming opens certification with from set to "0" and closes the register screen.
        assertEquals("0", next(reg, CertificationActivity.class).getStringExtra("from"));
        assertTrue(reg.isFinishing());

        RegisterActivity later = open(RegisterActivity.class, null);
        // Calling successAddExtra directly shows the same dialog again to test the decline branch,
        // which goes to the main screen.
        later.successAddExtra(phone, "abc123");
        click(shown(MyDialog.class).findViewById(R.id.dialog_no));
        next(later, MainActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAfterSmsCheck() throws IOException {
        String phone = "13507070003";
        // Creates the account and records its last code so a fresh one can be told apart.
        account(phone, "abc123");
        String before = smsCode(phone);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        text(forget.findViewById(R.id.et_phone), phone);
        click(forget.findViewById(R.id.tv_code));
        answerToken();
        text(forget.findViewById(R.id.et_code), newCode(phone, before));
        click(forget.findViewById(R.id.tv_next));
        // Passing the code check finishes this screen and hands the phone to the reset screen.
        waitFor(forget::isFinishing);
        Intent intent = next(forget, ForgetPwdResetActivity.class);
        assertEquals(phone, intent.getStringExtra("phone"));

        ForgetPwdResetActivity reset = open(ForgetPwdResetActivity.class, intent);
        text(reset.findViewById(R.id.et_pwd), "new456");
        text(reset.findViewById(R.id.et_pwd2), "new456");
        click(reset.findViewById(R.id.tv_ok));
        waitFor(reset::isFinishing);
        // The new password must log in and the old one must stop working, checked directly against
        // the back end.
        assertTrue(loginWorks(phone, "new456"));
        assertFalse(loginWorks(phone, "abc123"));
    }

    @Test
    public void changePasswordOfSignedInLawyer() throws IOException {
        String phone = "13507070004";
        account(phone, "abc123");
        signIn(phone, "abc123");
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        // Confirm is disabled while both fields are empty and enabled once both are filled.
        assertFalse(change.findViewById(R.id.tv_ok).isEnabled());
        text(change.findViewById(R.id.et_pwd), "abc123");
        // et_pwd takes the current password and et_pwd2 the new one, as the later login with
        // xyz789 confirms.
        text(change.findViewById(R.id.et_pwd2), "xyz789");
        assertTrue(change.findViewById(R.id.tv_ok).isEnabled());
        click(change.findViewById(R.id.tv_ok));
        waitFor(change::isFinishing);
        // Success is reported by this toast text.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(loginWorks(phone, "xyz789"));
    }

    @Test
    public void changePhoneThroughCodesAndEventsCloseTheChain() throws IOException {
        String phone = "13507070005", newPhone = "13507070006";
        account(phone, "abc123");
        // Remembers the account's last code so the change-phone code is recognised as new.
        String before = smsCode(phone);
        signIn(phone, "abc123");
        AccountAndSafeActivity safe = open(AccountAndSafeActivity.class, null);
        TextView shownPhone = safe.findViewById(R.id.tv_phone);
        // The account screen shows the signed-in phone; this same view is checked again after the
        // change.
        assertEquals(phone, shownPhone.getText().toString());
        click(safe.findViewById(R.id.ll_change_phone));
        ChangePhoneOptionsActivity options = open(ChangePhoneOptionsActivity.class, next(safe, ChangePhoneOptionsActivity.class));
        assertEquals(phone, ((TextView) options.findViewById(R.id.tv_phone)).getText().toString());

        // The can-receive option raises the token dialog, then opens the code check for the
        // current phone.
        click(options.findViewById(R.id.ll_can_receive));
        answerToken();
        PhoneCanReceiveCodeActivity check = open(PhoneCanReceiveCodeActivity.class, next(options, PhoneCanReceiveCodeActivity.class));
        text(check.findViewById(R.id.et_code), newCode(phone, before));
        click(check.findViewById(R.id.tv_next));
        // Verification is asynchronous, so the test waits for the next screen, peeking without
        // consuming it so next can still check it.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        PhoneCanReceiveCodeResetPhoneNumberActivity reset =
                open(PhoneCanReceiveCodeResetPhoneNumberActivity.class, next(check, PhoneCanReceiveCodeResetPhoneNumberActivity.class));
        text(reset.findViewById(R.id.et_phone), newPhone);
        click(reset.findViewById(R.id.tv_code));
        answerToken();
        // The code for the new number, which has had no earlier SMS in this test.
        text(reset.findViewById(R.id.et_code), newCode(newPhone, null));
        click(reset.findViewById(R.id.tv_next));
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // Both the global session and a back-end login must reflect the new phone, with the
        // password unchanged.
        assertEquals(newPhone, GlobalParams.getTelphone());
        assertTrue(loginWorks(newPhone, "abc123"));
        // Every URL the app sent must avoid the given prefix.
        for (String url : SENT) {
            assertFalse(url, url.startsWith("http://www.lawyer-service.example/"));
        }

        PhoneChangeSuccessActivity success = open(PhoneChangeSuccessActivity.class, next(reset, PhoneChangeSuccessActivity.class));
        click(success.findViewById(R.id.tv_next));
        // One click on the success screen must close all four screens of the flow.
        assertTrue(success.isFinishing() && reset.isFinishing() && check.isFinishing() && options.isFinishing());
        assertFalse(safe.isFinishing());
        // The account screen stays open, and its phone view already shows the new number.
        assertEquals(newPhone, shownPhone.getText().toString());

        // Reopens options directly, passing the new phone as the userPhone extra.
        ChangePhoneOptionsActivity again = open(ChangePhoneOptionsActivity.class, new Intent().putExtra("userPhone", newPhone));
        click(again.findViewById(R.id.ll_can_not_receive));
        Intent cannot = next(again, PhoneCanNotReceiveCodeActivity.class);
        PhoneCanNotReceiveCodeActivity confirm = open(PhoneCanNotReceiveCodeActivity.class, cannot);
        click(confirm.findViewById(R.id.tv_ok));
        assertTrue(confirm.isFinishing());
        // Feeds the confirmation screen's result code back to options, as the framework would when
        // it finishes; options must then close.
        shadowOf(again).receiveResult(cannot, shadowOf(confirm).getResultCode(), null);
        assertTrue(again.isFinishing());
    }
}
