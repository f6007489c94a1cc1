/*
 * Drives the after-sales screens under Robolectric against a local backend server: refund requests
 * raised from an order, the refund list and details, and feedback threads with photos from the
 * camera and the albums. setUp starts the server, installs the device media, resets the
 * ImageSelector singleton by reflection and signs in. It keeps the home intent for tests that open
 * the main host screen. The camera, album and preview screens are played by the test itself. It
 * pauses and stops the form, hands it its result, and restarts it, and the form rebuilds its photo
 * grid on the way back. Alerts are custom dialogs found through their txt_msg view, separate from
 * toasts.
 */
package com.evtaza.jobs.service;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.click;
import static com.evtaza.ServerTestSupport.next;
import static com.evtaza.ServerTestSupport.pullUp;
import static com.evtaza.ServerTestSupport.text;
import static com.evtaza.ServerTestSupport.type;
import static com.evtaza.ServerTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.*;
import com.evtaza.host.DeviceMedia;
import com.evtaza.jpush.BadgeView;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.ImageSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import backend.BackendServer;

/**
 * Refunds, feedback and photos, for consumer 13800000001 (order 1: two cases of juice at 70.20,
 * ten packs of nuts at 3.50, two already in refund 1; thread 1 answered with two photos, unread; 2 closed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AfterSalesJobsTest {
    private BackendServer server;
    /**
     * The intent sign-in returns, used to build the main host screen with its Me tab.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.startServer();
        // Installs the device media that the album screens list and that takePhoto writes camera
        // shots through.
        DeviceMedia.install();
        Field albums = ImageSelector.class.getDeclaredField("instance");
        albums.setAccessible(true);
        // Nulls the static instance field, so this test gets a fresh selector rather than one left
        // by an earlier test.
        albums.set(null, null);
        home = ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refundRequestWithQuantitiesCostsRemarkAndPhotoIsStored() throws Exception {
        ActivityController<URefundActivity> form = openRefundForm();
        URefundActivity refund = form.get();
        ListView rows = (ListView) view(refund, R.id.lv_swipe);
        // Two taps on plus refund both cases of juice.
        click(row(rows, 0), R.id.btn_jia);
        click(row(rows, 0), R.id.btn_jia);
        click(row(rows, 1), R.id.et_amount);   // plus steps from the typed count
        Dialog count = ShadowDialog.getLatestDialog();
        type(count, R.id.amount_edit, "2");
        // The plus in the amount dialog steps up from the typed 2, giving 3.
        click(count, R.id.add_image);
        assertEquals("3", text(count, R.id.amount_edit));
        // btn_neg is the button that confirms the amount dialog here.
        click(count, R.id.btn_neg);
        // 2 × 70.20 + 3 × 3.50 = 140.40 + 10.50 = 150.90, shown as "¥  150.9" with two spaces and
        // no trailing zero.
        assertEquals("¥  150.9", text(refund, R.id.tv_total));
        type(refund, R.id.et_added, ".");   // a lone point is no extra cost
        assertEquals("150.9", text(refund, R.id.et_total));
        type(refund, R.id.et_added, "5.555");
        // The extra cost keeps two decimals by cutting: 5.555 becomes 5.55.
        assertEquals("5.55", text(refund, R.id.et_added));
        // 150.9 + 5.55 = 156.45.
        assertEquals("156.45", text(refund, R.id.et_total));
        type(refund, R.id.et_remark, "两箱漏液");
        GridView photos = (GridView) view(refund, R.id.gv_image);
        // In an empty grid the only tile, at position 0, is the add tile.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.item_popupwindows_camera);
        takePhoto(form, Activity.RESULT_OK);
        // Two tiles means the new photo plus the add tile.
        await("the photo tile", () -> photos.getChildCount() == 2);
        submit(refund);
        await("the success dialog", () -> "退货申请提交成功".equals(alert()));
        click(shownAlert(), R.id.btn_pos);
        // Confirming the success dialog closes the form.
        assertTrue(refund.isFinishing());

        UOrderRefundListActivity list = openList();
        // The new refund is the newest, so it is the list's first row.
        click(((ViewGroup) view(list, R.id.lv_refund_list)).getChildAt(0), R.id.item_layout);
        UOrderRefundDetailsActivity details = openDetails(shadowOf(list).getNextStartedActivity().getStringExtra("RefundId"));
        assertEquals("¥156.45", text(details, R.id.tv_total));
        assertEquals("两箱漏液", text(details, R.id.tv_remark));
        ViewGroup items = (ViewGroup) view(details, R.id.lv_bodylist);
        assertEquals("x2", text(items.getChildAt(0), R.id.tv_amount));
        assertEquals("x3", text(items.getChildAt(1), R.id.tv_amount));
        // the photo went up as Base64; the server keeps the decoded JPEG
        AdapterView<?> stored = (AdapterView<?>) details.findViewById(R.id.hlv_imglist);
        assertEquals(1, stored.getAdapter().getCount());
        try (InputStream in = new URL((String) stored.getAdapter().getItem(0)).openStream()) {
            // FF D8 is the JPEG start-of-image marker, so the stored file begins as a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void refundListPagesAndSearches() {
        UOrderRefundListActivity list = openList();
        ListView rows = (ListView) view(list, R.id.lv_refund_list);
        // Refund 2 at 48.00 comes first, and refund 1 second.
        assertEquals(2, rows.getChildCount());
        assertEquals("退单金额：¥48.00", text(rows.getChildAt(0), R.id.tv_total));
        String older = text(rows.getChildAt(1), R.id.tv_code);

        EditText search = (EditText) list.findViewById(R.id.et_search);
        // Searching for the bare number, without the 退单号： prefix, leaves only that refund; row()
        // idles so the filtered list is laid out.
        search.setText(older.replace("退单号：", ""));
        assertEquals(older, text(row(rows, 0), R.id.tv_code));
        assertEquals(1, rows.getChildCount());
        search.setText("XYZ");
        // A search with no match leaves a toast naming the term.
        assertEquals("未搜索到XYZ订单记录", ShadowToast.getTextOfLatestToast());
        search.setText("");
        // row() is called only to idle the looper before the count is read.
        row(rows, 0);
        assertEquals(2, rows.getChildCount());
        // pulling up past the last row asks for the next page, which is empty
        pullUp(list.findViewById(R.id.refresh_view));
        await("the end of the list", () -> "没有更多退单信息了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows.getAdapter().getCount());
        click(row(rows, 1), R.id.item_layout);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(UOrderRefundDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The second row is refund 1.
        assertEquals("1", next.getStringExtra("RefundId"));
    }

    @Test
    public void refundDetailsShowAmountsItemsWorkflowAndNoPhotos() {
        UOrderRefundDetailsActivity details = openDetails("2");
        // Subtotal 36.00 plus extra cost 12.00 gives the 48.00 total, all of it applied for.
        assertEquals("¥36.00", text(details, R.id.tv_xiaoji));
        assertEquals("¥12.00", text(details, R.id.tv_ewai));
        assertEquals("¥48.00", text(details, R.id.tv_total));
        assertEquals("¥48.00", text(details, R.id.tv_apply));
        assertEquals("请寄回原包装", text(details, R.id.tv_refund_msg));
        // A refund without a remark shows 无.
        assertEquals("无", text(details, R.id.tv_remark));
        View item = ((ViewGroup) view(details, R.id.lv_bodylist)).getChildAt(0);
        assertEquals("天然矿泉水", text(item, R.id.tv_name));
        // agreed: submitted and reviewed, the refund still to come
        assertEquals(3, ((AdapterView<?>) details.findViewById(R.id.hlv_type)).getAdapter().getCount());
        // With no photos, the placeholder shows and the photo strip is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_imgList_null).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.hlv_imglist).getVisibility());
        click(details, R.id.btn_feedback);
        assertEquals(UFeedbackActivity.class.getName(), next(details));
    }

    @Test
    public void refundAmountRules() throws Exception {
        URefundActivity refund = openRefundForm().get();
        ListView rows = (ListView) view(refund, R.id.lv_swipe);
        submit(refund);
        dismissAlert("请选择退货商品！");
        // no more than bought: + stops at the two cases; the amount dialog wants a number
        for (int i = 0; i < 3; i++) click(row(rows, 0), R.id.btn_jia);
        // The third tap would exceed the two cases bought, so it is refused and the count stays at
        // 2.
        dismissAlert("退货数量不能大于购买数量");
        // 2 × 70.20 = 140.40.
        assertEquals("¥  140.4", text(refund, R.id.tv_total));
        setAmount(rows, 1, "");
        dismissAlert("请输入退货数量");
        // The amount dialog is still open behind the alert, so it is closed by hand.
        ShadowDialog.getLatestDialog().dismiss();
        // a dropped line and a line set to 0 leave nothing to refund; the extra costs are cleared
        click(row(rows, 0), R.id.item_right);
        assertEquals(1, rows.getAdapter().getCount());
        setAmount(rows, 0, "0");
        type(refund, R.id.et_added, "0");
        submit(refund);
        dismissAlert("退款总额应大于零！");
        // A refused zero total also clears the extra cost field.
        assertEquals("", text(refund, R.id.et_added));
        // the server counts what refund 1 already took back
        setAmount(rows, 0, "10");
        submit(refund);
        await("the refusal", () -> "退货数量有误".equals(alert()));
        dismissAlert("退货数量有误");
        setAmount(rows, 0, "8");
        submit(refund);
        // 8 × 3.50 = 28.00 goes through.
        await("the success dialog", () -> "退货申请提交成功".equals(alert()));
        dismissAlert("退货申请提交成功");
        // a line left at 0 beside another is not refunded
        URefundActivity again = openRefundForm().get();
        ListView lines = (ListView) view(again, R.id.lv_swipe);
        setAmount(lines, 0, "1");
        setAmount(lines, 1, "0");
        submit(again);
        await("the second refund", () -> "退货申请提交成功".equals(alert()));
        ListView refunds = (ListView) view(openList(), R.id.lv_refund_list);
        // The second form refunds one case and drops the line at 0: 1 × 70.20 = 70.20. It is
        // listed before the 28.00 refund as the newer one.
        assertEquals("退单金额：¥70.20", text(refunds.getChildAt(0), R.id.tv_total));
        assertEquals("退单金额：¥28.00", text(refunds.getChildAt(1), R.id.tv_total));
    }

    @Test
    public void feedbackListShowsStateAndUnreadAnswers() {
        UFeedbackActivity list = Robolectric.buildActivity(UFeedbackActivity.class).setup().get();
        ListView rows = (ListView) view(list, R.id.feedback_listview);
        await("the feedback list", () -> rows.getChildCount() == 2);
        // Closed thread 2 comes first, and answered thread 1 second.
        assertEquals("已关闭", text(rows.getChildAt(0), R.id.question_style));
        assertEquals("已回复", text(rows.getChildAt(1), R.id.question_style));
        // The badge marks thread 1's answer as unread.
        assertEquals(View.VISIBLE, badge(rows.getChildAt(1)).getVisibility());
        click(rows.getChildAt(1), R.id.feedback_layout);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UFeedbackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("FeedbackID"));
        assertEquals("1", detail.getStringExtra("Feedbacktype"));
        click(list, R.id.xinjian_btn);
        assertEquals(UNewFeedbackActivity.class.getName(), next(list));
    }

    @Test
    public void newFeedbackWithAlbumPhotosIsStored() throws Exception {
        ActivityController<UNewFeedbackActivity> form = Robolectric.buildActivity(UNewFeedbackActivity.class).setup();
        UNewFeedbackActivity create = form.get();
        click(create, R.id.tijao_btn);
        // An empty message is refused with a toast.
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        type(create, R.id.inputedt, "希望增加夜间配送");
        clickAddTile(create.findViewById(R.id.noScrollgridview), R.id.item_popupwindows_Photo);
        ImageGridActivity images = openAlbum(form);
        pick(images, 0, 2);
        click(images, R.id.bt);
        // Three tiles are the two picked pictures plus the add tile.
        returnTo(form, 3);
        click(create, R.id.tijao_btn);
        await("the stored feedback", create::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ListView entries = (ListView) openThread(newestThreadId(), "0").findViewById(R.id.feedback_listview);
        assertEquals("希望增加夜间配送", text(entries.getChildAt(0), R.id.question));
        assertEquals(2, ((GridView) entries.getChildAt(0).findViewById(R.id.mgridview)).getAdapter().getCount());
    }

    @Test
    public void conversationReplyWithPhotoThenClose() throws Exception {
        // The server answers thread 1 before the screen opens, so the screen loads three entries:
        // question, seeded answer and this reply.
        server.replyFeedback(1, "请问需要多少箱？");
        ActivityController<UFeedbackDetailActivity> screen = Robolectric.buildActivity(UFeedbackDetailActivity.class,
                new Intent().putExtra("FeedbackID", "1").putExtra("Feedbacktype", "1")).setup();
        UFeedbackDetailActivity thread = screen.get();
        ListView entries = (ListView) view(thread, R.id.feedback_listview);
        await("the conversation", () -> entries.getChildCount() == 3);
        assertEquals("请问需要多少箱？", text(entries.getChildAt(2), R.id.question));

        click(thread, R.id.jixu_btn);
        // The reply form opens as a PopupWindow, so its views are found through the application's
        // latest popup.
        View reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickAddTile(reply.findViewById(R.id.noScrollgridview1), R.id.item_popupwindows_camera);
        takePhoto(screen, Activity.RESULT_OK);
        // Two items in the adapter are the photo plus the add tile.
        await("the photo tile", () -> ((GridView) view(reply, R.id.noScrollgridview1)).getAdapter().getCount() == 2);
        type(reply, R.id.inputedt, "每月十箱");
        click(reply, R.id.tijao_btn);
        // The thread reloads after sending, and the reply becomes the fourth entry with one photo.
        await("the reply in the thread", () -> entries.getChildCount() == 4);
        assertEquals("每月十箱", text(entries.getChildAt(3), R.id.question));
        assertEquals(1, ((GridView) entries.getChildAt(3).findViewById(R.id.mgridview)).getAdapter().getCount());

        click(thread, R.id.guanbi_btn);
        // Closing the thread hides the reply and close bar.
        await("the closed thread", () -> thread.findViewById(R.id.ll_feedback).getVisibility() == View.GONE);
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadPhotosOpenFullScreen() {
        UFeedbackDetailActivity thread = openThread("1", "1");
        View answer = ((ListView) view(thread, R.id.feedback_listview)).getChildAt(1);
        // Taps the second of the answer's two photos.
        click(((ViewGroup) view(answer, R.id.mgridview)).getChildAt(1), R.id.item_grida_image);
        Intent full = shadowOf(thread).getNextStartedActivity();
        assertEquals(UFeedbackPhotoActivity.class.getName(), full.getComponent().getClassName());
        UFeedbackPhotoActivity photos = Robolectric.buildActivity(UFeedbackPhotoActivity.class, full).setup().get();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The full-screen pager opens on the tapped photo, index 1 of 2.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void photosAreTakenPickedPreviewedAndDeleted() throws Exception {
        ActivityController<UNewFeedbackActivity> form = Robolectric.buildActivity(UNewFeedbackActivity.class).setup();
        UNewFeedbackActivity create = form.get();
        GridView grid = (GridView) view(create, R.id.noScrollgridview);
        // a cancelled shot adds nothing, a taken one is added
        clickAddTile(grid, R.id.item_popupwindows_camera);
        // A cancelled shot writes no file and adds no tile.
        takePhoto(form, Activity.RESULT_CANCELED);
        clickAddTile(grid, R.id.item_popupwindows_camera);
        takePhoto(form, Activity.RESULT_OK);
        await("one photo", () -> grid.getAdapter().getCount() == 2);
        // One cached path per photo taken.
        assertEquals(1, BitmapUtils.pathCache.size());
        clickAddTile(grid, R.id.item_popupwindows_camera);
        takePhoto(form, Activity.RESULT_OK);
        await("two photos", () -> grid.getAdapter().getCount() == 3);

        // the albums allow up to 5 photos in all
        clickAddTile(grid, R.id.item_popupwindows_Photo);
        ImageGridActivity images = openAlbum(form);
        // Two photos are already on the form, so with a limit of five the fourth pick is refused
        // and three are kept.
        pick(images, 0, 1, 2, 3);
        assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(5)", text(images.findViewById(R.id.bt), 0));
        click(images, R.id.bt);
        // Six tiles are five photos plus the add tile.
        returnTo(form, 6);

        // preview: delete the second photo and confirm
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent preview = shadowOf(create).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
        // Stops the form, so the later restart in returnTo follows a stop as the lifecycle
        // requires.
        form.pause().stop();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        ViewPager pages = (ViewPager) photo.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        click(photo, R.id.photo_bt_del);
        // Deleting one of five leaves four pages.
        assertEquals(4, pages.getAdapter().getCount());
        click(photo, R.id.photo_bt_enter);
        returnTo(form, 5);
        // The deleted photo's path is dropped from the cache as well.
        assertEquals(4, BitmapUtils.pathCache.size());
    }

    @Test
    public void feedbackStateFollowsAnswersReadingAndReplies() {
        ActivityController<UFeedbackActivity> screen = Robolectric.buildActivity(UFeedbackActivity.class).setup();
        ListView rows = (ListView) screen.get().findViewById(R.id.feedback_listview);
        await("the feedback list", () -> rows.getChildCount() == 2);
        // reading the answer clears the badge and the Me tab's alert
        UBaseActivity host = Robolectric.buildActivity(UBaseActivity.class, home).setup().get();
        click(host, R.id.myself_layout);
        // The Me tab shows an alert while thread 1's answer is unread.
        await("the Me tab's alert", () -> host.findViewById(R.id.myself_amount).getVisibility() == View.VISIBLE);
        // Opening the thread marks its answer as read.
        UFeedbackDetailActivity thread = openThread("1", "1");
        relist(screen, rows);
        assertEquals("已回复", text(rows.getChildAt(1), R.id.question_style));
        assertEquals(View.GONE, badge(rows.getChildAt(1)).getVisibility());
        // Leaving and re-entering the Me tab makes it reload and drop the alert.
        click(host, R.id.homepage_layout);
        click(host, R.id.myself_layout);
        await("the alert cleared", () -> host.findViewById(R.id.myself_amount).getVisibility() == View.GONE);
        // The eighth function tile is checked here; its dot clears along with the tab's alert.
        assertEquals(View.GONE, ((GridView) view(host, R.id.gv_function)).getChildAt(7).findViewById(R.id.tv_point).getVisibility());

        // a reply waits for an answer; a new answer is unread again
        click(thread, R.id.jixu_btn);
        View reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(reply, R.id.inputedt, "好的，谢谢");
        click(reply, R.id.tijao_btn);
        await("the reply", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        relist(screen, rows);
        // After the consumer replies, the thread waits for an answer again.
        assertEquals("未回复", text(rows.getChildAt(1), R.id.question_style));
        server.replyFeedback(1, "已安排");
        relist(screen, rows);
        assertEquals("已回复", text(rows.getChildAt(1), R.id.question_style));
        // A new answer brings back the unread badge.
        assertEquals(View.VISIBLE, badge(rows.getChildAt(1)).getVisibility());
    }

    // ---- helpers ----

    /** The order details' 申请退货 action on order 1 opens the form. */
    private ActivityController<URefundActivity> openRefundForm() {
        UOrderDetailsActivity order = Robolectric.buildActivity(UOrderDetailsActivity.class,
                new Intent().putExtra("OrderId", "1")).setup().get();
        ViewGroup actions = (ViewGroup) view(order, R.id.layout_bottom);
        await("the order's actions", () -> actions.getChildCount() > 0);
        // Looks through every action button and taps only the one labelled 申请退货.
        for (int i = 0; i < actions.getChildCount(); i++) {
            View button = actions.getChildAt(i).findViewById(R.id.btn_action);
            if ("申请退货".equals(text(button, 0))) button.performClick();
        }
        ActivityController<URefundActivity> form = Robolectric.buildActivity(URefundActivity.class,
                shadowOf(order).getNextStartedActivity()).setup();
        GridView grid = (GridView) form.get().findViewById(R.id.gv_image);
        // A single tile means the photo grid holds only the add tile.
        await("the empty photo grid", () -> grid.getChildCount() == 1);
        return form;
    }

    /** Submit, as if its 3 s guard against repeated taps (on the wall clock) had run out. */
    private static void submit(URefundActivity refund) throws Exception {
        TestSupport.forgetLastClick();
        click(refund, R.id.btn_refund);
    }

    private static void setAmount(ListView rows, int i, String value) {
        // Opens the amount dialog on row i, types the value and confirms it with btn_neg.
        click(row(rows, i), R.id.et_amount);
        Dialog amount = ShadowDialog.getLatestDialog();
        type(amount, R.id.amount_edit, value);
        click(amount, R.id.btn_neg);
    }

    private static UOrderRefundListActivity openList() {
        UOrderRefundListActivity list = Robolectric.buildActivity(UOrderRefundListActivity.class).setup().get();
        ListView rows = (ListView) view(list, R.id.lv_refund_list);
        // Waits for at least one laid-out row before the list is used.
        await("the refund list", () -> rows.getChildCount() > 0);
        return list;
    }

    private static UOrderRefundDetailsActivity openDetails(String refundId) {
        UOrderRefundDetailsActivity details = Robolectric.buildActivity(UOrderRefundDetailsActivity.class,
                new Intent().putExtra("RefundId", refundId)).setup().get();
        // The 退单号： prefix appears only once the refund has loaded.
        await("the refund details", () -> text(details, R.id.tv_code).startsWith("退单号："));
        return details;
    }

    private static View row(ListView list, int i) {
        // Idles the looper so pending adapter changes, such as a search filter or a removed line,
        // are laid out before the child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    private static Dialog shownAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back and returns the first one still showing that has a
        // txt_msg view, or null.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.txt_msg) != null) return shown.get(i);
        }
        return null;
    }

    private static String alert() {
        Dialog d = shownAlert();
        // Null when no alert is showing, so await conditions stay false instead of failing.
        return d == null ? null : text(d.findViewById(R.id.txt_msg), 0);
    }

    private static void dismissAlert(String message) {
        assertEquals(message, alert());
        // If no alert is showing, the assertion above fails before the tap is tried.
        click(shownAlert(), R.id.btn_pos);
    }

    private static void relist(ActivityController<UFeedbackActivity> screen, ListView rows) {
        Object before = rows.getAdapter();
        screen.pause().stop().restart().start().resume();
        // Waits for a new adapter, not just two rows, so the rows from before the reload are not
        // mistaken for fresh ones.
        await("the reloaded list", () -> rows.getAdapter() != before && rows.getChildCount() == 2);
    }

    private String newestThreadId() {
        UFeedbackActivity list = Robolectric.buildActivity(UFeedbackActivity.class).setup().get();
        ListView rows = (ListView) view(list, R.id.feedback_listview);
        await("the feedback list", () -> rows.getChildCount() > 0);
        // The new thread is the top row and has no answer yet.
        assertEquals("未回复", text(rows.getChildAt(0), R.id.question_style));
        click(rows.getChildAt(0), R.id.feedback_layout);
        return shadowOf(list).getNextStartedActivity().getStringExtra("FeedbackID");
    }

    private UFeedbackDetailActivity openThread(String id, String type) {
        UFeedbackDetailActivity thread = Robolectric.buildActivity(UFeedbackDetailActivity.class,
                new Intent().putExtra("FeedbackID", id).putExtra("Feedbacktype", type)).setup().get();
        ListView entries = (ListView) view(thread, R.id.feedback_listview);
        await("the conversation", () -> entries.getAdapter() != null && entries.getChildCount() > 0);
        // A final idle lets the entries' photo grids finish laying out.
        shadowOf(Looper.getMainLooper()).idle();
        return thread;
    }

    /** The album list the host opened, then its first album's pictures. */
    private ImageGridActivity openAlbum(ActivityController<? extends Activity> host) {
        Intent albums = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(TestPicActivity.class.getName(), albums.getComponent().getClassName());
        // The host is stopped, so returnTo's restart follows a stop.
        host.pause().stop();
        TestPicActivity buckets = Robolectric.buildActivity(TestPicActivity.class, albums).setup().get();
        GridView grid = (GridView) view(buckets, R.id.gridview);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the first album, whose pictures the next screen shows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageGridActivity images = Robolectric.buildActivity(ImageGridActivity.class, shadowOf(buckets).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return images;
    }

    private static void pick(ImageGridActivity images, int... picks) {
        GridView choices = (GridView) view(images, R.id.gridview);
        // Each pick clicks the image view inside the tile at that position.
        for (int p : picks) click(choices.getChildAt(p), R.id.image);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on the form, which loads the new photos: tiles counts the add tile too. */
    private static void returnTo(ActivityController<? extends Activity> form, int tiles) {
        form.restart().start().resume();
        GridView grid = (GridView) form.get().findViewById(R.id.noScrollgridview);
        await(tiles + " tiles", () -> grid.getAdapter().getCount() == tiles);
    }

    /** The camera writes a JPEG where it was asked to; the result comes before onRestart (the order the app was written for). */
    private static void takePhoto(ActivityController<? extends Activity> host, int result) throws Exception {
        Intent camera;
        do {
            // Skips started-for-result intents that are not image captures, keeping the camera
            // request itself.
            camera = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // Only a taken shot writes a file; a cancelled one leaves nothing to add.
        if (result == Activity.RESULT_OK) DeviceMedia.shoot(camera);
        host.pause().stop();
        shadowOf(host.get()).receiveResult(camera, result, null);
        host.restart().start().resume();
    }

    /** The add tile, then camera or album in the popup it opens. */
    private static void clickAddTile(View gridView, int source) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) gridView;
        // The add tile is always last: with three items it is at position 2.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        // The add tile opens a popup, and source picks camera or album in it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
    }

    private static View badge(View row) {
        // The badge is a sibling of read_img in that view's parent, so the parent's children are
        // searched for a BadgeView.
        ViewGroup frame = (ViewGroup) view(row, R.id.read_img).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) if (frame.getChildAt(i) instanceof BadgeView) return frame.getChildAt(i);
        throw new AssertionError("no badge");
    }
}
