/*
 * Robolectric tests of MainActivity at startup. They cover the first-run agreement dialog and its
 * two links, the accept and decline paths and the preference they leave, and the optional and
 * forced update dialogs selected through system properties. They also cover the chat service
 * started on a logged-in start, the bottom tabs and the back key, including the double-press exit
 * window. start() idles the main looper so that posted dialogs and fragment work are on screen
 * before the assertions run.
 */
package com.zalnonix.huiyuanlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.activity.AgreementActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's first-run agreement, update dialog, chat service, tabs and back keys. */
public class StartJobTest extends JobBase {

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static DialogFragment agreement(MainActivity main) {
        // The dialog is looked up by its fragment tag. It gives null once the agreement has been
        // accepted.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("agreement");
    }

    private static boolean back(MainActivity main) {
        // Only a key-down event is sent. The return value tells whether the activity consumed it.
        return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstRunAgreement() {
        MainActivity main = start();
        DialogFragment dialog = agreement(main);
        assertTrue(dialog.getDialog().isShowing());
        TextView content = dialog.getDialog().findViewById(R.id.content);
        // Exactly two clickable spans are expected, agreement and then privacy. Each opens
        // AgreementActivity with the matching "type" extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] types = {"agreement", "privacy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(types[i], open.getStringExtra("type"));
        }
        // Accepting stores the flag and keeps the activity open, so a second start shows no
        // agreement dialog.
        click(dialog.getDialog().findViewById(R.id.positive));
        assertTrue(SPUtils.getBoolean("agreement"));
        assertFalse(main.isFinishing());
        assertNull(agreement(start()));

        // Prefs are cleared to get a first run again. Declining finishes the activity and leaves
        // the flag false.
        SPUtils.clearAll();
        MainActivity declined = start();
        click(agreement(declined).getDialog().findViewById(R.id.negative));
        assertTrue(declined.isFinishing());
        assertFalse(SPUtils.getBoolean("agreement"));
    }

    @Test
    public void updateDialogForcedOrNot() {
        SPUtils.putBoolean("agreement", true);
        GlobalParams.setIsLogin(true);
        // With versionNum set to 2 the test expects the version check to offer an update. The
        // finally block clears both properties so later tests see the defaults.
        System.setProperty("backend.versionNum", "2");
        try {
            MainActivity main = start();
            // The appVersion request must have been sent, and the next started service must be
            // GimService.
            assertTrue(SENT.contains("https://www.api.example/ums-lawyer/app/sys/appVersion"));
            assertEquals(GimService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
            MyDialog later = AccountJobsTest.shown(MyDialog.class);
            assertTrue(((TextView) later.findViewById(R.id.dialog_title)).getText().toString().startsWith("发现新版本"));
            // A non-forced update shows the "no" button, and tapping it dismisses the dialog.
            assertEquals(View.VISIBLE, later.findViewById(R.id.dialog_no).getVisibility());
            click(later.findViewById(R.id.dialog_no));
            assertFalse(later.isShowing());

            // Forced mode hides both the "no" button and its divider, and a back press does not
            // dismiss the dialog. "Yes" must start an ACTION_VIEW intent whose data ends in
            // ".apk".
            System.setProperty("backend.force", "force");
            MainActivity forced = start();
            MyDialog dialog = AccountJobsTest.shown(MyDialog.class);
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_no).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_fenge).getVisibility());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            click(dialog.findViewById(R.id.dialog_yes));
            Intent view = shadowOf(forced).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith(".apk"));
        } finally {
            System.clearProperty("backend.versionNum");
            System.clearProperty("backend.force");
        }
    }

    @Test
    public void tabsAndBack() {
        SPUtils.putBoolean("agreement", true);
        MainActivity main = start();
        CheckBox home = main.findViewById(R.id.cb_home), my = main.findViewById(R.id.cb_my);
        // Tapping the find tab and then the my tab leaves only the my box checked, with the pager
        // on page 2.
        click(main.findViewById(R.id.ll_find));
        click(main.findViewById(R.id.ll_my));
        assertTrue(my.isChecked());
        assertFalse(home.isChecked() || ((CheckBox) main.findViewById(R.id.cb_find)).isChecked());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // Back on a tab other than home is consumed: it returns to home, page 0, without
        // finishing.
        assertTrue(back(main));
        assertTrue(home.isChecked());
        assertFalse(my.isChecked());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(main.isFinishing());

        // On home, the first back shows "再按一次返回键退出" (press back again to exit). After 2100 ms have
        // passed, the next back only arms the exit again, and a third back at once finishes the
        // activity.
        back(main);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
