/*
 * Checks the market tab of UBaseActivity against a fresh backend per test: brand and sub-brand
 * navigation in an expandable list, sorting by sales and price with their arrow icons, the filter
 * drawer sending tag and price filters to the server, and the product comparators on their own.
 * openMarket signs in, switches tabs, idles the looper and waits for the product list. market()
 * looks views up inside the UMarketFragment's view, because the home tab uses the same ids. Sort
 * direction lives in the static fields UBean.mSalesSorting and mPriceSorting, which the
 * comparators read, so tearDown sets both back to 0 after every test.
 */
package com.evtaza.jobs.catalog;

import static com.evtaza.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UMarketFragment;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.UScreeningFragment;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UProduct;
import com.evtaza.util.ProductComparators;
import com.evtaza.view.LoadingDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** The market tab's brands, sorting and the filter drawer, and the rules beneath them. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {
    private BackendServer server;
    private UBaseActivity host;
    /**
     * Set by openMarket; shown() and the tests read the list through it.
     */
    private ListView products;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The fields are static and are changed both by the tab and by
        // comparatorsOrderSalesAndPricesAsNumbers, so they are reset to keep one test's direction
        // out of the next.
        UBean.mSalesSorting = 0;
        UBean.mPriceSorting = 0;
    }

    /** Signs in and switches to the market tab, waiting for its first list. */
    private void openMarket(String account, String password) {
        Intent home = ServerTestSupport.signIn(account, password);
        host = Robolectric.buildActivity(UBaseActivity.class, home).setup().get();
        host.findViewById(R.id.market_layout).performClick();
        // The tab switch is a fragment transaction, so it must be applied before market() searches
        // the fragments.
        shadowOf(Looper.getMainLooper()).idle();
        products = market(R.id.lv_products);
        await("the market list", () -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
    }

    /** A view of the market tab (the home tab has views with the same ids). */
    private <T extends View> T market(int id) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Only the market fragment's own view is searched, so an id shared with the home tab
            // cannot match there.
            if (f instanceof UMarketFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no market tab");
    }

    private String shown() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < products.getAdapter().getCount(); i++) out.add(((UProduct.Product) products.getAdapter().getItem(i)).getName());
        return out.toString();
    }

    private int arrow(int row, int icon) {
        ImageView v = market(row).findViewById(icon);
        // getCreatedFromResId gives the drawable resource the arrow shows, compared against the
        // paixu_* ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private UScreeningFragment drawer() {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof UScreeningFragment) return (UScreeningFragment) f;
        }
        throw new AssertionError("no filter drawer");
    }

    /** Taps a tag of the default grid (group -1) or of a further group in the drawer. */
    private void tapTag(int group, int index) {
        View d = drawer().getView();
        final GridView defaults = d.findViewById(R.id.gv_default_tags);
        // The drawer loads its tags asynchronously, so clicks wait for the default grid to fill.
        await("the drawer's tags", () -> defaults.getAdapter().getCount() > 0);
        GridView grid = defaults;
        if (group >= 0) {
            ListView groups = d.findViewById(R.id.lv_taglist);
            // For a group of 0 or more, that group's row is built through the list adapter and its
            // inner grid is used instead of the defaults.
            grid = groups.getAdapter().getView(group, null, groups).findViewById(R.id.gv_taglist);
        }
        // The click listener is on tv_tag inside the item view.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.tv_tag).performClick();
    }

    /** Types the prices, confirms, and waits until the filtered list (or the no-result dialog) is there. */
    private void filter(String min, String max) {
        final View d = drawer().getView();
        ((EditText) d.findViewById(R.id.et_minprice)).setText(min);
        ((EditText) d.findViewById(R.id.et_maxprice)).setText(max);
        // The dialog from before confirming is kept so the wait can tell a new dialog from an old
        // one.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_sure).performClick();
        // "筛选中..." shows until the answer: then either the list or the no-result dialog
        await("the filter's answer", () -> {
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            // While the loading dialog is showing, true != true gives false; once it is dismissed,
            // true != false ends the wait, and a showing no-result dialog ends it through false !=
            // true.
            return latest != before && (latest instanceof LoadingDialog) != latest.isShowing();
        });
    }

    private void resetDrawer() {
        drawer().getView().findViewById(R.id.tv_reset).performClick();
    }

    @Test
    public void marketGroupsProductsIntoBrandsAndSubBrands() {
        openMarket(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        ExpandableListView brands = market(R.id.lv_brands);
        // Two brands, the first opened at start with two sub-brands.
        assertEquals(2, brands.getExpandableListAdapter().getGroupCount());
        assertTrue("the first brand is open", brands.isGroupExpanded(0));
        assertEquals(2, brands.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("[鲜榨橙汁, 天然矿泉水]", shown());
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("¥5.85", ((TextView) row.findViewById(R.id.price_text)).getText().toString());
        assertEquals("¥6.50", ((TextView) row.findViewById(R.id.tv_old_price)).getText().toString());
        assertEquals("已售320", ((TextView) row.findViewById(R.id.sales_valume)).getText().toString());

        // a sub-brand row (饮料 > 饮用水), then the other brand's header (零食)
        brands.performItemClick(null, 2, 0);
        assertEquals("[天然矿泉水]", shown());
        View header = brands.getExpandableListAdapter().getGroupView(1, false, null, brands);
        assertEquals("零食", ((TextView) header.findViewById(R.id.tv_group)).getText().toString());
        header.findViewById(R.id.tv_group).performClick();
        assertTrue(brands.isGroupExpanded(1));
        // Opening 零食 closes 饮料, so only one brand is open at a time.
        assertFalse(brands.isGroupExpanded(0));
        assertEquals("[每日坚果]", shown());

        // a row opens the product's details
        products.getAdapter().getView(0, null, products).findViewById(R.id.product_layout).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(UProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("ProductId"));

        // shown again, the tab starts from the cached first brand
        host.findViewById(R.id.homepage_layout).performClick();
        host.findViewById(R.id.market_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the tab shows the cached first brand's products again, not the 零食 list
        // chosen last.
        assertEquals("[鲜榨橙汁, 天然矿泉水]", shown());
    }

    @Test
    public void sortingBySalesAndPriceReordersTheListAndResetRestoresIt() {
        // the retail channel has three drinks: 鲜榨橙汁 (sold 320, ¥6.50), 天然矿泉水 (860, ¥1.50), 苹果汁 (0, ¥5.00)
        openMarket(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD);
        assertEquals("[鲜榨橙汁, 天然矿泉水, 苹果汁]", shown());
        // The first sales click sorts ascending, 0, 320, 860, with the up arrow; the second sorts
        // descending with the down arrow.
        market(R.id.rl_sales).performClick();
        assertEquals("[苹果汁, 鲜榨橙汁, 天然矿泉水]", shown());
        assertEquals(R.drawable.paixu_shang, arrow(R.id.rl_sales, R.id.iv_sales));
        market(R.id.rl_sales).performClick();
        assertEquals("[天然矿泉水, 鲜榨橙汁, 苹果汁]", shown());
        assertEquals(R.drawable.paixu_xia, arrow(R.id.rl_sales, R.id.iv_sales));

        // A price click sorts by ¥1.50, ¥5.00, ¥6.50 and puts the sales arrow back to its default
        // icon.
        market(R.id.rl_price).performClick();
        assertEquals("[天然矿泉水, 苹果汁, 鲜榨橙汁]", shown());
        assertEquals(R.drawable.paixu_moren, arrow(R.id.rl_sales, R.id.iv_sales));
        assertEquals(R.drawable.paixu_shang, arrow(R.id.rl_price, R.id.iv_price));
        market(R.id.rl_price).performClick();
        assertEquals("[鲜榨橙汁, 苹果汁, 天然矿泉水]", shown());
        // A third click returns to ascending, so the price sort toggles between two directions and
        // never back to unsorted.
        market(R.id.rl_price).performClick();
        assertEquals("[天然矿泉水, 苹果汁, 鲜榨橙汁]", shown());

        // the order holds for another sub-brand (果汁), then reset goes back to product ids
        ExpandableListView brands = market(R.id.lv_brands);
        // Flat position 1 is the first sub-brand of the open brand, 果汁, and the ascending price
        // order still applies to it: ¥5.00 before ¥6.50.
        brands.performItemClick(null, 1, 0);
        assertEquals("[苹果汁, 鲜榨橙汁]", shown());
        // Reset orders by product id and puts the price arrow back to its default icon.
        market(R.id.tv_reset).performClick();
        assertEquals("[鲜榨橙汁, 苹果汁]", shown());
        assertEquals(R.drawable.paixu_moren, arrow(R.id.rl_price, R.id.iv_price));
    }

    @Test
    public void theDrawerFiltersByTagAndPriceThroughTheServer() {
        openMarket(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        market(R.id.rl_screening).performClick();
        // tapTag waits for the drawer's tags, so the counts below are read after they have loaded.
        tapTag(0, 0); // 包装 > 瓶装
        View d = drawer().getView();
        GridView defaults = d.findViewById(R.id.gv_default_tags);
        ListView groups = d.findViewById(R.id.lv_taglist);
        assertEquals("default group 推荐: 新品, 爆款", 2, defaults.getAdapter().getCount());
        assertEquals("further group 包装", 1, groups.getAdapter().getCount());
        // Only a lower bound of 2 with 瓶装 chosen: 鲜榨橙汁 at ¥5.85 passes and 天然矿泉水 at ¥1.50 does
        // not.
        filter("2", "");
        assertEquals("[鲜榨橙汁]", shown());
        // While a filter result is shown, the 筛选 label turns black and the brand list is hidden.
        assertEquals(Color.BLACK, ((TextView) market(R.id.tv_screening)).getCurrentTextColor());
        assertEquals(View.GONE, market(R.id.lv_brands).getVisibility());

        // Going back to the brands restores the first brand's products and hides the back bar.
        market(R.id.ll_back_brand).performClick();
        assertEquals(View.VISIBLE, market(R.id.lv_brands).getVisibility());
        assertEquals(View.GONE, market(R.id.ll_back_brand).getVisibility());
        assertEquals("[鲜榨橙汁, 天然矿泉水]", shown());

        // no match: the list stays, a dialog says so
        tapTag(0, 1); // 包装 > 袋装 as well
        // Both packaging tags with a maximum of 1 match nothing, since the cheapest product costs
        // ¥1.50, so the previous list stays under the no-result dialog.
        filter("", "1");
        assertEquals("当前筛选无结果，请重新筛选", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("[鲜榨橙汁, 天然矿泉水]", shown());
    }

    @Test
    public void tagsOfOneGroupWidenAndGroupsAndPriceBoundsNarrow() {
        openMarket(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        tapTag(-1, 0); // 推荐 > 新品 (每日坚果)
        tapTag(-1, 1); // 推荐 > 爆款 (鲜榨橙汁)
        filter("", "");
        // Tags within one group are OR'ed: 新品 adds 每日坚果 and 爆款 adds 鲜榨橙汁.
        assertEquals("[鲜榨橙汁, 每日坚果]", shown());
        tapTag(0, 1); // and 包装 > 袋装
        filter("", "");
        // A tag from another group is AND'ed with the first group, leaving only the product that
        // is both new and 袋装.
        assertEquals("[每日坚果]", shown());

        // prices ¥5.85, ¥1.50, ¥3.50: both bounds count, a reversed range is read the other way round
        resetDrawer();
        // Both bounds are inclusive: 3.5 to 5.85 keeps ¥3.50 and ¥5.85, 0 to 2 keeps ¥1.50, and
        // 5.85 to 3.5 is read as 3.5 to 5.85.
        filter("3.5", "5.85");
        assertEquals("[鲜榨橙汁, 每日坚果]", shown());
        filter("0", "2");
        assertEquals("[天然矿泉水]", shown());
        filter("5.85", "3.5");
        assertEquals("[鲜榨橙汁, 每日坚果]", shown());

        // nothing chosen: no request, nothing changes
        resetDrawer();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        drawer().getView().findViewById(R.id.tv_sure).performClick();
        // With the drawer reset, confirming opens no loading dialog and the list keeps the last
        // filtered result.
        assertTrue("no \"筛选中...\"", before == ShadowDialog.getLatestDialog());
        assertEquals("[鲜榨橙汁, 每日坚果]", shown());
    }

    @Test
    public void comparatorsOrderSalesAndPricesAsNumbers() {
        Gson gson = new Gson();
        List<UProduct.Product> list = new ArrayList<>();
        // sales_valume is a string: compared as text "1000" < "150" < "99", but as numbers 99 <
        // 150 < 1000.
        for (String p : Arrays.asList("{id:3,sales_valume:'99',sort_price:10.5}", "{id:1,sales_valume:'1000',sort_price:9.9}",
                "{id:2,sales_valume:'150',sort_price:100}")) {
            list.add(gson.fromJson(p, UProduct.Product.class));
        }
        UBean.mSalesSorting = 1;
        Collections.sort(list, new ProductComparators.SalesComparator());
        // With direction 1 sales sort ascending, 99, 150, 1000, giving ids 3, 2, 1; -1 reverses
        // that.
        assertEquals(Arrays.asList(3, 2, 1), ids(list));
        UBean.mSalesSorting = -1;
        Collections.sort(list, new ProductComparators.SalesComparator());
        assertEquals(Arrays.asList(1, 2, 3), ids(list));
        UBean.mPriceSorting = 1;
        Collections.sort(list, new ProductComparators.PriceComparator());
        // Prices 9.9, 10.5, 100 give ids 1, 3, 2 with direction 1 and the reverse with -1.
        assertEquals(Arrays.asList(1, 3, 2), ids(list));
        UBean.mPriceSorting = -1;
        Collections.sort(list, new ProductComparators.PriceComparator());
        assertEquals(Arrays.asList(2, 3, 1), ids(list));
        // The id comparator ignores both direction fields.
        Collections.sort(list, new ProductComparators.ProductIdComparator());
        assertEquals(Arrays.asList(1, 2, 3), ids(list));
    }

    private static List<Integer> ids(List<UProduct.Product> list) {
        List<Integer> out = new ArrayList<>();
        for (UProduct.Product p : list) out.add(p.getId());
        return out;
    }
}
