/*
 * Robolectric tests for the duty roster screen and the ranking screen. The roster is checked for
 * paging within the current year and for switching to another year through its popup. The rankings
 * are checked for ordering in their two fragments, the text of the top row and tab switching. List
 * reading and popup taps reuse data, text and pick from QuestionJobsTest.
 */
package com.zalnonix.huiyuanlawyer;

import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.data;
import static com.zalnonix.huiyuanlawyer.QuestionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalnonix.huiyuanlawyer.model.bean.RankBean;
import com.zalnonix.huiyuanlawyer.model.bean.RosterData;
import com.zalnonix.huiyuanlawyer.ui.activity.RankListActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.RosterActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The duty roster with its year filter and paging, and the two rankings. */
public class RosterRankJobsTest extends JobBase {

    @Test
    public void rosterPagesThroughThisYearAndSwitchesYears() {
        signIn("13800000000");
        RosterActivity a = Robolectric.buildActivity(RosterActivity.class).setup().get();
        // The year comes from the device calendar, and the header button must show it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("" + year, text(a.getWindow().getDecorView(), R.id.tv_right));
        XListView lv = a.findViewById(R.id.lv);
        ListAdapter rows = data(lv);
        // Ten rows, then 12 after a load-more click. Every duty date must start with "year-", so
        // all rows belong to the current year.
        waitFor(() -> rows.getCount() == 10);
        failLoadMore(lv);
        lv.getmFooterView().performClick();
        waitFor(() -> rows.getCount() == 12);
        for (int i = 0; i < 12; i++) {
            assertTrue(duty(rows, i).startsWith(year + "-"));
        }

        a.findViewById(R.id.ll_right).performClick();
        // Popup row 3 is expected to select the previous year: the header switches to year - 1,
        // and the 3 rows returned all fall in it.
        QuestionJobsTest.pick(R.id.lv, 3);
        waitFor(() -> rows.getCount() == 3);
        assertEquals("" + (year - 1), text(a.getWindow().getDecorView(), R.id.tv_right));
        for (int i = 0; i < 3; i++) {
            assertTrue(duty(rows, i).startsWith((year - 1) + "-"));
        }
    }

    static String duty(ListAdapter rows, int i) {
        return ((RosterData.Data.ListBean) rows.getItem(i)).getDutyDate();
    }

    @Test
    public void rankingsListByServiceAndByAdoptionRate() {
        RankListActivity a = Robolectric.buildActivity(RankListActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        ListAdapter[] lists = new ListAdapter[2];
        // Each fragment's "type" argument (1 or 2) picks its slot, so fragment order does not
        // matter. The wait ends once both fragments have views and more than 3 rows each.
        waitFor(() -> {
            int n = 0;
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getView() == null) {
                    continue;
                }
                ListAdapter rows = ((ListView) f.getView().findViewById(R.id.lv)).getAdapter();
                lists[f.getArguments().getInt("type") - 1] = rows;
                n += rows.getCount() > 3 ? 1 : 0;
            }
            return n == 2;
        });
        // A throwaway ListView serves as the parent for inflating rows through getView.
        ListView parent = new ListView(a);
        // The service list must not rise in service count, and the adoption list must not rise in
        // rate, checked pair by pair.
        for (int i = 1; i < lists[0].getCount(); i++) {
            assertTrue(rank(lists[0], i - 1).getServiceCount() >= rank(lists[0], i).getServiceCount());
            assertTrue(rate(lists[1], i - 1) >= rate(lists[1], i));
        }
        assertNotEquals(rank(lists[0], 0).getName(), rank(lists[1], 0).getName());
        // The top rows' value text is expected as "服务" + count + "次" (served N times) and "采纳率"
        // (adoption rate) + the rate string.
        assertEquals("服务" + rank(lists[0], 0).getServiceCount() + "次", text(lists[0].getView(0, null, parent), R.id.tv_value));
        assertEquals("采纳率" + rank(lists[1], 0).getAdoptRate(), text(lists[1].getView(0, null, parent), R.id.tv_value));

        // Tapping the adoption tab moves the pager to page 1 and swaps which underline is visible.
        a.findViewById(R.id.ll_adopt).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_adopt).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.view_service).getVisibility());
    }

    static RankBean.DataBean.RecordsBean rank(ListAdapter rows, int i) {
        return (RankBean.DataBean.RecordsBean) rows.getItem(i);
    }

    static int rate(ListAdapter rows, int i) {
        // Strips the percent sign before parsing, so "85%" gives 85. A decimal rate such as
        // "85.5%" would throw NumberFormatException.
        return Integer.parseInt(rank(rows, i).getAdoptRate().replace("%", ""));
    }
}
