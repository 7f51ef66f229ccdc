package com.zalnonix.huiyuanlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntity;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntityDao;
import com.zalnonix.huiyuanlawyer.model.dao.ChatEntityHelper;
import com.zalnonix.huiyuanlawyer.model.presenter.UserHelper;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Rules under chat and feedback: UserHelper's insert-or-update, the feedback picture grid and its limit, GimService's logout branch and its stop. */
public class ChatRulesTest extends JobBase {

    @After
    public void stopServices() {
        // Hands teardown to ChatJobsTest's stopServices, so the GimService instances started here
        // are stopped the same way as there.
        new ChatJobsTest().stopServices();
    }

    @Test
    public void userHelperInsertsOnceThenUpdates() {
        GlobalParams.setUserId("tc-me");
        // Each id is saved twice, and the asserts check that the second save wins on every field,
        // even a null icon URL replacing "c".
        UserHelper.saveMyData(new ChatEntity("tc-me", "我", "a"));
        UserHelper.saveMyData(new ChatEntity("tc-me", "新名字", "b"));
        UserHelper.saveChatUser(new ChatEntity("tc-peer", "王先生", "c"));
        UserHelper.saveChatUser(new ChatEntity("tc-peer", "王律师", null));
        ChatEntityDao dao = ChatEntityHelper.getDao().getSession().getChatEntityDao();
        assertEquals("新名字", dao.load("tc-me").getNickname());
        assertEquals("b", dao.load("tc-me").getIconUrl());
        assertEquals("王律师", dao.load("tc-peer").getNickname());
        assertNull(dao.load("tc-peer").getIconUrl());
        // A count of exactly one shows the second saveChatUser replaced the peer's row rather than
        // inserting another.
        assertEquals(1, dao.queryBuilder().where(ChatEntityDao.Properties.UserId.eq("tc-peer")).count());
    }

    @Test
    public void feedbackGridOffersAnAddCellUntilTheMaximum() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_pic);
        // The adapter reads this list directly, so adding to it changes getCount with no notify
        // call, as the checks below rely on.
        List<String> pics = ReflectionHelpers.getField(a, "picList");
        // With no pictures the grid still has one cell, whose item is null: the add cell, with its
        // delete button hidden.
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(0));
        assertEquals(View.GONE, MoreJobsTest.cell(grid, 0, R.id.iv_del).getVisibility());
        // Stops one short of the limit, so the pictures plus the add cell make exactly
        // FEEDBACK_COUNT_PIC_MAX cells; with a limit of 4, 3 pictures + 1 add cell = 4.
        for (int i = 0; i < ConstantValues.FEEDBACK_COUNT_PIC_MAX - 1; i++) {
            pics.add("/sdcard/p" + i + ".jpg");
        }
        assertEquals(ConstantValues.FEEDBACK_COUNT_PIC_MAX, grid.getAdapter().getCount());
        // A picture cell starts nothing; only the add cell opens the picker.
        MoreJobsTest.cell(grid, 0, R.id.iv).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // DoubleUtils drops a click that follows another too closely, and the click above set its
        // static time, so it is zeroed first.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        MoreJobsTest.cell(grid, pics.size(), R.id.iv).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity() != null);

        // At the limit the add cell goes away: the count stays at max and the last cell is a
        // picture with its delete button showing.
        pics.add("/sdcard/last.jpg");
        int max = ConstantValues.FEEDBACK_COUNT_PIC_MAX;
        assertEquals(max, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, MoreJobsTest.cell(grid, max - 1, R.id.iv_del).getVisibility());
        // Deleting cell 2 removes p2, so p3 moves into index 2; the list drops to max - 1 and the
        // add cell comes back as the last, null item.
        MoreJobsTest.cell(grid, 2, R.id.iv_del).performClick();
        assertEquals(max - 1, pics.size());
        assertEquals("/sdcard/p3.jpg", pics.get(2));
        assertEquals(max, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(max - 1));
    }

    @Test
    public void chatServiceIgnoresALogoutForAnotherUser() throws Exception {
        GlobalParams.setIsLogin(true);
        GlobalParams.setUserId("tc-rule-a");
        GimService service = ChatJobsTest.chatService();
        // The service was started as tc-rule-a; switching to tc-rule-b first makes the logout that
        // follows one for a user who is no longer current.
        GlobalParams.setUserId("tc-rule-b");
        try (ChatJobsTest.Peer elsewhere = new ChatJobsTest.Peer("tc-rule-a")) {
            Object client = ReflectionHelpers.getField(service, "mGimClient");
            // After the client reports stopped, the looper runs 300 ms more so any handling posted
            // to the main thread runs before the checks.
            waitFor(() -> ReflectionHelpers.<Boolean>getField(client, "stopped"));
            idleFor(300);
        }
        assertTrue(GlobalParams.isLogin());
        assertEquals("tc-rule-b", GlobalParams.getUserId());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chatServiceDestroyedBeforeItsChannelIsUpStopsItsClient() {
        GlobalParams.setIsLogin(true);
        GlobalParams.setUserId("tc-rule-c");
        // Only create is run, with no start or bind, so the service is destroyed while its
        // connection is still coming up.
        ServiceController<GimService> c = Robolectric.buildService(GimService.class).create();
        // mGimClient is set off the test thread, so the test spins until it appears and destroy
        // then has a client to stop.
        while (ReflectionHelpers.getField(c.get(), "mGimClient") == null) {
            Thread.onSpinWait();
        }
        Object client = ReflectionHelpers.getField(c.get(), "mGimClient");
        c.destroy();
        waitFor(() -> ReflectionHelpers.<Boolean>getField(client, "stopped"));
    }
}
