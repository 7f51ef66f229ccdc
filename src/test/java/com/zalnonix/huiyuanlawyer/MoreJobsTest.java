package com.zalnonix.huiyuanlawyer;

import static com.zalnonix.huiyuanlawyer.ChatJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.MyHelp;
import com.zalnonix.huiyuanlawyer.ui.activity.AccountAndSafeActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ChangePhoneOptionsActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.ChangePwdActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.FeedbackActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MyHelpActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.WebViewActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The "my" tab: help centre, account and safety, sharing the app, feedback with pictures. */
public class MoreJobsTest extends JobBase {

    @Test
    public void helpCentreOpensTheAnswerPage() {
        signIn("13800000000");
        // fromMy has already checked that the help row targets MyHelpActivity; that same Intent is
        // used to build the screen.
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class, fromMy(R.id.ll_help, MyHelpActivity.class)).setup().get();
        ListView lv = help.findViewById(R.id.lv_help);
        waitFor(() -> rows(lv) > 0);
        // Header and footer views wrap the list's adapter, so the record comes from the wrapped
        // one.
        MyHelp.DataBean first = (MyHelp.DataBean) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(0);
        assertEquals(first.getQuestion(), ChatJobsTest.column(lv, R.id.tv_title).get(0));
        // Offsetting by the header count makes the click land on the first record rather than a
        // header.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        // The answer page is the help-centre URL with the record's id appended.
        String url = "http://www.service-platform.example/ums-lawyer/inf/helpcenter/info-detail?id=" + first.getId();
        assertEquals(url, page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // With the network down from the start, a pull to refresh must still end: the loading
        // dialog closes and mPullRefreshing goes false. JobBase's set-up clears networkDown before
        // the next test.
        networkDown = true;
        ListView offline = Robolectric.buildActivity(MyHelpActivity.class).setup().get().findViewById(R.id.lv_help);
        QuestionJobsTest.pull(offline);
        waitFor(() -> AccountJobsTest.showing(LoadingProgressDialog.class) == null
                && !ReflectionHelpers.<Boolean>getField(offline, "mPullRefreshing"));
    }

    @Test
    public void accountAndSafetyShowsThePhoneAndOpensTheChanges() {
        signIn("13800000000");
        Intent intent = fromMy(R.id.ll_account, AccountAndSafeActivity.class);
        ActivityController<AccountAndSafeActivity> c = Robolectric.buildActivity(AccountAndSafeActivity.class, intent).setup();
        AccountAndSafeActivity a = c.get();
        TextView phone = a.findViewById(R.id.tv_phone);
        assertEquals("13800000000", phone.getText().toString());
        assertEquals(ChangePwdActivity.class.getName(), open(a, R.id.ll_change_pwd).getComponent().getClassName());
        Intent change = open(a, R.id.ll_change_phone);
        assertEquals(ChangePhoneOptionsActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000000", change.getStringExtra("userPhone"));

        GlobalParams.setIsLogin(false);
        // The phone row and both targets change after pause and resume alone, so the screen
        // re-reads the login state as it resumes.
        c.pause().resume();
        assertEquals("", phone.getText().toString());
        assertEquals(LoginActivity.class.getName(), open(a, R.id.ll_change_pwd).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), open(a, R.id.ll_change_phone).getComponent().getClassName());
    }

    @Test
    public void shareRowSharesTheServersLink() throws Exception {
        signIn("13800000000");
        MainActivity main = myTab();
        click(main.findViewById(R.id.ll_share));
        // The share panel appears after posted work has run, so the test waits for it rather than
        // checking at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("律师端", shadowOf(panel).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"微信", "微信朋友圈", "QQ", "QQ空间"}, shadowOf(panel).getItems());
        // Follows listener to AlertParams, then its mOnClickListener to the ShareAction, whose
        // "web" field holds the shared page, matched by type name since field names are not used.
        Object params = fieldOf(panel.getListView().getOnItemClickListener(), "AlertParams");
        Object share = fieldOf(ReflectionHelpers.getField(params, "mOnClickListener"), "ShareAction");
        assertEquals("http://www.legalservice.example/ums-lawyer/app/download",
                ReflectionHelpers.getField(ReflectionHelpers.getField(share, "web"), "url"));
        shadowOf(panel).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackUploadsItsPicturesThenSaves() throws Exception {
        signIn("13800000003");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, fromMy(R.id.ll_feedback, FeedbackActivity.class)).setup().get();
        GridView grid = a.findViewById(R.id.gv_pic);
        // Adds three pictures through the add cell, each time a small real file set as the
        // compressed path and sent back as the picker's result.
        for (int i = 1; i <= 3; i++) {
            // Zeroes the picker's click guard each round, or the second and third clicks on the
            // add cell would come too soon and be dropped.
            ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
            // The add cell is always last, at count - 1.
            cell(grid, grid.getAdapter().getCount() - 1, R.id.iv).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            LocalMedia picture = new LocalMedia();
            File file = File.createTempFile("feedback", ".jpg");
            Files.write(file.toPath(), ("picture " + i).getBytes(StandardCharsets.UTF_8));
            picture.setCompressPath(file.getPath());
            List<LocalMedia> chosen = new ArrayList<>();
            chosen.add(picture);
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        }
        // Three pictures plus the add cell make 4; deleting the first leaves 2 pictures plus the
        // add cell, 3.
        assertEquals(4, grid.getAdapter().getCount());
        cell(grid, 0, R.id.iv_del).performClick();
        assertEquals(3, grid.getAdapter().getCount());

        String content = "tc 反馈：提交后没有提示";
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        click(a.findViewById(R.id.tv_submit));
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        String saved = null;
        for (String line : Files.readAllLines(Paths.get("target/stand-ins.log"), StandardCharsets.UTF_8)) {
            // Takes the last log line from this user whose content matches, with the trailing
            // comma ending the match at the end of the text.
            if (line.startsWith("Feedback from 13800000003: ") && line.contains("content=" + content + ",")) {
                saved = line;
            }
        }
        // Cuts out the text between "photos=" (7 characters) and ", createTime="; it should hold 2
        // entries, one for each picture left after the delete.
        String photos = saved.substring(saved.indexOf("photos=") + 7, saved.indexOf(", createTime="));
        assertEquals(saved, 2, photos.split(",").length);
    }

    /** The first field of o whose type name ends so (the share panel keeps the shared page in its item listener). */
    private static Object fieldOf(Object o, String type) throws IllegalAccessException {
        // Looks only at fields declared by the object's own class, not its superclasses, and
        // returns the first match.
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.getType().getName().endsWith(type)) {
                f.setAccessible(true);
                return f.get(o);
            }
        }
        throw new AssertionError(type + " not in " + o.getClass());
    }

    static android.view.View cell(GridView grid, int position, int id) {
        // Builds a fresh cell through the adapter with no convertView, so the test needs no layout
        // pass of the grid.
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    private static Intent open(Activity a, int row) {
        // Drains activities already started, so the Intent returned is the one this row's click
        // starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        click(a.findViewById(row));
        return shadowOf(a).getNextStartedActivity();
    }

    /** MainActivity on the "my" tab (the user agreement already accepted). */
    static MainActivity myTab() {
        SPUtils.putBoolean("agreement", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_my));
        return main;
    }

    static Intent fromMy(int row, Class<?> screen) {
        // Fails at once if the row opens some other screen than the one expected.
        Intent intent = open(myTab(), row);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
