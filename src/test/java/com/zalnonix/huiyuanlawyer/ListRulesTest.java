package com.zalnonix.huiyuanlawyer;

import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AnswerDetails;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.model.presenter.DataHelper;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerListActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.AnswerDetailsAdapter;
import com.zalnonix.huiyuanlawyer.ui.adapter.HomeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rules the question lists rest on: HomeAdapter's header row, AnswerDetailsAdapter's expand state, ListViewHelper's states, DataHelper's caches. */
public class ListRulesTest extends JobBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A detached parent for inflating rows, so layout parameters resolve without a window.
     */
    private final FrameLayout parent = new FrameLayout(app);

    @Test
    public void homeAdapterKeepsItsHeaderAtZeroAndShiftsRowsByOne() {
        // Gson reads this literal leniently, accepting single quotes and unquoted names.
        List<AskAndReply.DataBean.RecordsBean> two = new Gson().fromJson("[{title:'甲'},{title:'乙'}]",
                new TypeToken<List<AskAndReply.DataBean.RecordsBean>>() { }.getType());
        HomeAdapter adapter = new HomeAdapter(app, two);
        // Two records plus the header row make 3; the header has view type 0 and records type 1.
        assertEquals(3, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertNull(adapter.getView(0, null, parent).findViewById(R.id.item_home_tv_title));
        // Position 1 maps to record 0, so the header shifts every record down by one.
        assertEquals("甲", text(adapter.getView(1, null, parent), R.id.item_home_tv_title));
        View row = adapter.getView(2, null, parent);
        assertEquals("乙", text(row, R.id.item_home_tv_title));
        // Passing position 2's row as convertView checks that a reused row is rebound to its new
        // position's record.
        assertEquals("甲", text(adapter.getView(1, row, parent), R.id.item_home_tv_title));
        // Both null and an empty list leave only the header.
        adapter.refresh(null);
        assertEquals(1, adapter.getCount());
        adapter.refresh(new ArrayList<>());
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void answerRowsStartCollapsedToggleOneByOneAndCollapseOnRefresh() {
        List<AnswerDetails.DataBean.RecordsBean> answers = new Gson().fromJson(
                "[{content:'甲',adopted:'1',children:[{content:'补充'}]},{content:'乙',adopted:'0',children:[{content:'再补充'}]},"
                        + "{content:'丙',adopted:'0',children:[]}]",
                new TypeToken<List<AnswerDetails.DataBean.RecordsBean>>() { }.getType());
        // Unlike HomeAdapter this adapter has no header row, so a null list gives 0 rows.
        AnswerDetailsAdapter adapter = new AnswerDetailsAdapter(app, null, R.layout.item_ask_lawer);
        assertEquals(0, adapter.getCount());
        adapter.refresh(answers);
        assertCollapsed(adapter, 0, true);
        // Only the record with adopted '1' shows the adopted badge; the record with no children
        // hides its toggle.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.item_ask_lawer_iv_adopted).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.item_ask_lawer_iv_adopted).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.item_ask_lawer_ll_check).getVisibility());

        // Rows are built afresh with a null convertView, so the state seen below is held by the
        // adapter per position, not by the clicked view.
        adapter.getView(1, null, parent).findViewById(R.id.item_ask_lawer_ll_check).performClick();
        assertCollapsed(adapter, 0, true);
        assertCollapsed(adapter, 1, false);
        // Row 1's expanded view, reused for position 0, shows collapsed again: expand state
        // follows the position, not the recycled view.
        View reused = adapter.getView(0, adapter.getView(1, null, parent), parent);
        assertEquals(View.GONE, reused.findViewById(R.id.item_ask_lawer_lv_children).getVisibility());
        adapter.getView(1, null, parent).findViewById(R.id.item_ask_lawer_ll_check).performClick();
        assertCollapsed(adapter, 1, true);

        adapter.getView(0, null, parent).findViewById(R.id.item_ask_lawer_ll_check).performClick();
        // Refreshing with the same records collapses a row that was expanded before.
        adapter.refresh(answers);
        assertCollapsed(adapter, 0, true);
    }

    private void assertCollapsed(AnswerDetailsAdapter adapter, int position, boolean collapsed) {
        View row = adapter.getView(position, null, parent);
        assertEquals(collapsed ? View.GONE : View.VISIBLE, row.findViewById(R.id.item_ask_lawer_lv_children).getVisibility());
        assertEquals(collapsed ? "查看答复" : "隐藏答复", text(row, R.id.item_ask_lawer_tv_check));
    }

    @Test
    public void listShowsNoNetWithRetryThenNoDataWithoutIt() throws Exception {
        account("15877700702", "abc123");
        signIn("15877700702");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen shows its empty view in the no-network form, with the
        // retry button visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        AnswerListActivity a = Robolectric.buildActivity(AnswerListActivity.class, new Intent().putExtra("isSquare", false)).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        View empty = a.findViewById(R.id.ll_error_default);
        View retry = empty.findViewById(R.id.tv_retry);
        assertSame(empty, lv.getEmptyView());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(a.getString(R.string.tips_no_net_title), text(empty, R.id.tv_title_error_default));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, retry loads the list; this newly registered account has no
        // answers, so the empty view switches to the no-data title and hides retry.
        retry.performClick();
        waitFor(() -> retry.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.tips_no_data_title), text(empty, R.id.tv_title_error_default));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * Counts each DataHelper area event posted while registered.
     */
    public static class AreaEvents {
        int count;

        @Subscribe
        public void on(DataHelper.OnGetAreaBeanEvent event) {
            count++;
        }
    }

    @Test
    public void dataHelperFillsTheCachesAndAnnouncesTheAreas() {
        // Clearing the caches first means the wait below passes only once init has filled all
        // three again.
        GlobalParams.areaBean = null;
        GlobalParams.category = null;
        GlobalParams.lawUnion = null;
        AreaEvents events = new AreaEvents();
        EventBus.getDefault().register(events);
        DataHelper.getInstance().init();
        waitFor(() -> GlobalParams.areaBean != null && GlobalParams.category != null && GlobalParams.lawUnion != null);
        // Unregisters before asserting, so the subscriber does not stay on the default bus after a
        // failure.
        EventBus.getDefault().unregister(events);
        // Checks for at least one event, since the test does not fix how many times areas are
        // announced.
        assertTrue(events.count > 0);
        assertEquals("郑州市", GlobalParams.areaBean.getData().get(0).getText());
        assertEquals("金水区", GlobalParams.areaBean.getData().get(0).getChildren().get(2).getText());
        assertEquals("离婚纠纷", GlobalParams.category.getData().get(0).getChildren().get(0).getName());
        assertEquals(3, GlobalParams.lawUnion.getData().get(1).getChildren().size());
    }
}
