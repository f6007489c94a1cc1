/*
 * Exercises the search screen that the market tab opens, with a retail-channel consumer signed in
 * against a BackendServer started for each test. setUp opens the market tab, waits for its
 * products, then taps the search bar and builds USearchActivity from the started intent. The
 * intent is kept so a test can build the screen a second time. Each assert follows setText with no
 * wait, so the results and the keyword history are read right after typing. The history is read
 * back through ProductDb.queryProducts to check which keywords were kept and in what order.
 */
package com.evtaza.jobs.catalog;

import static com.evtaza.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UMarketFragment;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.USearchActivity;
import com.evtaza.bean.RecordMsg;
import com.evtaza.bean.UProduct;
import com.evtaza.config.ProductDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Searching the market's products by name, with the history kept in RECORD.db. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer server;
    private UBaseActivity host;
    /**
     * Kept so the search screen can be built again and show the history left by the first one.
     */
    private Intent searchIntent;
    private USearchActivity search;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // the retail channel's market: 鲜榨橙汁, 天然矿泉水, 苹果汁
        host = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER2, ServerTestSupport.CONSUMER2_PASSWORD)).setup().get();
        host.findViewById(R.id.market_layout).performClick();
        // Running the main looper's queued work lets the tab switch finish before the market
        // fragment's view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView products = market().findViewById(R.id.lv_products);
        // The adapter can still be null before the market's answer arrives, so both conditions are
        // checked.
        await("the market list", () -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
        market().findViewById(R.id.search_layout).performClick();
        // The search bar's tap is checked to start USearchActivity before that intent is used to
        // build it.
        searchIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(USearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        search = Robolectric.buildActivity(USearchActivity.class, searchIntent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View market() {
        // The market fragment is found by type because lv_products and search_layout live in its
        // view.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof UMarketFragment) return f.getView();
        }
        throw new AssertionError("no market tab");
    }

    private void type(String keyword) {
        ((EditText) search.findViewById(R.id.edit)).setText(keyword);
    }

    private int visible(int id) {
        return search.findViewById(id).getVisibility();
    }

    private String results() {
        ListView list = search.findViewById(R.id.productListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((UProduct.Product) list.getAdapter().getItem(i)).getName());
        return out.toString();
    }

    private List<String> history() {
        List<String> out = new ArrayList<>();
        // A new ProductDb is opened on each call, so every read sees what the screen has stored so
        // far.
        for (RecordMsg r : new ProductDb(search).queryProducts()) out.add(r.getMsg());
        return out;
    }

    @Test
    public void searchListsMatchesAndKeepsTheKeywordForNextTime() {
        // With no keyword kept yet, searchbefor is the view that shows.
        assertEquals("no history yet", View.VISIBLE, visible(R.id.searchbefor));
        type("汁");
        assertEquals(View.VISIBLE, visible(R.id.result_layout));
        // 汁 matches two of the three market products, and the count appears inside the result
        // text.
        assertEquals("搜索结果共“2”条", ((TextView) search.findViewById(R.id.result_num)).getText().toString());
        assertEquals("[鲜榨橙汁, 苹果汁]", results());

        // Clearing the box swaps the results for the history, where the matched 汁 is the first
        // tag.
        type("");
        assertEquals(View.VISIBLE, visible(R.id.record_layout));
        ViewGroup tags = search.findViewById(R.id.record_textlayout);
        assertEquals("汁", ((TextView) tags.getChildAt(0)).getText().toString());

        // 咖啡 matches nothing, so results, history and searchbefor are all hidden.
        type("咖啡");
        assertEquals(View.GONE, visible(R.id.result_layout));
        assertEquals(View.GONE, visible(R.id.record_layout));
        assertEquals(View.GONE, visible(R.id.searchbefor));

        type("汁");
        ListView list = search.findViewById(R.id.productListView);
        // Row 1 of the 汁 results is 苹果汁; tapping it starts its details with ProductId 4 and
        // finishes the search screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.product_layout).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(UProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("ProductId"));
        assertTrue(search.isFinishing());

        // next time the kept keyword is offered and searches again when tapped
        search = Robolectric.buildActivity(USearchActivity.class, searchIntent).setup().get();
        tags = search.findViewById(R.id.record_textlayout);
        assertEquals(1, tags.getChildCount());
        tags.getChildAt(0).performClick();
        assertEquals("汁", ((EditText) search.findViewById(R.id.edit)).getText().toString());
        assertEquals("[鲜榨橙汁, 苹果汁]", results());
    }

    @Test
    public void historyKeepsMatchedKeywordsOnceAndOnlyTheLastTen() {
        // 咖啡 matches nothing and the empty text is no keyword, so neither is kept, and the second
        // 矿泉 adds no copy.
        type("矿泉");
        type("咖啡");
        type("");
        type("矿泉");
        assertEquals("only matched keywords, each once", "[矿泉]", history().toString());

        // Ten more matched keywords make eleven, so 矿泉, the oldest, drops out and the ten remain
        // oldest first.
        for (String k : new String[]{"鲜", "榨", "橙", "汁", "天", "然", "水", "苹", "果", "矿"}) type(k);
        assertEquals("the oldest goes beyond ten", "[鲜, 榨, 橙, 汁, 天, 然, 水, 苹, 果, 矿]", history().toString());
        type("");
        // Clearing the box shows every kept keyword, all ten, as a tag.
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.record_textlayout)).getChildCount());
    }
}
