/*
 * Robolectric tests of the staff side's products: the paged product list with stock warnings and
 * search, a product's SKU and channel rows, editing a SKU's prices and switching sale per channel,
 * then checking what each consumer's market shows. setUp starts a backend, signs in staff and
 * builds the home activity; tearDown restores BProductFragment's static page size and stops the
 * server. The rows helper turns any list into one string per row built from chosen view ids, and
 * products, skus, channels and market apply it to specific screens. The market checks sign in as a
 * consumer, which replaces the staff session, so they come after the staff steps in each test.
 */
package com.evtaza.jobs.enterprise;

import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BProductDetailActivity;
import com.evtaza.activity.BProductFragment;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.bean.BProductBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The staff's products, a product's details, SKU prices and channel sale, as consumers then see them. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseProductTest {
    private BackendServer server;
    private BBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        Intent intent = ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD);
        home = Robolectric.buildActivity(BBaseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Restored because pageSize is static and one test lowers it to 2.
        BProductFragment.pageSize = 20;
        server.stop();
    }

    /** Each row of a list (headers and footers left out), its given views' texts joined by " ". */
    private static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list == null ? null : list.getAdapter();
        // Header and footer rows are skipped, and a null list or adapter gives an empty result so
        // await can poll before the list exists.
        for (int i = a == null ? 0 : list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            View row = a.getView(i, null, list);
            StringBuilder s = new StringBuilder();
            // Texts are joined with single spaces, and an empty text still gets its separator: an
            // empty warning yields "鲜榨橙汁 340 " with a trailing space.
            for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(text(row, id));
            out.add(s.toString());
        }
        return out;
    }

    /** The product tab's view (other tabs use some of the same ids). */
    private View tab() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof BProductFragment) return f.getView();
        return null;
    }

    private List<String> products() {
        // While the product tab is not attached, rows gets null and returns an empty list.
        return rows(tab() == null ? null : (ListView) tab().findViewById(R.id.product_listview), R.id.product_name, R.id.product_num, R.id.product_warning);
    }

    private BProductDetailActivity detail(String productId) {
        Intent intent = new Intent(home, BProductDetailActivity.class).putExtra("productId", productId);
        final BProductDetailActivity d = Robolectric.buildActivity(BProductDetailActivity.class, intent).setup().get();
        // A non-empty product name marks the details as loaded.
        ServerTestSupport.await("product " + productId, () -> text(d, R.id.product_name).length() > 0);
        return d;
    }

    private static List<String> skus(BProductDetailActivity d) {
        return rows(d.findViewById(R.id.lv_product_type), R.id.product_type, R.id.procut_cost, R.id.prodcut_price, R.id.prodcut_stock);
    }

    private static List<String> channels(BProductDetailActivity d) {
        return rows(d.findViewById(R.id.lv_product_channel), R.id.channel_name, R.id.channel_status, R.id.channel_sale, R.id.channel_price);
    }

    /** What the market tab shows a consumer: "name ¥price" per product. */
    private static List<String> market(String account, String password) throws InterruptedException {
        Intent intent = ServerTestSupport.signIn(account, password);
        final UBaseActivity u = Robolectric.buildActivity(UBaseActivity.class, intent).setup().get();
        u.findViewById(R.id.market_layout).performClick();
        // Polls until the market list exists and shows at least one product name.
        ServerTestSupport.await("the market", () -> u.findViewById(R.id.lv_products) != null
                && !rows(u.findViewById(R.id.lv_products), R.id.name_text).isEmpty());
        return rows(u.findViewById(R.id.lv_products), R.id.name_text, R.id.price_text);
    }

    private static void changeChannel(final BProductDetailActivity d, int row, int button, final String status) {
        ListView list = d.findViewById(R.id.lv_product_channel);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
        // Polls until the changed row's text contains the new status, then checks the success
        // toast.
        ServerTestSupport.await(status, () -> channels(d).get(row).contains(status));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsComePageByPageWithStockWarningAndSearch() {
        // Two per page makes the four products arrive on two pages.
        BProductFragment.pageSize = 2;
        home.findViewById(R.id.product_layout).performClick();
        ServerTestSupport.await("first page", () -> products().size() == 2);
        ListView list = tab().findViewById(R.id.product_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ServerTestSupport.await("second page", () -> products().size() == 4);
        // 苹果汁 has 120 in stock against a warning level of 150
        assertEquals(Arrays.asList("鲜榨橙汁 340 ", "天然矿泉水 3000 ", "每日坚果 520 ", "苹果汁 120 库存预警"), products());

        ((EditText) tab().findViewById(R.id.search_edt)).setText("汁");
        // Filtering on "汁" keeps only the products whose name contains it, in list order.
        assertEquals(Arrays.asList("鲜榨橙汁 340 ", "苹果汁 120 库存预警"), products());
        tab().findViewById(R.id.cancel_search_btn).performClick();
        assertEquals(4, products().size());

        // Header count plus 3 is the fourth product, whose id "4" is passed to the detail screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list).findViewById(R.id.productlayout).performClick();
        assertEquals("4", shadowOf(home).getNextStartedActivity().getStringExtra("productId"));

        // a product that comes without its brand or name is told apart from a listed one
        BProductBean.Product bare = new Gson().fromJson("{\"id\": \"1\"}", BProductBean.Product.class);
        // The bare product has the same id "1" as the first listed product, so the inequality
        // shows equality depends on more than the id.
        assertFalse(list.getAdapter().getItem(list.getHeaderViewsCount()).equals(bare));
    }

    @Test
    public void productDetailsShowSkusAndChannels() {
        BProductDetailActivity d = detail("1");
        // Product 1 has no stock warning, so that label reads "".
        assertEquals(Arrays.asList("鲜榨橙汁", "果汁", "12瓶/箱", "", "340"), Arrays.asList(text(d, R.id.product_name),
                text(d, R.id.product_type), text(d, R.id.product_spec), text(d, R.id.product_warning), text(d, R.id.product_num)));
        assertEquals(Arrays.asList("原味 ¥4.00 ¥6.50 300", "少糖 ¥4.20 ¥7.00 40"), skus(d));
        // A channel's price is the SKU price times its sale: 6.50 × 0.9 = 5.85 for the wholesale
        // channel, 6.50 × 1.0 = 6.50 for retail.
        assertEquals(Arrays.asList("批发渠道 销售中 0.9 ¥5.85", "零售渠道 销售中 1.0 ¥6.50"), channels(d));
        assertEquals("库存预警", text(detail("4"), R.id.product_warning));
    }

    @Test
    public void editingASkuPriceChangesWhatTheChannelPays() throws InterruptedException {
        final BProductDetailActivity d = detail("1");
        ListView list = d.findViewById(R.id.lv_product_type);
        // Row 0 is the 原味 SKU; its edit button opens the price popup.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup opens prefilled with the SKU's current price.
        assertEquals("6.50", ((EditText) popup.getContentView().findViewById(R.id.price)).getText().toString());
        ((EditText) popup.getContentView().findViewById(R.id.minprice)).setText("3.00");
        ((EditText) popup.getContentView().findViewById(R.id.price)).setText("5.00");
        popup.getContentView().findViewById(R.id.confirmbtn).performClick();
        // Cost 3.00 and price 5.00 both show in the row once the server accepts the edit.
        ServerTestSupport.await("the new price", () -> skus(d).get(0).equals("原味 ¥3.00 ¥5.00 300"));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!popup.isShowing());

        // the cheapest SKU sets the list price; channel 1 gets 10% off
        assertTrue(market(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD).contains("鲜榨橙汁 ¥4.50"));
        // The new cheapest price is 5.00, so channel 1 sees 5.00 × 0.9 = 4.50 and the retail
        // consumer, at 1.0, sees 5.00.
        assertTrue(market(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD).contains("鲜榨橙汁 ¥5.00"));
    }

    @Test
    public void salePerChannelDecidesWhoSeesTheProduct() throws InterruptedException {
        // the market opens on the first brand, 饮料, which holds products 1, 2 and 4
        changeChannel(detail("4"), 0, R.id.channel_open, "批发渠道 销售中");
        // Row 0 is the wholesale channel: product 4 was put on sale there and product 1 is taken
        // off it.
        changeChannel(detail("1"), 0, R.id.channel_close, "批发渠道 停售");

        // The rows are joined with "|" so a failing assertion prints the whole market list as its
        // message.
        String wholesale = String.join("|", market(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD));
        assertTrue(wholesale, !wholesale.contains("鲜榨橙汁") && wholesale.contains("苹果汁") && wholesale.contains("天然矿泉水"));
        String retail = String.join("|", market(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD));
        assertTrue(retail, retail.contains("鲜榨橙汁") && retail.contains("苹果汁"));
    }
}
