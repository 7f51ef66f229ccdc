/*
 * Robolectric tests that drive the question screens: the home tab, the consultation square, the
 * my-answers list, answer details and the answer form. They check row counts, footer hints,
 * started intents, dialogs and toasts. Each test signs in as an account through the base class
 * before it builds activities. Every list is read through data(), so indices for getItem and
 * getView count only data rows, while performItemClick on the ListView itself needs the header
 * offset added. The static helpers main, data, text, next and pick are reused by
 * RosterRankJobsTest, which imports data and text and calls pick. GlobalParams.category is static
 * state shared between tests.
 */
package com.zalnonix.huiyuanlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerDetailsActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerListActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LetMeAnswerActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MsgListActivity;
import com.zalnonix.huiyuanlawyer.ui.fragment.HomeFragment;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Home, the consultation square and my answers, answer details and answering. */
public class QuestionJobsTest extends JobBase {

    /** Starts MainActivity past the agreement; its "my" tab loads the profile state. */
    static MainActivity main() {
        // Setting the flag first stops MainActivity from showing the first-run agreement dialog,
        // which StartJobTest shows appearing when the flag is missing.
        SPUtils.putBoolean("agreement", true);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Callers use the returned activity only after this state is non-empty, so later screens
        // do not read an empty GlobalParams state.
        waitFor(() -> !GlobalParams.getState().isEmpty());
        return m;
    }

    /**
     * A ListView that has header or footer views wraps its adapter in a HeaderViewListAdapter, and
     * the wrapped adapter's positions skip those views. A plain adapter is returned as it is.
     */
    static ListAdapter data(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if no view has the id.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so consecutive calls yield consecutive starts. It
     * gives null when nothing was started.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannerQuestionsUnreadMarkAndOpensRows() {
        // A sticky post reaches a subscriber that registers later, so the event is already waiting
        // when the home fragment is created. The test then expects the unread dot to be visible.
        EventBus.getDefault().postSticky(new MsgEvent(1));
        signIn("13800000001");
        MainActivity m = main();
        View home = null;
        // If no HomeFragment is found, home stays null and the findViewById below throws.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        ListView lv = home.findViewById(R.id.lv);
        ViewPager banner = home.findViewById(R.id.vp_banner);
        // The test expects 3 banner pages and 11 data rows, header views not counted.
        waitFor(() -> banner.getAdapter().getCount() == 3 && data(lv).getCount() == 11);
        View dot = home.findViewById(R.id.view_msg_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Data row 1 sits at list position headers + 1, so the click opens the same question whose
        // title was read. The started intent must carry it as the "RecordsBean" extra.
        String shown = text(data(lv).getView(1, null, lv), R.id.item_home_tv_title);
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent details = next(m);
        assertEquals(AnswerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(shown, ((AskAndReply.DataBean.RecordsBean) details.getSerializableExtra("RecordsBean")).getTitle());

        home.findViewById(R.id.rl_msg).performClick();
        Intent msg = next(m);
        assertEquals(MsgListActivity.class.getName(), msg.getComponent().getClassName());
        // Only onCreate runs for the message list. After 100 ms of idling, the home dot is
        // expected to be hidden.
        Robolectric.buildActivity(MsgListActivity.class, msg).create();
        idleFor(100);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void squareFiltersRefreshAndLoadMoreChangeTheListTheServerReturns() {
        GlobalParams.category = null;
        AnswerListActivity a = Robolectric.buildActivity(AnswerListActivity.class, new Intent().putExtra("isSquare", true)).setup().get();
        XListView lv = a.findViewById(R.id.lv);
        ListAdapter rows = data(lv);
        // The first page is expected to hold 20 rows, with the footer hint "查看更多" (view more).
        waitFor(() -> rows.getCount() == 20);
        assertEquals("查看更多", lv.getmFooterView().getmHintView().getText().toString());
        // With failLoadMore applied, one footer click is still expected to end at 24 rows, with
        // the hint "没有更多了" (no more).
        failLoadMore(lv);
        lv.getmFooterView().performClick();
        waitFor(() -> rows.getCount() == 24);
        assertEquals("没有更多了", lv.getmFooterView().getmHintView().getText().toString());

        // The sort popup's row 1 reloads the list as 20 rows under the label "回答人数" (number of
        // answers). The loop checks each adjacent pair for reply counts that never increase.
        a.findViewById(R.id.ll_date).performClick();
        pick(R.id.lv, 1);
        waitFor(() -> rows.getCount() != 24);
        assertEquals(20, rows.getCount());
        assertEquals("回答人数", text(a.getWindow().getDecorView(), R.id.tv_date));
        for (int i = 1; i < 20; i++) {
            assertTrue(record(rows, i - 1).getReplies() >= record(rows, i).getReplies());
        }

        // The first tap only waits for categories to arrive, and no loading dialog may remain on
        // screen. The second tap opens the two-level popup: left row 1, then right row 0.
        a.findViewById(R.id.ll_type).performClick();
        waitFor(() -> GlobalParams.category != null);
        assertNull(AccountJobsTest.showing(LoadingProgressDialog.class));
        a.findViewById(R.id.ll_type).performClick();
        pick(R.id.lv_left, 1);
        pick(R.id.lv_right, 0);
        waitFor(() -> rows.getCount() == 3);
        // Refresh is detected by object identity: the same 3 rows come back as new objects, all
        // still in the "拖欠工资" (unpaid wages) category.
        Object first = rows.getItem(0);
        pull(lv);
        waitFor(() -> rows.getItem(0) != first);
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("拖欠工资", record(rows, i).getCategoryName());
        }

        signIn("13800000000");
        // With isSquare false the same activity shows the title "我的回答" (my answers) and hides the
        // filter bar.
        AnswerListActivity mine = Robolectric.buildActivity(AnswerListActivity.class, new Intent().putExtra("isSquare", false)).setup().get();
        ListAdapter answered = data((ListView) mine.findViewById(R.id.lv));
        waitFor(() -> answered.getCount() >= 3);
        assertEquals("我的回答", text(mine.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_options).getVisibility());
    }

    /**
     * Throws ClassCastException if the adapter holds items of another type.
     */
    static AskAndReply.DataBean.RecordsBean record(ListAdapter rows, int i) {
        return (AskAndReply.DataBean.RecordsBean) rows.getItem(i);
    }

    /** Taps row i of the list with this id in the popup on screen. */
    static void pick(int listId, int i) {
        // Takes the popup Robolectric saw last across the whole application, so the popup for this
        // step must be the most recent one shown. The value i is passed as both position and id,
        // which matches data rows only while that list has no header views.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(listId)).performItemClick(null, i, i);
    }

    /** Pulls the list down past its header and lets go, as a finger would. */
    static void pull(ListView lv) {
        // All three events carry the same down and event time t, and they go straight to the
        // list's onTouchEvent. The finger goes down at y 0 and moves and lifts at y 400.
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
    }

    /**
     * Gson reads this literal leniently, so unquoted keys and single quotes are accepted. The
     * static object is shared by two tests.
     */
    static final AskAndReply.DataBean.RecordsBean Q5001 = new Gson().fromJson(
            "{id:'5001',title:'公司拖欠三个月工资怎么办？',username:'王先生'}", AskAndReply.DataBean.RecordsBean.class);

    @Test
    public void answeringAddsAReplyTheDetailsScreenThenShows() {
        signIn("13800000003");
        // main() is called only so that the profile state is loaded before the details screen
        // opens.
        main();
        ActivityController<AnswerDetailsActivity> c = Robolectric.buildActivity(AnswerDetailsActivity.class,
                new Intent().putExtra("RecordsBean", Q5001)).setup();
        AnswerDetailsActivity d = c.get();
        ListView lv = d.findViewById(R.id.lv);
        ListAdapter rows = data(lv);
        // At least two rows are needed because row 1 is toggled. n holds the count before
        // answering.
        waitFor(() -> rows.getCount() >= 2);
        int n = rows.getCount();
        View row = rows.getView(1, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.item_ask_lawer_lv_children).getVisibility());
        row.findViewById(R.id.item_ask_lawer_ll_check).performClick();
        // The row is fetched again after the click because the toggle changes the adapter's state,
        // which only a fresh getView shows. The label becomes "隐藏答复" (hide replies).
        row = rows.getView(1, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_ask_lawer_lv_children).getVisibility());
        assertEquals("隐藏答复", text(row, R.id.item_ask_lawer_tv_check));

        d.findViewById(R.id.ll_acswer).performClick();
        Intent answer = next(d);
        c.pause().stop();
        LetMeAnswerActivity l = Robolectric.buildActivity(LetMeAnswerActivity.class, answer).setup().get();
        // The nanoTime suffix makes this run's reply distinct from any earlier reply to the same
        // question.
        String reply = "可向劳动争议仲裁委员会申请仲裁 " + System.nanoTime();
        ((EditText) l.findViewById(R.id.acticity_letmeanswer_et_content)).setText(reply);
        l.findViewById(R.id.ll_acswer).performClick();
        // Sending is expected to close the form and show the toast "已答复" (replied).
        waitFor(l::isFinishing);
        assertEquals("已答复", ShadowToast.getTextOfLatestToast());
        c.restart().resume();
        // On return exactly one row is added, and it is the last one (index n), holding the reply
        // text.
        waitFor(() -> rows.getCount() == n + 1);
        assertEquals(reply, text(rows.getView(n, null, lv), R.id.item_ask_lawer_tv_content));
    }

    @Test
    public void detailsPageOnAfterAFailedPageAndStartAgainOnReturn() throws IOException {
        signIn("13800000003");
        // Eleven replies are posted to question 5024 through the API with the stored token, giving
        // the paging below its row counts.
        for (int i = 0; i < 11; i++) {
            call(SPUtils.getString("Authorization"), "/mine/issue/ask", "issueId", "5024", "content", "答复" + i);
        }
        networkDown = true;
        ActivityController<AnswerDetailsActivity> c = Robolectric.buildActivity(AnswerDetailsActivity.class, new Intent()
                .putExtra("RecordsBean", new Gson().fromJson("{id:'5024'}", AskAndReply.DataBean.RecordsBean.class))).setup();
        waitFor(() -> AccountJobsTest.showing(LoadingProgressDialog.class) == null);
        networkDown = false;
        XListView lv = c.get().findViewById(R.id.lv);
        ListAdapter rows = data(lv);
        // A footer click right after the failed load is expected to give 1 row, not 10. That is
        // the page after the failed one, holding only the eleventh reply.
        lv.getmFooterView().performClick();
        waitFor(() -> rows.getCount() == 1);
        // Pause and resume start again from the first page: 10 rows. Loading more then gives 11,
        // and the next return drops the list back to 10.
        c.pause().resume();
        waitFor(() -> rows.getCount() == 10);
        failLoadMore(lv);
        lv.getmFooterView().performClick();
        waitFor(() -> rows.getCount() == 11);
        c.pause().resume();
        waitFor(() -> rows.getCount() == 10);
    }

    @Test
    public void uncertifiedLawyerGetsTheCertificationPrompt() {
        // This account is expected to be uncertified, so tapping answer shows a prompt whose yes
        // button starts CertificationActivity.
        signIn("13800000009");
        main();
        AnswerDetailsActivity d = Robolectric.buildActivity(AnswerDetailsActivity.class,
                new Intent().putExtra("RecordsBean", Q5001)).setup().get();
        d.findViewById(R.id.ll_acswer).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialog_yes).performClick();
        assertEquals(CertificationActivity.class.getName(), next(d).getComponent().getClassName());
    }
}
