/*
 * Drives the consumer home screen in Robolectric against a fresh local backend per test and checks
 * what the server's home configuration produces: an auto-playing banner, a six-entry function
 * grid, a promotion block and three product grids, with empty sections hidden. openHome signs in,
 * builds UBaseActivity and waits for the function grid to fill, and the other helpers read grids,
 * click entries and check the result. next() pops the intent each click started, in click order,
 * and shown() reports which tab fragment is visible once the main looper is idle. One test also
 * checks that destroying the home screen unregisters its push receiver.
 */
package com.evtaza.jobs.catalog;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UEnterpriseActivity;
import com.evtaza.activity.UHomePageFragment;
import com.evtaza.activity.UMarketFragment;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.UProductListActivity;
import com.evtaza.activity.WebViewActivity;
import com.evtaza.bean.UProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The consumer's home tab as the server configures it, and where its actions lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private BackendServer server;
    /**
     * Null until openHome runs, so every helper that reads views needs openHome called first.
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

    /** Signs in, opens the consumer home and waits for C_Home to be shown. */
    private void openHome(String account, String password) {
        Intent home = ServerTestSupport.signIn(account, password);
        host = Robolectric.buildActivity(UBaseActivity.class, home).setup().get();
        final GridView functions = host.findViewById(R.id.function_gridview);
        // The function grid filling is taken as the sign that the C_Home answer has been applied
        // to the whole page.
        await("the home page", () -> functions.getAdapter().getCount() > 0);
    }

    private List<String> names(int gridId) {
        GridView grid = host.findViewById(gridId);
        List<String> out = new ArrayList<>();
        // The adapter's items are UProduct.Product, so names are read from the data without
        // building row views.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((UProduct.Product) grid.getAdapter().getItem(i)).getName());
        return out;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start, and null means the last click started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue("a screen was started", intent != null);
        return intent;
    }

    private void clickFunction(int index) {
        GridView grid = host.findViewById(R.id.function_gridview);
        // The click listener sits on the chs_parent view inside the item, so the item view is
        // built for the index and that child is clicked, not the grid row.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.chs_parent).performClick();
    }

    private boolean shown(Class<?> tab) {
        // Tab switches run as fragment transactions, so the looper is idled before hidden states
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given class decides; if none has been added the tab counts
            // as not shown.
            if (tab.isInstance(f)) return !f.isHidden();
        }
        return false;
    }

    private void assertList(Intent intent, String res, String title) {
        assertEquals(UProductListActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen is told which server call to load through "res" and which title to show
        // through "title".
        assertEquals(res, intent.getStringExtra("res"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void homeShowsBannerFunctionsPromotionsAndThreeProductSections() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);

        ViewGroup banner = host.findViewById(R.id.auto_play_pic_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = banner.findViewById(R.id.item_viewPager);
        // Two indicator dots mean the server sent two banners.
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.item_point_container)).getChildCount());
        int first = pager.getCurrentItem();
        // Advancing the clock by 3 seconds must move the pager exactly one page, from first to
        // first + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the banner moves on every 3 s", first + 1, pager.getCurrentItem());

        GridView functions = host.findViewById(R.id.function_gridview);
        assertEquals(6, functions.getAdapter().getCount());
        // Index 1 is 我的收藏, the same order clickFunction relies on below.
        assertEquals("我的收藏", text(functions.getAdapter().getView(1, null, functions), R.id.tv_title));

        // Of the three promotion layouts only the three-image one is visible; its iv_sales3_1 to
        // iv_sales3_3 are clicked in a later test.
        assertEquals(View.VISIBLE, host.findViewById(R.id.sales3).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.sales1).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.sales2).getVisibility());

        // 企业热卖: best sellers first; 热卖商品: the channel's discounted products; 新品上架: newest first
        assertEquals("[天然矿泉水, 鲜榨橙汁, 每日坚果]", names(R.id.product_gridview).toString());
        assertEquals("[鲜榨橙汁]", names(R.id.sales_gridview).toString());
        assertEquals("[每日坚果, 鲜榨橙汁, 天然矿泉水]", names(R.id.newproduct_gridview).toString());
        GridView sales = host.findViewById(R.id.sales_gridview);
        View row = sales.getAdapter().getView(0, null, sales);
        // The current price ¥5.85 is 90% of the crossed-out ¥6.50.
        assertEquals("¥5.85", text(row, R.id.price_text));
        assertEquals("¥6.50", text(row, R.id.tv_old_price));
        assertEquals("12瓶/箱", text(row, R.id.weight_text));
        assertEquals("已售320", text(row, R.id.sales_valume));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_sales).getVisibility());
    }

    @Test
    public void closedHomeStopsListeningForPushes() {
        Intent home = ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        // The activity is driven through pause, stop and destroy, and only the end state is
        // checked: no MessageReceiver is left registered.
        Robolectric.buildActivity(UBaseActivity.class, home).setup().pause().stop().destroy();
        assertFalse(ServerTestSupport.registered(UBaseActivity.MessageReceiver.class));
    }

    @Test
    public void sectionsWithoutProductsAreHidden() {
        // the retail channel has no discounts, so 热卖商品 is empty; 苹果汁 is on sale only there
        openHome(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD);
        // An empty 热卖商品 list hides both its header and grid, while the 企业热卖 header stays visible.
        assertEquals(View.GONE, host.findViewById(R.id.rl_sales).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.sales_gridview).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_sell).getVisibility());
        // 苹果汁 exists only in this channel and is its newest product, so it leads 新品上架.
        assertEquals("[苹果汁, 鲜榨橙汁, 天然矿泉水]", names(R.id.newproduct_gridview).toString());
    }

    @Test
    public void everyKindOfServerActionOpensItsScreen() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        ViewPager pager = host.findViewById(R.id.item_viewPager);

        // banner 1: product (3); banner 2: web page (1), shown in WebViewActivity
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent product = next();
        assertEquals(UProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("ProductId"));
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "page/enterprise/1", page.getStringExtra("Url"));
        // WebViewActivity is built from the same intent to check that it shows the 企业介绍 title and
        // loads that address.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("企业介绍", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals(server.baseUrl() + "page/enterprise/1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // promotions: brand (4) opens the market on that brand, new arrivals (7), market (10)
        host.findViewById(R.id.iv_sales3_1).performClick();
        // A brand promotion switches tabs in place and starts no activity; the market list is then
        // limited to the brand's single product.
        assertTrue(shown(UMarketFragment.class));
        final ListView products = host.findViewById(R.id.lv_products);
        await("the brand's products", () -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
        assertEquals("每日坚果", ((UProduct.Product) products.getAdapter().getItem(0)).getName());
        assertEquals(1, products.getAdapter().getCount());
        // Switching back to the home tab before each promotion click makes the next ids resolve to
        // the home tab's views.
        host.findViewById(R.id.homepage_layout).performClick();
        assertTrue(shown(UHomePageFragment.class));
        host.findViewById(R.id.iv_sales3_2).performClick();
        assertList(next(), "C_NewProduct", "新品上架");
        host.findViewById(R.id.iv_sales3_3).performClick();
        assertTrue(shown(UMarketFragment.class));
        host.findViewById(R.id.homepage_layout).performClick();
        // Clicking the header also switches to the market tab.
        host.findViewById(R.id.rl_sales).performClick(); // the 热卖商品 header leads there too
        assertTrue(shown(UMarketFragment.class));
        host.findViewById(R.id.homepage_layout).performClick();

        // function grid: new arrivals (7), collection (8), recently bought (9), enterprise (6), market (10), browser (2)
        clickFunction(0);
        assertList(next(), "C_NewProduct", "新品上架");
        clickFunction(1);
        assertList(next(), "C_CollectionList", "我的收藏");
        clickFunction(2);
        assertList(next(), "C_History", "最近购买");
        clickFunction(3);
        Intent enterprise = next();
        assertEquals(UEnterpriseActivity.class.getName(), enterprise.getComponent().getClassName());
        // orderUrl is present but empty for this entry.
        assertEquals("", enterprise.getStringExtra("orderUrl"));
        clickFunction(4);
        // Both states are checked because the switch must hide the home tab, not only show the
        // market over it.
        assertTrue(shown(UMarketFragment.class));
        assertFalse(shown(UHomePageFragment.class));
        clickFunction(5);
        Intent browser = next();
        // The browser entry hands the page to an outside viewer with ACTION_VIEW instead of
        // WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "page/enterprise/1", browser.getDataString());
        // No start remains queued, so no click in this test started more screens than the ones
        // already taken with next().
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void enterpriseProfileShowsThePageTheServerNames() {
        openHome(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        clickFunction(3);
        // The profile is built from the intent started by function entry 3, whose orderUrl is
        // empty.
        final UEnterpriseActivity profile = Robolectric.buildActivity(UEnterpriseActivity.class, next()).setup().get();
        assertEquals("企业风采", ((TextView) profile.findViewById(R.id.title_text)).getText().toString());
        final WebView web = profile.findViewById(R.id.webview);
        // The address arrives after the screen is set up, so the test waits for the web view's
        // first load.
        await("the enterprise page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "page/enterprise/1", shadowOf(web).getLastLoadedUrl());
        // The screen must neither close nor show a toast while loading the page.
        assertFalse(profile.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
