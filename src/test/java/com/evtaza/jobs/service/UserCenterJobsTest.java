/*
 * Robolectric tests that start a local backend before each test, sign in as the consumer, and
 * drive the "Me" tab, the message category, list and detail screens. They check what is shown and
 * which activity each tap starts. Screens load their data asynchronously, so the helpers and tests
 * wait with await before reading views. The paging test swaps the running server for one fed a
 * temporary store file that holds extra notices, and signs in again against it.
 */
package com.evtaza.jobs.service;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.click;
import static com.evtaza.ServerTestSupport.text;
import static com.evtaza.ServerTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.*;
import com.evtaza.bean.MmsContentListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * The "Me" tab, the hotline, messages, for consumer 13800000001 (thread 1 answered and unread;
 * notices 系统维护通知 unread, 春节放假通知 read; business messages 订单已发货 (order 2, unread) and
 * 退货申请已同意 (refund 2, read)).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class UserCenterJobsTest {
    /**
     * Reassigned by the paging test, so tearDown always stops whichever server is running last.
     */
    private BackendServer server;
    /**
     * Intent returned by signIn; openMeTab launches the consumer home with it.
     */
    private Intent home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // Each test gets a fresh server, so the session has to be opened again every time.
        home = ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabShowsSummaryAlertAndOpensEachMenuScreen() {
        UBaseActivity host = openMeTab();
        GridView grid = (GridView) view(host, R.id.gv_function);
        // Grid positions follow the screens array below: position 7 (feedback) carries the alert
        // dot, position 5 (messages) does not.
        assertEquals(View.VISIBLE, grid.getChildAt(7).findViewById(R.id.tv_point).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(5).findViewById(R.id.tv_point).getVisibility());
        assertEquals("13800000001", text(host, R.id.username_text));
        assertEquals("批发渠道", text(host, R.id.userlevel_text));
        // Order must match the grid rows: clicking row i is expected to start screens[i].
        Class<?>[] screens = {UEnterpriseActivity.class, UOrderListActivity.class, UOrderRefundListActivity.class,
                UStatementListActivity.class, UInvoiceListActivity.class, UMessageActivityFirst.class,
                ModifyPwdActivity.class, UFeedbackActivity.class, BVersionActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(grid.getChildAt(i), R.id.ll_layout);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only the activity its own click started.
            assertEquals("menu row " + i, screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hotlineRowDialsTheStoredNumber() {
        UBaseActivity host = openMeTab();
        assertEquals("4000-000-000", text(host, R.id.tv_tel));
        // The call intent carries a tel: URI built from the number shown in tv_tel, so both must
        // agree.
        click(host, R.id.ll_phone);
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getData().toString());
    }

    @Test
    public void noticeIsReadInItsDetailAndMarkedReadOnTheServer() {
        ActivityController<UMessageActivityFirst> categories = Robolectric.buildActivity(UMessageActivityFirst.class).setup();
        ListView types = (ListView) categories.get().findViewById(R.id.message_list_first);
        // The categories arrive from the server after setup, so the rows only exist once the list
        // has two children.
        await("the categories", () -> types.getChildCount() == 2);
        assertEquals("业务消息", text(types.getChildAt(0), R.id.message_title));
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.message_notice_circle).getVisibility());
        assertEquals("系统通知", text(types.getChildAt(1), R.id.message_title));
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.message_notice_circle).getVisibility());
        // Position 1 is the notice category checked just above.
        types.performItemClick(types.getChildAt(1), 1, 1);
        // openList builds the intent the category click started and waits for its two rows.
        UMessageActivitySecond notices = openList(shadowOf(categories.get()).getNextStartedActivity());
        assertEquals("企业通知", text(notices, R.id.title_text));
        View unread = row(notices, "系统维护通知");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.message_img_content).getVisibility());
        assertEquals(View.GONE, row(notices, "春节放假通知").findViewById(R.id.message_img_content).getVisibility());

        // Opening the detail is the step that makes the server count the notice as read, which the
        // restart below checks.
        click(unread, R.id.message_detail_content);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(UMessageDetail.class.getName(), detail.getComponent().getClassName());
        UMessageDetail message = Robolectric.buildActivity(UMessageDetail.class, detail).setup().get();
        assertEquals("系统维护通知", text(message, R.id.message_name_content_detail));
        assertEquals("本周日凌晨2点至4点系统维护，期间暂停下单。", text(message, R.id.message_detail_content_detail));
        // the server now counts it read: no unread notice left, the business one still unread
        categories.pause().stop().restart().start().resume();
        // Resuming refetches the categories asynchronously, so the dot is polled until it hides.
        await("the notices read", () -> types.getChildAt(1).findViewById(R.id.message_notice_circle).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.message_notice_circle).getVisibility());
    }

    @Test
    public void businessMessagesOpenTheirOrderOrRefund() {
        // Starts the list directly with a message_type extra instead of going through the
        // categories screen.
        UMessageActivitySecond business = openList(new Intent().putExtra("message_type", "business"));
        assertEquals("业务消息", text(business, R.id.title_text));
        View shipped = row(business, "订单已发货");
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.message_img_content).getVisibility());
        click(shipped, R.id.message_detail_content);
        Intent order = shadowOf(business).getNextStartedActivity();
        assertEquals(UOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // "2" is the order id of the shipped message in the seeded store.
        assertEquals("2", order.getStringExtra("OrderId"));
        row(business, "退货申请已同意").findViewById(R.id.message_detail_content).performClick();
        Intent refund = shadowOf(business).getNextStartedActivity();
        assertEquals(UOrderRefundDetailsActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("2", refund.getStringExtra("RefundId"));
    }

    @Test
    public void loadMoreShowsTheNextPageOfNoticesAndAnEmptyPageKeepsIt() throws Exception {
        StringBuilder notices = new StringBuilder();
        // Builds 21 notice objects, ids 101 to 121 with titles 通知1 to 通知21 and age_hours equal to
        // i, each ending in a comma so they can be spliced in front of the seeded messages.
        for (int i = 1; i <= 21; i++) {
            notices.append("{\"id\": ").append(100 + i).append(", \"user_id\": 1, \"message_type\": \"notice\", \"title\": \"通知")
                    .append(i).append("\", \"content\": \"内容\", \"age_hours\": ").append(i).append("},");
        }
        // Path is relative to the working directory the tests run from.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/store.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("store", ".json");
        // Inserts the new notices right after the opening bracket; the search text must match the
        // seed exactly, or replace changes nothing and the page counts fail.
        Files.write(file, seed.replace("\"messages\": [", "\"messages\": [" + notices).getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Restarts the backend on the temp store; the sign-in intent is not needed because the
        // list is launched directly.
        server = ServerTestSupport.startServer(file);
        ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        UMessageActivitySecond list = Robolectric.buildActivity(UMessageActivitySecond.class,
                new Intent().putExtra("message_type", "notice")).setup().get();
        ListView view = (ListView) view(list, R.id.message_list_second);
        // The first request returns 20 rows.
        await("the first page", () -> rows(view) == 20);
        // the page after the first 20 of 23, then one past the end, which has no rows
        for (int i = 0; i < 2; i++) {
            list.onLoadingMore();
            // onLoadingMore raises a loading dialog; it is captured right after the call and the
            // test waits for it to close, which marks the request done.
            Dialog loading = ShadowDialog.getLatestDialog();
            await("the next page", () -> !loading.isShowing());
        }
        // After the second page and then an empty third page the list holds 3 rows, not 23: the
        // next page replaced the first, and the empty page left those 3 in place.
        assertEquals(3, rows(view));
        // Offsetting by the header count reaches the first data row.
        assertEquals("通知21", ((MmsContentListBean.MssContent) view.getItemAtPosition(view.getHeaderViewsCount())).title);
    }

    // ---- helpers ----

    /** Tab 3 of the consumer home, once C_UserCenter has raised the feedback alert. */
    private UBaseActivity openMeTab() {
        // Launches the consumer home with the intent from setUp.
        UBaseActivity host = Robolectric.buildActivity(UBaseActivity.class, home).setup().get();
        click(host, R.id.myself_layout);
        // Waits both for the grid to be inflated and for the alert count to become visible, so
        // callers can check the alert immediately.
        await("the feedback alert", () -> host.findViewById(R.id.gv_function) != null
                && host.findViewById(R.id.myself_amount).getVisibility() == View.VISIBLE);
        return host;
    }

    private static UMessageActivitySecond openList(Intent intent) {
        UMessageActivitySecond list = Robolectric.buildActivity(UMessageActivitySecond.class, intent).setup().get();
        ListView view = (ListView) view(list, R.id.message_list_second);
        // Requires both two adapter rows and at least two laid-out children, because row() only
        // searches views already on screen.
        await("the messages", () -> rows(view) == 2
                && view.getChildCount() >= 2);
        return list;
    }

    /** The message rows of a list, headers and footers left out. */
    private static int rows(ListView view) {
        // For example, an adapter count of 22 with one header and one footer gives 20 rows.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static View row(Activity list, String title) {
        ListView rows = (ListView) view(list, R.id.message_list_second);
        // Only attached child views are searched, so a row that has not been laid out yet is not
        // found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            // Views without message_name_content, such as headers and footers, are skipped.
            if (r.findViewById(R.id.message_name_content) != null && title.equals(text(r, R.id.message_name_content))) return r;
        }
        throw new AssertionError("no message " + title);
    }
}
