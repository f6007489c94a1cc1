/*
 * Drives the consumer's product screens under Robolectric against a BackendServer that is started
 * for each test and stopped after it. Each test signs in through ServerTestSupport and builds the
 * home activity. It then builds each next screen from the intent the previous one started: themed
 * list, then product details. The helpers share the host field, so openHome must run before
 * openList or any tap on the home grids. Every check on server data first waits through await on a
 * view, dialog or toast condition, because the screens fill in only when the server answers.
 */
package com.evtaza.jobs.catalog;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.UProductListActivity;
import com.evtaza.bean.UProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Themed lists, product details and the collection, as the server stores them. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Set by openHome; openList and the details test click its views and read the intents it
     * started, so it stays null until openHome runs.
     */
    private UBaseActivity host;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openHome(String account, String password) {
        // signIn gives the intent the home activity is built with, and setup() carries the
        // activity through create, start and resume.
        host = Robolectric.buildActivity(UBaseActivity.class, ServerTestSupport.signIn(account, password)).setup().get();
        final GridView functions = host.findViewById(R.id.function_gridview);
        // The function grid fills only after the server answers, so its tiles cannot be tapped
        // until the adapter holds at least one item.
        await("the home page", () -> functions.getAdapter().getCount() > 0);
    }

    /** Taps a home tile (header or function) and opens the themed list it starts. */
    private ActivityController<UProductListActivity> openList(int headerId, int function) {
        // A negative function means tap the header view headerId; otherwise headerId is ignored
        // and tile number function is tapped, so openList(0, 1) taps the second tile.
        if (function < 0) {
            host.findViewById(headerId).performClick();
        } else {
            GridView grid = host.findViewById(R.id.function_gridview);
            // getView builds a fresh row for that position, and clicking its chs_parent runs the
            // tile's listener, which starts the list activity from host.
            grid.getAdapter().getView(function, null, grid).findViewById(R.id.chs_parent).performClick();
        }
        // Robolectric records started activities instead of launching them, so the list is built
        // by hand from the intent host last started.
        ActivityController<UProductListActivity> list = Robolectric.buildActivity(UProductListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        awaitList(list.get());
        return list;
    }

    /** Waits for the list screen's answer ("加载中..." gone). */
    private static void awaitList(final UProductListActivity list) {
        // Reads whichever dialog was shown last, so this relies on the list screen having opened
        // its loading dialog during setup.
        await("the themed list", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String names(UProductListActivity list) {
        ListView lv = list.findViewById(R.id.lv_collection);
        List<String> out = new ArrayList<>();
        // Each item is cast to UProduct.Product, and the joined form, such as "[A, B]", lets one
        // assert check both the names and their order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((UProduct.Product) lv.getAdapter().getItem(i)).getName());
        return out.toString();
    }

    private UProductDetailsActivity openDetails(Intent intent) {
        final UProductDetailsActivity details = Robolectric.buildActivity(UProductDetailsActivity.class, intent).setup().get();
        // content_layout turns visible only once the details have loaded, so its visibility is the
        // signal to go on.
        await("the product details", () -> details.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Taps 收藏 / 已收藏 and waits for the answer's toast. */
    private static void tapCollection(UProductDetailsActivity details) {
        // Counting toasts before the tap lets the wait see a new toast even when its text repeats
        // an earlier one, as the second 取消成功。 does.
        final int before = ShadowToast.shownToastCount();
        details.findViewById(R.id.cll_collection).performClick();
        await("the collection answer", () -> ShadowToast.shownToastCount() > before);
    }

    @Test
    public void themedListsComeFromTheServer() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        // rl_sell with -1 taps the header view, not a grid tile.
        UProductListActivity hot = openList(R.id.rl_sell, -1).get();
        assertEquals("企业热卖", text(hot, R.id.tv_collection));
        assertEquals("[天然矿泉水, 鲜榨橙汁, 每日坚果]", names(hot));
        assertEquals("[每日坚果, 鲜榨橙汁, 天然矿泉水]", names(openList(R.id.rl_newproduct, -1).get()));
        // Function tile 1 opens the consumer's collection, which holds only 天然矿泉水 at the start.
        assertEquals("[天然矿泉水]", names(openList(0, 1).get()));
        UProductListActivity bought = openList(0, 2).get();
        assertEquals("最近购买", text(bought, R.id.tv_collection));
        assertEquals("[鲜榨橙汁, 天然矿泉水, 每日坚果]", names(bought));

        ListView lv = bought.findViewById(R.id.lv_collection);
        // Row 2 is 每日坚果 by the order asserted above, and its tap starts details with ProductId 3.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_parent).performClick();
        assertEquals("3", shadowOf(bought).getNextStartedActivity().getStringExtra("ProductId"));
    }

    @Test
    public void detailsShowPicturesPricesPromotionsAndTheDetailPage() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        GridView sales = host.findViewById(R.id.sales_gridview);
        // The first tile of the sales grid opens the details of 鲜榨橙汁, as the asserts below show.
        sales.getAdapter().getView(0, null, sales).findViewById(R.id.chs_parent).performClick();
        UProductDetailsActivity details = openDetails(shadowOf(host).getNextStartedActivity());

        assertEquals("名称：鲜榨橙汁", text(details, R.id.name_text));
        assertEquals("12瓶/箱", text(details, R.id.weight_text));
        assertEquals("已售320", text(details, R.id.sales_valume));
        assertEquals("¥5.85", text(details, R.id.price_text));
        assertEquals("¥6.50", text(details, R.id.tv_old_price));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_old_price).getVisibility());
        assertEquals("100%纯果汁", text(details, R.id.tv_remark));
        ViewGroup promotions = details.findViewById(R.id.saleslist_parent);
        assertEquals(1, promotions.getChildCount());
        assertEquals("单笔订单满10赠本品1份", ((TextView) ((ViewGroup) promotions.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("请选择商品属性", text(details, R.id.attribute_text));
        assertEquals("收藏", text(details, R.id.tv_collection));
        ViewGroup pictures = details.findViewById(R.id.auto_play_pic_container);
        // item_point_container holds one point per picture, so two points mean two pictures.
        assertEquals(2, ((ViewGroup) pictures.findViewById(R.id.item_point_container)).getChildCount());
        // The detail page is loaded into the WebView from the server's base URL plus
        // page/product/1.
        assertEquals(server.baseUrl() + "page/product/1", shadowOf((WebView) details.findViewById(R.id.wb_detail)).getLastLoadedUrl());

        // the SKU panel offers the product's standards
        details.findViewById(R.id.attribute_text).performClick();
        // The tap on attribute_text above opened this panel, so it is the latest dialog.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("鲜榨橙汁", ((TextView) panel.findViewById(R.id.product_name)).getText().toString());
        ViewGroup standards = panel.findViewById(R.id.ll_stan_group);
        assertTrue(standards.getChildCount() > 0);
    }

    @Test
    public void aProductOffSaleInTheChannelShowsTheServersError() {
        // Only the signed-in session is needed here; the returned intent is unused and product 4
        // is opened directly.
        ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        final int toasts = ShadowToast.shownToastCount();
        final UProductDetailsActivity details = Robolectric.buildActivity(UProductDetailsActivity.class,
                new Intent().putExtra("ProductId", "4")).setup().get();
        await("the error", () -> ShadowToast.shownToastCount() > toasts);
        // The server refuses product 4 for this channel, and its message is shown as a toast while
        // content_layout stays GONE.
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void collectingAndUncollectingChangesMyCollection() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        // The controller is kept, not only the activity, so the same list can be paused and
        // resumed to reload it.
        ActivityController<UProductListActivity> mine = openList(0, 1);
        assertEquals("[天然矿泉水]", names(mine.get()));

        // collect 鲜榨橙汁 from its details
        UProductDetailsActivity orange = openDetails(new Intent().putExtra("ProductId", "1"));
        tapCollection(orange);
        assertEquals("收藏成功。", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", text(orange, R.id.tv_collection));
        // Pausing and resuming makes the list ask the server again; awaitList then waits for that
        // reload's dialog to close.
        mine.pause().resume();
        awaitList(mine.get());
        assertEquals("[天然矿泉水, 鲜榨橙汁]", names(mine.get()));

        // un-collect both from the list's own rows
        for (int i = 0; i < 2; i++) {
            ListView lv = mine.get().findViewById(R.id.lv_collection);
            // Row 0 each time, because after the first product leaves the collection and the list
            // reloads, the other one moves up to row 0.
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_parent).performClick();
            UProductDetailsActivity details = openDetails(shadowOf(mine.get()).getNextStartedActivity());
            assertEquals("已收藏", text(details, R.id.tv_collection));
            tapCollection(details);
            assertEquals("取消成功。", ShadowToast.getTextOfLatestToast());
            assertEquals("收藏", text(details, R.id.tv_collection));
            mine.pause().resume();
            awaitList(mine.get());
        }
        // With both products un-collected, the empty state shows 没有商品哦 instead of rows.
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.load_failure_layout).getVisibility());
        assertEquals("没有商品哦", text(mine.get(), R.id.tv_load_failure));
        // the message lies over the rows of before
        View failure = mine.get().findViewById(R.id.load_failure_layout), rows = mine.get().findViewById(R.id.refresh_view);
        ViewGroup parent = (ViewGroup) rows.getParent();
        // A later child of the same parent is drawn on top, and at least the rows' size means the
        // message covers them.
        assertTrue(failure.getParent() == parent && parent.indexOfChild(failure) > parent.indexOfChild(rows));
        assertTrue(failure.getHeight() >= rows.getHeight() && failure.getWidth() >= rows.getWidth());
    }
}
