/*
 * Shows a home dashboard: it fetches one "E_Home" response and fills in summary figures, a line
 * chart and five short preview lists, and it routes taps to detail, message and retry screens.
 * onCreateView wires the views through initViews. onResume resets the unread badge and then calls
 * loadData, which checks connectivity, builds a query URL from stored preferences and, when
 * "Success" is "1", passes the raw JSON to bindData. bindData stores the parsed sections in fields
 * that drawChart and selectTab read later, so the period buttons have data only after a successful
 * load. The shared AppConstants flags isRefreshing and isLoadingMore decide whether a loading
 * dialog is shown.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.ChannelAdapter;
import com.evtaza.adapter.CustomerAdapter;
import com.evtaza.adapter.EnterpriseProductAdapter;
import com.evtaza.adapter.MonthlyAdapter;
import com.evtaza.adapter.TerritoryAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BEnterpriseBean;
import com.evtaza.bean.DeliverManager;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.jpush.BadgeView;
import com.evtaza.util.NetworkUtils;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.DialogHelper;
import com.evtaza.view.RefreshListView;
import com.evtaza.widget.ChartHelper;
import com.evtaza.widget.ChartMarkerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述:首页的fragment
 */
public class BMainFragment extends Fragment implements View.OnClickListener, RefreshListView.OnRefreshListener {
    /**
     * Full monthly list from the last response; bindData copies only its first three entries into
     * monthPreview.
     */
    List<BEnterpriseBean.Monthly> monthlyList;
    /**
     * Holds the today, this-week and this-month data from the last response. It is null until
     * bindData runs, and drawChart and selectTab use it without a null check.
     */
    BEnterpriseBean.Home home;
    TextView todayBtn;

    private LinearLayout channelLayout; //渠道布局
    private LinearLayout territoryLayout;

    List<BEnterpriseBean.Channel> channelList;//渠道
    List<BEnterpriseBean.Customer> customerList;//客户
    List<BEnterpriseBean.Product> productList;//产品
    List<BEnterpriseBean.Territory> territoryList;//区域

    /**
     * Holds the content that is shown after a successful load and hidden when the request fails;
     * failureView takes its place in that case.
     */
    ScrollView loadView;
    LinearLayout failureView; //网络异常

    private Context context;
    private ListView monthListView;
    private ListView productListView;
    private ListView customerListView;
    private ListView channelListView; //渠道的
    private ListView territoryListView;  //区域的
    private MonthlyAdapter monthAdapter;
    private EnterpriseProductAdapter productAdapter;
    private CustomerAdapter customerAdapter;
    private ChannelAdapter channelAdapter;
    private TerritoryAdapter territoryAdapter;
    private BadgeView badgeView;// 消息未查看数量显示

    private LinearLayout monthLayout; //月Layout
    private LinearLayout productLayout;
    private LinearLayout customerLayout;

    TextView weeksBtn;
    TextView monthBtn;

    TextView orderAmountView;
    TextView totalAmountView;
    TextView completionAmountView;

    ImageView messageImage;

    BEnterpriseBean.CallInfoDetails callInfo;

    LineChart lineChart;

    /**
     * The preview lists are reused across loads: bindData clears them and refills at most three
     * items each, and the adapters are built over these lists, not the full ones.
     */
    List<BEnterpriseBean.Monthly> monthPreview = new ArrayList<>();
    List<BEnterpriseBean.Channel> channelPreview = new ArrayList<>();
    List<BEnterpriseBean.Customer> customerPreview = new ArrayList<>();
    List<BEnterpriseBean.Product> productPreview = new ArrayList<>();
    List<BEnterpriseBean.Territory> territoryPreview = new ArrayList<>();

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        orderAmountView = ViewUtil.findView(view, R.id.order_amount);
        totalAmountView = ViewUtil.findView(view, R.id.total_amount);
        completionAmountView = ViewUtil.findView(view, R.id.completion_amount);
        monthListView = ViewUtil.findView(view, R.id.month_listview);
        productListView = ViewUtil.findView(view, R.id.productcount_listview);
        customerListView = ViewUtil.findView(view, R.id.customer_listview);
        channelListView = ViewUtil.findView(view, R.id.channel_listview); //渠道的
        territoryListView = ViewUtil.findView(view, R.id.territory_listview); //区域的

        todayBtn = ViewUtil.findView(view, R.id.today_btn);
        weeksBtn = ViewUtil.findView(view, R.id.weeks_btn);
        monthBtn = ViewUtil.findView(view, R.id.month_btn);


        todayBtn.setOnClickListener(this);
        weeksBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);

        monthLayout = ViewUtil.findView(view, R.id.monthlayout);
        productLayout = ViewUtil.findView(view, R.id.productlayout);
        customerLayout = ViewUtil.findView(view, R.id.customerlayout);
        channelLayout = ViewUtil.findView(view, R.id.channellayout);
        territoryLayout = ViewUtil.findView(view, R.id.territorylayout);

        //Chart部分
        lineChart = ViewUtil.findView(view, R.id.spread_line_chart);

        messageImage = ViewUtil.findView(view, R.id.message_image);// 消息图片
        loadView = ViewUtil.findView(view, R.id.loadview);
        failureView = ViewUtil.findView(view, R.id.failureView);

        // Attaches the unread badge to the message icon; showMsgNum and clearMsgNum update it
        // later.
        badgeView = new BadgeView(context, messageImage);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        monthLayout.setOnClickListener(this);

        productLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        territoryLayout.setOnClickListener(this);

        messageImage.setOnClickListener(this);

        // A tap on the failure view reaches onClick, which calls loadData again as a retry.
        failureView.setOnClickListener(this);
    }

    /**
     * 解析Json数据
     */
    private BEnterpriseBean parseBean(String result) {
        // Gson maps the whole response onto BEnterpriseBean; bindData then reads only its CallInfo
        // part.
        return new Gson().fromJson(result, BEnterpriseBean.class);
    }

    /**
     * Builds parallel label and value lists for one period and passes them to ChartHelper.
     * "months" and "weeks" read the this-month and this-week items, and any other type, including
     * "days", falls back to today's hourly items. Prices go through Float.valueOf, so a
     * non-numeric price throws NumberFormatException.
     */
    private void drawChart(final String type) {
        ChartHelper chartHelper = new ChartHelper();
        List<String> times = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        if (type.equals("months")) {
            for (int i = 0; i < home.getThis_month().getItems().size(); i++) {

                // The label is the day string with its first five characters cut off; a day string
                // shorter than five characters makes substring throw.
                times.add(home.getThis_month().getItems().get(i).getDay().substring(5, home.getThis_month().getItems().get(i).getDay().length()));
                values.add(Float.valueOf(home.getThis_month().getItems().get(i).getAll_order_price()));
            }
        } else if (type.equals("weeks")) {
            for (int i = 0; i < home.getThis_week().getItems().size(); i++) {

                times.add(home.getThis_week().getItems().get(i).getDay().substring(5, home.getThis_week().getItems().get(i).getDay().length()));
                values.add(Float.valueOf(home.getThis_week().getItems().get(i).getAll_order_price()));
            }
        } else {
            for (int i = 0; i < home.getToday().getItems().size(); i++) {
                // Hourly labels are the hour followed by 点; for example, hour 9 becomes "9点".
                times.add(home.getToday().getItems().get(i).getHour() + "点");
                values.add(Float.valueOf(home.getToday().getItems().get(i).getAll_order_price()));
            }
        }
        // times.size() is passed as the point count, which matches the values list because both
        // lists get one entry per item.
        LineData data = chartHelper.createChartData(times, times.size(), values);
        ChartMarkerView markerView = new ChartMarkerView(context, R.layout.fragment_bmain_marker);
        chartHelper.setupChart(lineChart, data, R.drawable.linechart_bgimage, markerView);

    }

    @Override
    public void onRefresh() {
        // Setting isRefreshing here makes loadData skip the loading dialog during a pull-to-refresh.
        AppConstants.isRefreshing = true;
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    //显示消息提醒数量
    public void showMsgNum() {
        // The unread count is the number of notices whose read state is "0".
        int num = NoticeManager.getInstance().queryByReadState("0").size();
        Log.d("rrcc", ">>>-BMainFragment-showNum-num=" + num);
        badgeView.setTextSize(10);
        // A count of zero hides the badge; any other count is shown as its decimal text.
        if (num == 0 && badgeView != null) {
            badgeView.hide();
        } else {
            badgeView.setText(num + "");
            badgeView.show();
        }

    }

    //清除通知消息数目
    public void clearMsgNum() {
        Log.d("rrcc", ">>>-BMainFragment-clearMsgNum=");
        if (badgeView != null) {
            badgeView.clearCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bmain, container, false);
        // The context must be set before initViews, because initViews builds the BadgeView with
        // it.
        context = getActivity();
        initViews(view);
        return view;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // When there is no network, only a dialog is shown and no request is made; the data
        // reloads on the next onResume.
        NetworkUtils networkUtils = new NetworkUtils();
        if (!networkUtils.isNetworkAvailable(getActivity())) {
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setMessage("网络异常请重新设置");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the system Wi-Fi settings. Nothing is reloaded
                    // from the dialog itself.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getActivity().startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else {
            // The loading dialog appears only when neither a refresh nor a load-more is under way.
            if (!AppConstants.isRefreshing && !AppConstants.isLoadingMore) {
                ((BBaseActivity) getActivity()).showLoading("数据加载中...");
            }

            // The private key, uid, user type and enterprise id come from preferences, and each
            // defaults to the empty string when it is missing. UrlBuilder combines uid and private
            // key with the "E_Home" name and the two parameters.
            String private_key = PrefsHelper.getString(context, AppConstants.privateKeyKey, "");
            String uid = PrefsHelper.getString(context, AppConstants.uidKey, "");
            UrlBuilder urlBuilder = new UrlBuilder(uid, private_key);
            List<BasicNameValuePair> parms = new ArrayList<>();
            String personType = PrefsHelper.getString(context, AppConstants.personTypeKey, "");
            String enterpriseId = PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "");
            parms.add(new BasicNameValuePair("userType", personType));
            parms.add(new BasicNameValuePair("enterpriseId", enterpriseId));

            String url = urlBuilder.buildQueryUrl("E_Home", "", parms);
            Log.d("rrcc", "BMainFragment--loadData--url=" + url);
            OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
                @Override
                public void onError(Exception arg) {
                    // The callback can arrive after the fragment has been detached. In that case
                    // only the refresh flag is reset and no views are touched.
                    if (getActivity() == null) {
                        AppConstants.isRefreshing = false;
                        return;
                    }
                    ((BBaseActivity) getActivity()).dismissLoading();
                    // Resetting isRefreshing lets the next normal load show the loading dialog again.
                    // failureView becomes visible, and tapping it calls loadData to retry.
                    AppConstants.isRefreshing = false;

                    failureView.setVisibility(View.VISIBLE);
                    loadView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    if (getActivity() == null) {
                        AppConstants.isRefreshing = false;
                        return;
                    }
                    ((BBaseActivity) getActivity()).dismissLoading();

                    try {
                        JSONObject json = new JSONObject(result);
                        // "1" shows the content and binds the data. "-1" with ErrorCode "2002" is
                        // handled as an expired login: auto-login and both flags are cleared and
                        // LoginActivity starts. Any other response leaves the current views
                        // unchanged.
                        if (json != null && json.has("Success") && json.getString("Success").equals("1")) {
                            AppConstants.isRefreshing = false;
                            failureView.setVisibility(View.GONE);

                            loadView.setVisibility(View.VISIBLE);
                            bindData(result);
                        } else if (json != null && json.has("Success") && json.getString("Success").equals("-1") && json.getString("ErrorCode").equals("2002")) {
                            Toast.makeText(getActivity(), "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
                            AppConstants.autoLoginFlag = false;
                            AppConstants.isLoadingMore = false;
                            AppConstants.isRefreshing = false;
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Reached on malformed JSON or on an exception thrown inside bindData.
                        // Both flags are reset and the dialog is dismissed, while the views keep
                        // whatever they showed before.
                        AppConstants.isRefreshing = false;
                        AppConstants.isLoadingMore = false;
                        ((BBaseActivity) getActivity()).dismissLoading();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 数据解析
     */
    void bindData(String json) {
        // CallInfo carries every section; each one is kept in a field so that drawChart, selectTab
        // and DeliverManager can use it.
        callInfo = parseBean(json).CallInfo;
        home = callInfo.getHome();
        monthlyList = callInfo.getMonthly();
        productList = callInfo.getProduct();
        customerList = callInfo.getCustomer();
        channelList = callInfo.getChannel();
        territoryList = callInfo.getTerritory();

        // Clearing first stops the previews from piling up across refreshes, since the same list
        // objects are reused.
        monthPreview.clear();
        productPreview.clear();
        customerPreview.clear();
        channelPreview.clear();
        territoryPreview.clear();

        // 首页每个列表最多只显示前3条
        if (monthlyList.size() > 3) {
            // For example, 5 months gives indices 0 to 2, 2 months are both copied by addAll, and
            // an empty list leaves the preview empty.
            for (int i = 0; i < 3; i++) {
                monthPreview.add(monthlyList.get(i));
            }
        } else {
            monthPreview.addAll(monthlyList);
        }

        if (productList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                productPreview.add(productList.get(i));
            }
        } else {
            productPreview.addAll(productList);
        }

        if (customerList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                customerPreview.add(customerList.get(i));
            }
        } else {
            customerPreview.addAll(customerList);
        }

        if (channelList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                channelPreview.add(channelList.get(i));
            }
        } else {
            channelPreview.addAll(channelList);

        }
        if (territoryList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                territoryPreview.add(territoryList.get(i));
            }
        } else {
            territoryPreview.addAll(territoryList);
        }

        // The full, untrimmed lists go to the DeliverManager singleton, while the screen itself
        // shows only the previews.
        DeliverManager.getInstance().setMonthlys(monthlyList);
        DeliverManager.getInstance().setProducts(productList);
        DeliverManager.getInstance().setCustomers(customerList);
        DeliverManager.getInstance().setChannels(channelList);
        DeliverManager.getInstance().setTerritorys(territoryList);

        // New adapters are created on each bind, over the same reused preview lists.
        monthAdapter = new MonthlyAdapter(context, monthPreview);
        monthListView.setAdapter(monthAdapter);

        productAdapter = new EnterpriseProductAdapter(context, productPreview);
        productListView.setAdapter(productAdapter);

        customerAdapter = new CustomerAdapter(context, customerPreview);
        customerListView.setAdapter(customerAdapter);

        channelAdapter = new ChannelAdapter(context, channelPreview);
        channelListView.setAdapter(channelAdapter);

        territoryAdapter = new TerritoryAdapter(context, territoryPreview);
        territoryListView.setAdapter(territoryAdapter);
        // After every bind the chart and the summary switch back to the today tab, whichever tab
        // was selected before.
        drawChart("days");
        selectTab("days", todayBtn, weeksBtn, monthBtn);

    }

    /**
     * Highlights selectedBtn, dims the other two buttons and fills the three summary texts from
     * the chosen period's collect data. As in drawChart, any dateField other than "months" or
     * "weeks" means today.
     */
    void selectTab(String dateField, TextView selectedBtn, TextView normalBtn1, TextView normalBtn2) {
        selectedBtn.setBackgroundResource(R.drawable.date_selected);
        normalBtn1.setBackgroundResource(R.drawable.date_normal);
        normalBtn2.setBackgroundResource(R.drawable.date_normal);
        if (dateField.equals("months")) {
            orderAmountView.setText(home.getThis_month().getCollect().getAll_order_cnt() + "笔");
            totalAmountView.setText(home.getThis_month().getCollect().getAll_order_price() + "元");
            // A proportion of "false" is shown as "0%". Otherwise the fraction is multiplied by
            // 100 as a float, so "0.25" gives 25.0 and is shown as "25.0%".
            completionAmountView.setText(!home.getThis_month().getCollect().getComplete_order_proportion().equals("false") ? (Float.valueOf(home.getThis_month().getCollect().getComplete_order_proportion()).floatValue() * 100.0F) + "%" : "0%");
        } else if (dateField.equals("weeks")) {
            orderAmountView.setText(home.getThis_week().getCollect().getAll_order_cnt() + "笔");
            totalAmountView.setText(home.getThis_week().getCollect().getAll_order_price() + "元");
            completionAmountView.setText(!home.getThis_week().getCollect().getComplete_order_proportion().equals("false")
                    ? (Float.valueOf(home.getThis_week().getCollect().getComplete_order_proportion()).floatValue() * 100.0F) + "%" : "0%");
        } else {
            orderAmountView.setText(home.getToday().getCollect().getAll_order_cnt() + "笔");
            totalAmountView.setText(home.getToday().getCollect().getAll_order_price() + "元");
            completionAmountView.setText(!home.getToday().getCollect().getComplete_order_proportion().equals("false") ? (Float.valueOf(home.getToday().getCollect().getComplete_order_proportion()).floatValue() * 100.0F) + "%" : "0%");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The badge is cleared and then recounted from the notice store. loadData then sends a new
        // request each time the fragment resumes.
        clearMsgNum();
        showMsgNum();//更新
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click but used only by the five section layouts, each of
        // which adds a "main" extra naming the tapped section.
        Intent intent = new Intent(getActivity(), BProductCountActivity.class);
        switch (v.getId()) {
            case R.id.message_image:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.failureView:
                loadData();
                break;
            case R.id.monthlayout:
                intent.putExtra("main", "month");
                startActivity(intent);
                break;
            case R.id.productlayout:
                intent.putExtra("main", "product");
                startActivity(intent);
                break;
            case R.id.customerlayout:
                intent.putExtra("main", "customer");
                startActivity(intent);
                break;
            case R.id.channellayout:
                intent.putExtra("main", "channel");
                startActivity(intent);
                break;
            case R.id.territorylayout:
                intent.putExtra("main", "territory");
                startActivity(intent);
                break;
            case R.id.today_btn:
                // A tab tapped before a successful load makes home null, and the exception is
                // caught here, so the tap has no effect.
                try {
                    drawChart("days");
                    selectTab("days", todayBtn, weeksBtn, monthBtn);

                } catch (Exception ne) {

                }
                break;
            case R.id.weeks_btn:

                try {
                    drawChart("weeks");
                    selectTab("weeks", weeksBtn, todayBtn, monthBtn);
                } catch (Exception ne) {

                }
                break;
            case R.id.month_btn:
                try {
                    drawChart("months");
                    selectTab("months", monthBtn, weeksBtn, todayBtn);
                } catch (Exception ne) {

                }
                break;
            default:
                break;
        }

    }

}
