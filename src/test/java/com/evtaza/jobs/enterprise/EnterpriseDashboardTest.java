/*
 * Checks the staff dashboard's figures against values recomputed in the test from the seed orders
 * in ORDERS, so the asserts hold at any current time. since() gives the start of the day, week or
 * month, and figures() counts the orders placed after it. shown() reads the three figure views for
 * comparison. breakdown() follows a header tap into BProductCountActivity and matches each row's
 * dot colour to the pie slice of the same index. Order decisions go through BOrderDetailActivity,
 * and the dashboard is then reloaded by switching tabs.
 */
package com.evtaza.jobs.enterprise;

import static com.evtaza.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.BOrderDetailActivity;
import com.evtaza.activity.BProductCountActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/** The staff dashboard (figures, line chart, top-3 lists) and its pie-chart breakdowns. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDashboardTest {
    /** The seed orders of store.json, by id: hours old, amount to pay, completed (1) or not. */
    private static final double[][] ORDERS = {{}, {300, 175.40, 1}, {50, 108.00, 0}, {3, 49.80, 0}, {30, 60.00, 0}, {1, 156.00, 0}};

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The dashboard is ready once order_amount has text from the server.
     */
    private BBaseActivity home;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        Intent intent = ServerTestSupport.signIn(ServerTestSupport.STAFF, ServerTestSupport.STAFF_PASSWORD);
        home = Robolectric.buildActivity(BBaseActivity.class, intent).setup().get();
        // Until order_amount has text, the figures are not in and every compare would fail.
        ServerTestSupport.await("the dashboard", () -> text(home, R.id.order_amount).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Start of today (DAY_OF_MONTH), of this week from Monday (DAY_OF_WEEK) or of this month (MONTH). */
    private static long since(int field) {
        // Midnight of the current day in the default time zone; the lines below move it back to
        // the week's or month's start when asked.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 5) % 7 counts the days
        // since Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
        if (field == Calendar.DAY_OF_WEEK) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // For the month, the day is moved back to the 1st, still at midnight.
        if (field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** What the dashboard shows for the orders in play placed since the given time: count, amount, completed share. */
    private static List<String> figures(long since, List<Integer> inPlay) {
        int all = 0, done = 0;
        double amount = 0;
        for (int id : inPlay) {
            // An order placed hours h ago is dated now less h * 3,600,000 ms and skipped if that
            // is before since; order 3, 3 hours old, counts for today unless the day is under 3
            // hours old.
            if (System.currentTimeMillis() - (long) (ORDERS[id][0] * 3600_000L) < since) continue;
            all++;
            amount += ORDERS[id][1];
            done += (int) ORDERS[id][2];
        }
        // The share is done / all rounded to two places and then times 100 as a float; 1 of 5
        // gives 0.2 and so "20.0%", and no orders give "0%".
        String share = all == 0 ? "0%" : Float.valueOf("" + Math.round(done * 100.0 / all) / 100.0) * 100.0F + "%";
        // Locale.US keeps a dot as the decimal separator, whatever the device's locale is.
        return Arrays.asList(all + "笔", String.format(Locale.US, "%.2f元", amount), share);
    }

    private List<String> shown() {
        return Arrays.asList(text(home, R.id.order_amount), text(home, R.id.total_amount), text(home, R.id.completion_amount));
    }

    private static float sum(LineData data) {
        float s = 0;
        // Adds up the y values of the first data set, so the chart's points can be checked against
        // the shown total.
        for (Entry e : data.getDataSetByIndex(0).getYVals()) s += e.getVal();
        return s;
    }

    @Test
    public void dashboardShowsTheServersFiguresChartAndTopThree() {
        List<Integer> all = Arrays.asList(1, 2, 3, 4, 5);
        LineChart chart = home.findViewById(R.id.spread_line_chart);
        assertEquals(figures(since(Calendar.DAY_OF_MONTH), all), shown());
        // The day chart has one point per hour, the week's has one per day, and the month's has
        // one per day of the month.
        assertEquals(24, chart.getData().getXValCount());
        // The shown total loses its 元 suffix and must match the chart's sum to within 0.01.
        assertEquals(Float.parseFloat(shown().get(1).replace("元", "")), sum(chart.getData()), 0.01);

        home.findViewById(R.id.weeks_btn).performClick();
        assertEquals(figures(since(Calendar.DAY_OF_WEEK), all), shown());
        assertEquals(7, chart.getData().getXValCount());

        home.findViewById(R.id.month_btn).performClick();
        assertEquals(figures(since(Calendar.MONTH), all), shown());
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), chart.getData().getXValCount());
        assertEquals(Float.parseFloat(shown().get(1).replace("元", "")), sum(chart.getData()), 0.01);

        // four products, two customers, channels and provinces are in play; at most three of each show
        ListView products = home.findViewById(R.id.productcount_listview);
        // Four products are in play, but the list shows at most three, led by 鲜榨橙汁.
        assertEquals(3, products.getAdapter().getCount());
        assertEquals("鲜榨橙汁", text(products.getAdapter().getView(0, null, products), R.id.name_text));
        assertEquals(2, ((ListView) home.findViewById(R.id.customer_listview)).getAdapter().getCount());
        assertEquals(2, ((ListView) home.findViewById(R.id.channel_listview)).getAdapter().getCount());
        assertEquals(2, ((ListView) home.findViewById(R.id.territory_listview)).getAdapter().getCount());
        // One row per month so far this year, capped at three.
        assertEquals(Math.min(3, Calendar.getInstance().get(Calendar.MONTH) + 1),
                ((ListView) home.findViewById(R.id.month_listview)).getAdapter().getCount());
    }

    /** Rows of one breakdown as "name | total / count | share", each checked to carry its slice's colour. */
    private List<String> breakdown(int header, String title) {
        home.findViewById(header).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        BProductCountActivity count = Robolectric.buildActivity(BProductCountActivity.class, next).setup().get();
        assertEquals(title, text(count, R.id.title_text));
        PieChart pie = count.findViewById(R.id.product_piechart);
        ListView list = count.findViewById(R.id.fragment_product_listview);
        List<String> rows = new ArrayList<>();
        // Only data rows count, and row i is expected to carry the colour of pie slice i.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            assertEquals(pie.getData().getDataSet().getColor(i), ((ColorDrawable) row.findViewById(R.id.dot2).getBackground()).getColor());
            rows.add(text(row, R.id.name_text_count) + " | " + text(row, R.id.total_text_count) + " | " + text(row, R.id.proportion_count));
        }
        // The pie has exactly one slice per row.
        assertEquals(rows.size(), pie.getData().getDataSet().getEntryCount());
        return rows;
    }

    @Test
    public void eachBreakdownShowsAPieAndRowsInItsColours() {
        // Each share is the row's total over the overall 549.20, the sum of all five seed orders;
        // 334.20 / 549.20 = 0.6085 gives 60.9%.
        assertEquals(Arrays.asList("鲜榨橙汁 | 334.20元  / 32份 | 60.9%", "天然矿泉水 | 120.00元  / 7份 | 21.8%",
                "苹果汁 | 60.00元  / 12份 | 10.9%", "每日坚果 | 35.00元  / 10份 | 6.4%"), breakdown(R.id.productlayout, "产品统计"));
        assertEquals(Arrays.asList("天河便利店 | 333.20元  / 3笔 | 60.7%", "岳麓超市 | 216.00元  / 2笔 | 39.3%"),
                breakdown(R.id.customerlayout, "客户统计"));
        assertEquals(Arrays.asList("批发渠道 | 333.20元  / 3笔 | 60.7%", "零售渠道 | 216.00元  / 2笔 | 39.3%"),
                breakdown(R.id.channellayout, "渠道统计"));
        assertEquals(Arrays.asList("广东省 | 333.20元  / 3笔 | 60.7%", "湖南省 | 216.00元  / 2笔 | 39.3%"),
                breakdown(R.id.territorylayout, "地区统计"));
        List<String> months = breakdown(R.id.monthlayout, "月度销售");
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The month breakdown lists every month up to the current one.
        assertEquals(month, months.size());
        List<String> thisMonth = figures(since(Calendar.MONTH), Arrays.asList(1, 2, 3, 4, 5));
        // The regex strips the trailing share, leaving name, total and count to compare with this
        // month's recomputed figures.
        assertEquals(month + "月 | " + thisMonth.get(1) + "  / " + thisMonth.get(0), months.get(month - 1).replaceAll(" \\| [^|]*$", ""));
    }

    /** Refused orders leave the sums; confirmed ones stay in them. */
    @Test
    public void dashboardSumsFollowOrderDecisions() {
        // Order 5 is refused and order 3 confirmed, so only order 5 leaves the orders in play.
        decide("5", R.id.cancel_btn, "已拒绝");
        decide("3", R.id.update_btn, "已确认");
        final List<Integer> left = Arrays.asList(1, 2, 3, 4);
        // Switching to the order tab and back makes the dashboard ask the server again.
        home.findViewById(R.id.order_layout).performClick();
        home.findViewById(R.id.homepage_layout).performClick();
        // Waits until the shown figures match the recomputed ones without order 5.
        ServerTestSupport.await("the new figures", () -> shown().equals(figures(since(Calendar.DAY_OF_MONTH), left)));
        home.findViewById(R.id.month_btn).performClick();
        assertEquals(figures(since(Calendar.MONTH), left), shown());
    }

    /** Without a network the dashboard sends nothing and offers the Wi-Fi settings. */
    @Test
    public void withoutNetworkTheDashboardOffersWifiSettings() {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the dashboard.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.order_layout).performClick();
        home.findViewById(R.id.homepage_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("网络异常请重新设置", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work so that the button's start of the settings screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    private void decide(String orderId, int button, final String status) {
        // The order id is passed under the extra key rodercode, the key the detail screen is built
        // with here.
        Intent intent = new Intent(home, BOrderDetailActivity.class).putExtra("rodercode", orderId);
        final BOrderDetailActivity d = Robolectric.buildActivity(BOrderDetailActivity.class, intent).setup().get();
        // The status stays empty until the order's details have come back.
        ServerTestSupport.await("order " + orderId, () -> text(d, R.id.order_status).length() > 0);
        d.findViewById(button).performClick();
        ServerTestSupport.await(status, () -> text(d, R.id.order_status).equals(status));
    }
}
