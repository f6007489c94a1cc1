/*
 * Robolectric tests of a consumer's cart and checkout: the SKU dialog adds lines to the cart, the
 * cart tab selects, edits, deletes and clears them while its total follows, and checkout or
 * buy-now makes an order draft priced by the server. setUp starts a backend and builds the
 * consumer's home activity; tearDown stops the server. addToCart goes through a product screen and
 * its SKU dialog, pick taps a standard or attribute value, row returns a visible cart row, and
 * text reads a view after idling the main looper when reading from an activity. ProductCart's
 * instance and UBean.mOrderDetailsData are read directly to check what the screens produced.
 */
package com.evtaza.jobs.order;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.clickText;
import static com.evtaza.ServerTestSupport.find;
import static com.evtaza.ServerTestSupport.idle;
import static com.evtaza.ServerTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UBodyListActivity;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.USubmitOrderActivity;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.util.ProductCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The cart and checkout for consumer 13800000001 (channel 1: 鲜榨橙汁 at 90%): the SKU dialog fills the cart, the cart
 * tab edits it, checkout and buy-now make a server-priced order draft, whose items are listed.
 * Prices: 鲜榨橙汁 原味 5.85 / 少糖 6.30 a bottle, 70.20 / 75.60 a box; 天然矿泉水 550ml 1.50 / 1.5L 3.00 a bottle.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutJobsTest {
    private BackendServer server;
    private UBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // Signs in as the channel-1 consumer, whose prices the class comment lists.
        home = Robolectric.buildActivity(UBaseActivity.class,
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void skuDialogAddsTheChosenSkuAndTheCartTabCountFollows() {
        // details waits until the product's bottom bar is visible, which happens once the product
        // has loaded.
        UProductDetailsActivity details = details("1");
        details.findViewById(R.id.add_shopcart_btn).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        pick(sku, R.id.ll_stan_group, "整箱(12瓶)");
        pick(sku, R.id.ll_attr_group, "少糖");
        // A box of 12 少糖 bottles at 6.30 each: 12 × 6.30 = 75.60.
        assertEquals("¥75.60", text(sku, R.id.price_text));
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("2");
        sku.findViewById(R.id.confirm_btn).performClick();
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        // The cart tab's count is the number of lines, not the number of items: one line of
        // quantity 2 reads "1".
        assertEquals("1", text(home, R.id.shopcart_amount));

        addToCart("2", "单瓶", "1.5L", 3);
        assertEquals("2", text(home, R.id.shopcart_amount));
        addToCart("2", "单瓶", "1.5L", 5); // the same SKU again replaces its line
        assertEquals("2", text(home, R.id.shopcart_amount));
        assertEquals(5, ProductCart.getInstance().getItem(1).quantity);
    }

    @Test
    public void dialogRefusesABadQuantityOrChoiceAndTheAttributeLabelOnlyChooses() {
        UProductDetailsActivity details = details("1");
        details.findViewById(R.id.add_shopcart_btn).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("5");
        sku.findViewById(R.id.add_text).performClick();   // plus steps from the typed quantity
        assertEquals("6", ((EditText) sku.findViewById(R.id.amount_edit)).getText().toString());
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("0");
        sku.findViewById(R.id.confirm_btn).performClick();
        // A quantity of 0 is refused with an alert dialog instead of being added.
        assertEquals("购买数量须大于 0", alertMessage());
        ((View) find(sku.findViewById(R.id.ll_attr_group), "原味").getParent()).performClick(); // clears the chosen value
        sku.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择商品属性", alertMessage());

        // The attribute label opens a dialog that only records the choice, so the cart stays
        // empty.
        details.findViewById(R.id.attribute_text).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        pick(choose, R.id.ll_attr_group, "少糖");
        choose.findViewById(R.id.confirm_btn).performClick();
        assertEquals("已选：少糖", text(details, R.id.attribute_text));
        assertEquals(0, ProductCart.getInstance().getCount());
    }

    @Test
    public void cartSelectsChangesQuantityAndSkuDeletesAndClearsWithTheTotalFollowing() {
        addToCart("1", "整箱(12瓶)", "少糖", 2);   // 151.20
        addToCart("2", "单瓶", "1.5L", 3);         //   9.00
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        // 151.20 + 9.00 = 160.20.
        assertEquals("¥160.20", text(home, R.id.total_text));

        row(0).findViewById(R.id.checkbox).performClick();
        // With row 0 unselected only 9.00 remains, shown as "¥9" without decimals.
        assertEquals("¥9", text(home, R.id.total_text));
        home.findViewById(R.id.all_checked).performClick();
        assertEquals("¥160.20", text(home, R.id.total_text));

        home.findViewById(R.id.editor_btn).performClick();
        // Quantity 4 of 1.5L at 3.00 is 12.00, so the total becomes 151.20 + 12.00 = 163.20.
        row(1).findViewById(R.id.add_text).performClick();           // 1.5L x4
        assertEquals("¥163.20", text(home, R.id.total_text));
        row(1).findViewById(R.id.amount_edit).performClick();        // typed quantity
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.amount_edit)).setText("9");
        amount.findViewById(R.id.add_image).performClick();   // plus steps from the typed quantity
        amount.findViewById(R.id.btn_neg).performClick();
        // The typed 9 plus one step is 10: 10 × 3.00 = 30.00, and 151.20 + 30.00 = 181.20.
        assertEquals("¥181.20", text(home, R.id.total_text));

        row(1).findViewById(R.id.check_attribute_layout).performClick();  // 1.5L -> 550ml, same line
        Dialog sku = ShadowDialog.getLatestDialog();
        pick(sku, R.id.ll_attr_group, "550ml");
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("10");
        sku.findViewById(R.id.confirm_btn).performClick();
        idle();
        // Changing the SKU edits the existing line, so the cart still holds two lines.
        assertEquals(2, ProductCart.getInstance().getCount());
        assertEquals("550ml", ((TextView) row(1).findViewById(R.id.check_attribute_text)).getText().toString());
        // 10 × 1.50 = 15.00 for 550ml, so the total is 151.20 + 15.00 = 166.20.
        assertEquals("¥166.20", text(home, R.id.total_text));

        row(1).findViewById(R.id.item_right).performClick();         // swipe-delete
        // Removing the 550ml line leaves only the box line's 151.20 and a line count of 1.
        assertEquals("¥151.20", text(home, R.id.total_text));
        assertEquals("1", text(home, R.id.shopcart_amount));

        home.findViewById(R.id.clearShopCart).performClick();
        // Confirming the clear dialog empties the cart, showing the empty view and hiding the
        // count.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_load_failure).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shopcart_amount).getVisibility());
        addToCart("1", "单瓶", "原味", 1);                           // a new line after a swipe-delete and a clear
        assertEquals("1", text(home, R.id.shopcart_amount));
    }

    @Test
    public void minusAtOneRemovesTheLineAndDeletingNothingIsRefused() {
        addToCart("2", "单瓶", "550ml", 1);
        addToCart("2", "单瓶", "1.5L", 2);
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        home.findViewById(R.id.editor_btn).performClick();
        // At quantity 1 the minus button removes the 550ml line, leaving 1.5L × 2 = 6.00, shown as
        // "¥6".
        row(0).findViewById(R.id.reduction_text).performClick();
        assertEquals(1, ProductCart.getInstance().getCount());
        assertEquals("¥6", text(home, R.id.total_text));
        home.findViewById(R.id.all_checked).performClick();          // unselect all
        home.findViewById(R.id.settlement_btn).performClick();       // "删除" in edit mode
        assertEquals("您没有选中要删除的商品！！！", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.all_checked).performClick();
        home.findViewById(R.id.settlement_btn).performClick();
        assertEquals(0, ProductCart.getInstance().getCount());
    }

    @Test
    public void checkoutMakesAServerPricedDraftOfExactlyTheSelectedLines() {
        addToCart("1", "整箱(12瓶)", "少糖", 2);
        addToCart("2", "单瓶", "1.5L", 3);
        addToCart("1", "单瓶", "原味", 4);
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        row(1).findViewById(R.id.checkbox).performClick();           // leave 1.5L out
        home.findViewById(R.id.settlement_btn).performClick();
        USubmitOrderActivity submit = next(home, USubmitOrderActivity.class);

        // The draft is read from the static field the checkout fills with the server's answer.
        UOrderDetails draft = UBean.mOrderDetailsData;
        assertEquals(2, draft.getOrderBody().size());
        assertEquals("1002", draft.getOrderBody().get(0).getProduct_sku_id());
        assertEquals("2", draft.getOrderBody().get(0).getAmount());
        // Prices come from the server's draft: a box of 少糖 is 75.60.
        assertEquals("75.60", draft.getOrderBody().get(0).getPrice());
        assertEquals("1001", draft.getOrderBody().get(1).getProduct_sku_id());
        // The single 原味 bottles: 4 × 5.85 = 23.40.
        assertEquals("4", draft.getOrderBody().get(1).getAmount());
        assertEquals("¥174.60", text(submit, R.id.tv_total));        // 151.20 + 23.40
        assertEquals(3, ProductCart.getInstance().getCount());       // the cart keeps them until submitted
    }

    @Test
    public void checkoutWithNothingSelectedIsRefused() {
        addToCart("2", "单瓶", "1.5L", 3);
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        home.findViewById(R.id.all_checked).performClick();
        home.findViewById(R.id.settlement_btn).performClick();
        assertEquals("至少选择一个商品结算！！！", ShadowToast.getTextOfLatestToast());
        // No activity was started, so checkout did not proceed.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buyNowMakesADraftOfThatOneItemAndLeavesTheCartAlone() {
        addToCart("1", "单瓶", "原味", 1);
        UProductDetailsActivity details = details("2");
        details.findViewById(R.id.buynow_btn).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // A box of 24 1.5L bottles is SKU 2002, at 24 × 3.00 = 72.00; two boxes make 144.00.
        pick(sku, R.id.ll_stan_group, "整箱(24瓶)");
        pick(sku, R.id.ll_attr_group, "1.5L");
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("2");
        sku.findViewById(R.id.confirm_btn).performClick();
        USubmitOrderActivity submit = next(details, USubmitOrderActivity.class);

        UOrderDetails.orderBody line = UBean.mOrderDetailsData.getOrderBody().get(0);
        assertEquals(1, UBean.mOrderDetailsData.getOrderBody().size());
        assertEquals("2002", line.getProduct_sku_id());
        assertEquals("72.00", line.getPrice());
        assertEquals("¥144.00", text(submit, R.id.tv_total));
        // Buy-now bypasses the cart, which keeps its one earlier line.
        assertEquals(1, ProductCart.getInstance().getCount());
    }

    @Test
    public void theDraftsItemsAreListedWithSkuQuantityAndPrice() {
        addToCart("1", "整箱(12瓶)", "少糖", 2);
        addToCart("2", "单瓶", "1.5L", 3);
        home.findViewById(R.id.shopcart_layout).performClick();
        idle();
        home.findViewById(R.id.settlement_btn).performClick();
        USubmitOrderActivity submit = next(home, USubmitOrderActivity.class);
        submit.findViewById(R.id.rl_details).performClick();
        UBodyListActivity bodies = next(submit, UBodyListActivity.class);
        ListView list = bodies.findViewById(R.id.body_listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("鲜榨橙汁", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The SKU text puts the attribute before the standard.
        assertEquals("少糖 整箱(12瓶)", ((TextView) first.findViewById(R.id.tv_sku_attr)).getText().toString());
        assertEquals("x2", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("¥75.60", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("x3", ((TextView) second.findViewById(R.id.tv_amount)).getText().toString());
    }

    // ---- helpers ----

    static UProductDetailsActivity details(String productId) {
        // "ProductId" is the extra key the product screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UProductDetailsActivity.class).putExtra("ProductId", productId);
        final UProductDetailsActivity details = Robolectric.buildActivity(UProductDetailsActivity.class, intent).setup().get();
        await("product " + productId, () -> details.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Through the product page's "加入购物车" and the SKU dialog. */
    private void addToCart(String productId, String standard, String attr, int quantity) {
        // Each call builds a fresh product screen and waits for it to load.
        details(productId).findViewById(R.id.add_shopcart_btn).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        pick(sku, R.id.ll_stan_group, standard);
        pick(sku, R.id.ll_attr_group, attr);
        ((EditText) sku.findViewById(R.id.amount_edit)).setText("" + quantity);
        sku.findViewById(R.id.confirm_btn).performClick();
        // The dialog closes only when the choice and quantity were accepted.
        assertTrue(!sku.isShowing());
    }

    /** Taps a standard or attribute value; an attribute value already chosen is left as it is. */
    private static void pick(Dialog sku, int group, String value) {
        TextView item = find(sku.findViewById(group), value);
        assertNotNull(value, item);
        // Standard values are tapped every time; an attribute value tagged "1" is already chosen
        // and tapping it would clear it, as the dialog test shows.
        if (group == R.id.ll_stan_group || !"1".equals(String.valueOf(item.getTag()))) {
            ((View) item.getParent()).performClick();
        }
    }

    private View row(int position) {
        ListView list = home.findViewById(R.id.shopcart_listview);
        idle();
        // Children are indexed from the first visible position, so the adapter position is
        // shifted; idling first lets the list lay out its rows, and a row not on screen fails the
        // assertion.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("cart row " + position, row);
        return row;
    }

    private static String alertMessage() {
        // Alert dialogs show their message in txt_msg inside the latest dialog's window.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg);
    }

    /** Reads a TextView; on an activity, once the main looper has run what is due. */
    private static String text(Object root, int id) {
        // Activities are idled first so pending main-thread updates, such as a recomputed total,
        // are shown before reading; dialogs and views are read as they are.
        if (root instanceof Activity) idle();
        return ServerTestSupport.text(root, id);
    }
}
