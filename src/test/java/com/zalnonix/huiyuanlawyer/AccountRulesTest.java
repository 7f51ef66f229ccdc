/*
 * Pins the input rules behind the account screens: StringUtil's phone, password and ID-number
 * checks, then each account screen's button enabling and the toast a bad entry produces. It also
 * covers the outcomes of TokenDialog and MyDialog, and AppUpdateHelper's reply for several backend
 * version settings. Screens are opened and typed into through AccountJobsTest's static helpers,
 * while clicks, waits, accounts and sign-in come from JobBase. Each toast check goes through
 * toastAfter, which clears the toast record before clicking so that an earlier toast cannot answer
 * the check. The update test drives the backend through two JVM system properties and clears them
 * in a finally block, so later tests see the defaults.
 */
package com.zalnonix.huiyuanlawyer;

import static com.zalnonix.huiyuanlawyer.AccountJobsTest.open;
import static com.zalnonix.huiyuanlawyer.AccountJobsTest.shown;
import static com.zalnonix.huiyuanlawyer.AccountJobsTest.showing;
import static com.zalnonix.huiyuanlawyer.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.presenter.AppUpdateHelper;
import com.zalnonix.huiyuanlawyer.ui.activity.ChangePwdActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ForgetPwdActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ForgetPwdResetActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.RegisterActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.DialogUtil;
import com.zalnonix.huiyuanlawyer.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules the account screens rest on: StringUtil, the presenters' checks and buttons, AppUpdateHelper, MyDialog and TokenDialog. */
public class AccountRulesTest extends JobBase {

    /**
     * The toast shown when a password breaks the length or variety rule: 6 to 20 upper- or
     * lowercase letters, digits or symbols, with at least two kinds. The register, reset and
     * change-password tests share it, so a change in wording is made in one place.
     */
    private static final String PWD_RULE = "密码由6-20位大小写字母、数字或符号组成，至少包含2种字符";

    private static void toastAfter(View button, String expected) {
        // Reset first, because a toast from an earlier step would otherwise already be non-null.
        // The wait would then pass at once and the old text would be compared.
        ShadowToast.reset();
        click(button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void stringRules() {
        // Accepted: 11 digits beginning with 1. Rejected: 10 or 12 digits, a leading 2, a trailing
        // letter, and null.
        assertTrue(StringUtil.isMobileNO("13800000000"));
        assertFalse(StringUtil.isMobileNO("1380000000"));
        assertFalse(StringUtil.isMobileNO("138000000001"));
        assertFalse(StringUtil.isMobileNO("23800000000"));
        assertFalse(StringUtil.isMobileNO("1380000000a"));
        assertFalse(StringUtil.isMobileNO(null));

        // Accepted: letters with digits, letters with symbols, digits with a dot, and 20
        // characters. Rejected: 21 characters, 5 characters, a single kind of character (letters
        // only, digits only, symbols only), and null.
        assertTrue(StringUtil.isPassWorld("abc123"));
        assertTrue(StringUtil.isPassWorld("abc!@#"));
        assertTrue(StringUtil.isPassWorld("123.45"));
        assertTrue(StringUtil.isPassWorld("a1234567890123456789"));
        assertFalse(StringUtil.isPassWorld("a12345678901234567890"));
        assertFalse(StringUtil.isPassWorld("ab123"));
        assertFalse(StringUtil.isPassWorld("abcdefg"));
        assertFalse(StringUtil.isPassWorld("1234567"));
        assertFalse(StringUtil.isPassWorld("!@#$%^&"));
        assertFalse(StringUtil.isPassWorld(null));

        // Each entry is a complete 18-character number whose last character is the correct check
        // character. The nested loop tries all eleven candidates 0-9 and X in the last place and
        // expects only the listed one to pass. For example, "41010219900101104X" must pass with X
        // and fail with 0 through 9, so the check computation is pinned from both sides.
        String[] ids = {"410102199001011031", "410102199001011090", "41010219900101104X", "410102199001011189",
                "410102199001011058", "410102199001011007", "410102199001011066", "410102199001011015",
                "410102199001011074", "410102199001011023", "410102199001011082", "11010519491231002X"};
        for (String id : ids) {
            for (char last : "0123456789X".toCharArray()) {
                assertEquals(id + last, id.charAt(17) == last, StringUtil.judgeIdcard(id.substring(0, 17) + last));
            }
        }
        // Numbers of 17 and 19 characters are rejected whatever their content, and so is null.
        assertFalse(StringUtil.judgeIdcard("41010219900101123"));
        assertFalse(StringUtil.judgeIdcard("4101021990010112340"));
        assertFalse(StringUtil.judgeIdcard(null));
    }

    @Test
    public void loginChecksAndButton() {
        // The login button stays disabled until both the phone and the password hold text, and a
        // password of spaces does not count. A wrong password is answered with "account or
        // password wrong", leaves the user signed out and leaves no loading dialog showing.
        LoginActivity login = open(LoginActivity.class, null);
        View ok = view(login, R.id.tv_login);
        assertFalse(ok.isEnabled());
        text(view(login, R.id.et_phone), "13800000001");
        assertFalse(ok.isEnabled());
        text(view(login, R.id.et_pwd), "   ");
        assertFalse(ok.isEnabled());
        text(view(login, R.id.et_pwd), "wrong1");
        assertTrue(ok.isEnabled());
        toastAfter(ok, "账号或密码错误");
        assertFalse(GlobalParams.isLogin());
        assertNull(showing(LoadingProgressDialog.class));

        // A 10-digit phone is enough to keep the button enabled, but the click then rejects it
        // with "enter a correct phone number", and no loading dialog appears.
        text(view(login, R.id.et_phone), "1380000000");
        toastAfter(ok, "请输入正确的手机号");
        assertNull(showing(LoadingProgressDialog.class));
        text(view(login, R.id.et_phone), "");
        assertFalse(ok.isEnabled());
        // A LoginActivity opened fresh after these failures starts with an empty phone field.
        assertEquals("", ((EditText) view(open(LoginActivity.class, null), R.id.et_phone)).getText().toString());
    }

    @Test
    public void registerChecksAndButton() {
        // The register button needs the phone, code and password filled in and the agreement box
        // checked. Checking the box alone flips it to enabled, and a code of a single space
        // disables it again.
        RegisterActivity reg = open(RegisterActivity.class, null);
        View ok = view(reg, R.id.tv_reg);
        CheckBox agree = reg.findViewById(R.id.agreement_state);
        text(view(reg, R.id.et_phone), "13507070020");
        text(view(reg, R.id.et_code), "123456");
        text(view(reg, R.id.et_pwd), "abc123");
        assertFalse(ok.isEnabled());
        agree.setChecked(true);
        assertTrue(ok.isEnabled());
        text(view(reg, R.id.et_code), " ");
        assertFalse(ok.isEnabled());
        text(view(reg, R.id.et_code), "000000");
        assertTrue(ok.isEnabled());

        // Each row pairs a password with the toast expected for it: empty gives "password cannot
        // be empty", while 5 characters and letters only each give the rule text.
        String[][] rejected = {{"", "设置密码不能为空"}, {"abc12", PWD_RULE}, {"abcdefgh", PWD_RULE}};
        for (String[] pwd : rejected) {
            text(view(reg, R.id.et_pwd), pwd[0]);
            toastAfter(ok, pwd[1]);
            // After an empty password the button is expected disabled, and after the other
            // rejections it is still enabled, so the form stays usable.
            assertEquals(!pwd[0].isEmpty(), ok.isEnabled());
        }
        text(view(reg, R.id.et_phone), "1350707002");
        text(view(reg, R.id.et_pwd), "abc123");
        toastAfter(ok, "请输入正确的手机号");
        // The send-code button checks the phone first as well and opens no TokenDialog for a
        // 10-digit number.
        toastAfter(view(reg, R.id.tv_code), "请输入正确的手机号");
        assertNull(showing(TokenDialog.class));

        text(view(reg, R.id.et_phone), "13507070020");
        // With a valid phone, the code 000000 is rejected as wrong or expired. The button stays
        // enabled and nobody is signed in.
        toastAfter(ok, "验证码错误或已过期");
        assertTrue(ok.isEnabled());
        assertFalse(GlobalParams.isLogin());
    }

    @Test
    public void forgottenPasswordChecks() throws Exception {
        // The forgotten-password next button needs both the phone and the code, and the next and
        // send-code buttons each reject a 10-digit phone.
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        View next = view(forget, R.id.tv_next), code = view(forget, R.id.tv_code);
        text(view(forget, R.id.et_phone), "13507070030");
        assertFalse(next.isEnabled());
        text(view(forget, R.id.et_code), "123456");
        assertTrue(next.isEnabled());
        text(view(forget, R.id.et_phone), "1350707003");
        toastAfter(next, "请输入正确的手机号");
        toastAfter(code, "请输入正确的手机号");

        text(view(forget, R.id.et_phone), "13507070030");
        // The code request is only sent after the token dialog is answered. For a number with no
        // account, the server answers "this phone is not registered", no SMS code is recorded and
        // the send-code button is enabled again.
        click(code);
        AccountJobsTest.answerToken();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(smsCode("13507070030"));
        assertTrue(code.isEnabled());
        text(view(forget, R.id.et_code), "000000");
        toastAfter(next, "验证码错误或已过期");
        assertTrue(next.isEnabled());

        // A separate controller taps send-code twice for a registered number, answering the token
        // each time, and the wait expects two /sms/send-code requests.
        account("13507070031", "abc123");
        ActivityController<ForgetPwdActivity> twice = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        text(view(twice.get(), R.id.et_phone), "13507070031");
        for (int i = 0; i < 2; i++) {
            click(view(twice.get(), R.id.tv_code));
            AccountJobsTest.answerToken();
        }
        waitFor(() -> SENT.stream().filter(url -> url.endsWith("/sms/send-code")).count() == 2);
        // Destroying the screen and then advancing the main looper by two seconds lets any delayed
        // work the screen posted run after it is gone.
        twice.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The reset button stays disabled while only the first password field is filled. Each
        // rejected pair then gives its toast (different entries, too short, letters only) and
        // leaves the button enabled.
        ForgetPwdResetActivity reset = open(ForgetPwdResetActivity.class, new Intent().putExtra("phone", "13507070030"));
        View ok = view(reset, R.id.tv_ok);
        text(view(reset, R.id.et_pwd), "abc123");
        assertFalse(ok.isEnabled());
        String[][] rejected = {{"abc123", "abc124", "两次输入密码不一致"}, {"abc12", "abc12", PWD_RULE}, {"abcdefg", "abcdefg", PWD_RULE}};
        for (String[] c : rejected) {
            text(view(reset, R.id.et_pwd), c[0]);
            text(view(reset, R.id.et_pwd2), c[1]);
            toastAfter(ok, c[2]);
            assertTrue(ok.isEnabled());
        }
    }

    @Test
    public void changePasswordChecks() {
        // The fields are empty on the first click, which gives "password cannot be empty". With
        // the real password in et_pwd and the letters-only "abcdefg" in et_pwd2, the rule toast
        // appears, so et_pwd holds the old password and et_pwd2 the new one.
        signIn("13800000002", "abc123");
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        View ok = view(change, R.id.tv_ok);
        toastAfter(ok, "密码不能为空");
        text(view(change, R.id.et_pwd), "abc123");
        text(view(change, R.id.et_pwd2), "abcdefg");
        toastAfter(ok, PWD_RULE);
        assertTrue(ok.isEnabled());
        // A wrong old password with a valid new one is answered by the server with "old password
        // wrong". The screen stays open and no loading dialog is left showing.
        text(view(change, R.id.et_pwd), "nope123");
        text(view(change, R.id.et_pwd2), "xyz789");
        toastAfter(ok, "原密码错误");
        assertTrue(ok.isEnabled());
        assertFalse(change.isFinishing());
        assertNull(showing(LoadingProgressDialog.class));
    }

    @Test
    public void tokenDialogOutcomes() {
        // The dialog displays the token it was given, and the same dialog takes all three tries.
        // Empty input gives the "no random code entered" error, and "ab12" gives the "random code
        // wrong" error, so the comparison is case-sensitive. Only the exact "AB12" reaches
        // onSuccessClick and closes the dialog.
        open(LoginActivity.class, null);
        List<String> said = new ArrayList<>();
        DialogUtil.showToken("AB12", new TokenDialog.onYesOnclickListener() {
            @Override
            public void onErrorClick(String msg) {
                said.add("error " + msg);
            }

            @Override
            public void onSuccessClick(String text) {
                said.add("ok " + text);
            }
        });
        TokenDialog dialog = shown(TokenDialog.class);
        assertEquals("AB12", ((TextView) dialog.findViewById(R.id.tv_token)).getText().toString());
        String[] typed = {"", "ab12", "AB12"};
        for (String t : typed) {
            text(dialog.findViewById(R.id.et_token), t);
            click(dialog.findViewById(R.id.btn_ok));
        }
        assertEquals(List.of("error 没有填写随机码", "error 随机码填写错误", "ok AB12"), said);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myDialogOutcomes() {
        Activity host = open(LoginActivity.class, null);
        List<String> said = new ArrayList<>();
        // The title, message and yes-button label set before show() appear in the dialog's layout.
        MyDialog dialog = new MyDialog(host, R.style.DialogTheme);
        dialog.setTitle("提示");
        dialog.setMessage("内容");
        dialog.setYesOnclickListener("好", () -> said.add("yes"));
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("好", ((TextView) dialog.findViewById(R.id.dialog_tv_yes)).getText().toString());
        // With no no-listener set, tapping no leaves the dialog showing and does not call the yes
        // listener. Only the later yes tap adds "yes".
        click(dialog.findViewById(R.id.dialog_no));
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.dialog_yes));
        assertEquals(List.of("yes"), said);
    }

    @Test
    public void updateVersionAndForce() {
        List<String> got = new ArrayList<>();
        AppUpdateHelper.OnCheckUpdateListener listener = new AppUpdateHelper.OnCheckUpdateListener() {
            @Override
            public void success(boolean latest, boolean alert, boolean force, String title, String content, String url) {
                // One line per answer: latest, alert, force, title, and whether the URL ends in
                // ".apk". An empty title produces the double space seen in the expected strings.
                got.add(latest + " " + alert + " " + force + " " + title + " " + url.endsWith(".apk"));
            }

            @Override
            public void error() {
                got.add("error");
            }
        };
        // Each case sets versionNum and force, then gives the expected line. With no version or
        // "0", the app is latest with no alert, an empty title and a non-apk URL. With "2", an
        // alert appears titled with version 1.0.0 and an apk URL, and adding "force" also sets
        // force. With "x", the result is error().
        String[][] cases = {{null, null, "true false false  false"}, {"0", null, "true false false  false"},
                {"2", null, "false true false 发现新版本1.0.0 true"}, {"2", "force", "false true true 发现新版本1.0.0 true"},
                {"x", null, "error"}};
        try {
            for (String[] c : cases) {
                set("backend.versionNum", c[0]);
                set("backend.force", c[1]);
                got.clear();
                new AppUpdateHelper(listener).checkUpdate();
                waitFor(() -> !got.isEmpty());
                assertEquals(c[2], got.get(0));
            }
            set("backend.versionNum", "2");
            got.clear();
            AppUpdateHelper removed = new AppUpdateHelper(listener);
            removed.checkUpdate();
            removed.removeListener();
            idleFor(500);
            assertTrue(got.isEmpty());
        } finally {
            set("backend.versionNum", null);
            set("backend.force", null);
        }
    }

    /**
     * Null clears the property instead, because System.setProperty throws NullPointerException for
     * a null value.
     */
    private static void set(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
