/*
 * Shows the order confirmation screen and passes user actions to OrderPresenter2, which calls back
 * through the PayView methods to fill in delivery info, order body rows, settlements, pay types
 * and pay items. onCreate builds the views, creates the presenter, loads the area tree and the
 * order details, then fills the area picker from that tree. Submitting sends the delivery ids held
 * in the three public fields. showPayInfo seeds those ids from the order header, and the area
 * picker overwrites them when the user picks an area. Payment starts in startPrePay through
 * PayManager, and the Alipay or WeChat callbacks then decide whether to close this screen or open
 * the order list.
 */
package com.evtaza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.OrderBodyAdapter;
import com.evtaza.bean.AreaBean;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UPayType;
import com.evtaza.pay.AlipayHelper;
import com.evtaza.pay.PayManager;
import com.evtaza.presenter.OrderPresenter2;
import com.evtaza.util.ActionSheetDialog;
import com.evtaza.util.ActionSheetDialog2;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ProductCart;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.PayView;
import com.evtaza.widget.AreaPickerDialog;
import com.evtaza.widget.EditTextWithDel;
import com.evtaza.widget.HorizontalListView;
import com.evtaza.wxapi.WXPayEntryActivity;
import com.evtaza.wxapi.WxPayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the PayView that OrderPresenter2 drives. It is also passed as this to
 * PayManager.startPrePayOrder.
 */
public class USubmitOrderActivity extends BaseActivity implements View.OnClickListener, PayView, PayManager.RechargeCallback,
        PayManager.PayResultCallback {

    private EditTextWithDel contactEdit;
    private EditTextWithDel phoneEdit;
    private TextView cityText;
    private EditTextWithDel addressEdit;
    private EditTextWithDel remarkEdit;
    private TextView checkTimeText;
    private TextView totalText;
    private TextView custPriceText;

    private HorizontalListView horizontalListView;
    private OrderBodyAdapter bodyAdapter;

    private OrderPresenter2 orderPresenter;
    private PayManager payPresenter;
    public String deliveryProvinceId;
    public String deliveryCityId;
    public String deliveryAreaId;

    private LinearLayout settlementLayout;
    private RadioGroup payTypeGroup;
    private LinearLayout payItemLayout;

    private int payItemId;

    /**
     * Created in onCreate just before initAreaData fills it. The tv_city click shows it anchored
     * to the bottom of the screen.
     */
    AreaPickerDialog areaPicker;
    private Context context;

    /**
     * onCreate points this at the newest instance; onDestroy sets it back to null if it still
     * points at the instance being destroyed.
     */
    public static USubmitOrderActivity instance = null;

    /**
     * productIds and skuIds are parallel lists: entry i in each comes from the same order body
     * row. removeOrderedFromCart passes both to the cart, so they must keep the same length and
     * order.
     */
    public List<String> productIds = new ArrayList<>();
    public List<String> skuIds = new ArrayList<>();


    /**
     * Does nothing without a window token. HIDE_NOT_ALWAYS leaves the keyboard open if the user
     * opened it explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Caches the views that the PayView getters and show methods read and write, and routes back,
     * city, time, details and submit clicks to onClick. It must run before any presenter callback,
     * because those callbacks write to these fields.
     */
    private void bindViews(View root) {
        ViewUtil.findView(root, R.id.back_btn).setOnClickListener(this);
        contactEdit = (EditTextWithDel) ViewUtil.findView(root, R.id.contact_edit);
        phoneEdit = (EditTextWithDel) ViewUtil.findView(root, R.id.phonenumber_edit);
        cityText = (TextView) ViewUtil.findView(root, R.id.tv_city);
        cityText.setOnClickListener(this);
        addressEdit = (EditTextWithDel) ViewUtil.findView(root, R.id.address_edit);
        remarkEdit = (EditTextWithDel) ViewUtil.findView(root, R.id.remark_edit);
        checkTimeText = (TextView) ViewUtil.findView(root, R.id.check_time_text);
        checkTimeText.setOnClickListener(this);
        totalText = (TextView) ViewUtil.findView(root, R.id.tv_total);
        custPriceText = (TextView) ViewUtil.findView(root, R.id.custprice_text);
        ViewUtil.findView(root, R.id.submit_text).setOnClickListener(this);

        ViewUtil.findView(root, R.id.rl_details).setOnClickListener(this);

        payTypeGroup = (RadioGroup) ViewUtil.findView(root, R.id.rg_paytype_layout);
        payItemLayout = (LinearLayout) ViewUtil.findView(root, R.id.ll_paytype_item_layout);
        settlementLayout =  (LinearLayout) ViewUtil.findView(root, R.id.ll_settlements);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle. Edges count as outside because the comparisons are strict: with left 100
     * and width 200, a touch at x 300 is outside, since 300 is not below right 300. Focus on any
     * other kind of view returns false, so the keyboard stays open.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    /**
     * Builds the adapter from the context field, so onCreate must set context before calling this.
     */
    private void initListView(View root) {
        horizontalListView = (HorizontalListView) ViewUtil.findView(root, R.id.hlv_bodylist);
        bodyAdapter = new OrderBodyAdapter(context);
        horizontalListView.setAdapter(bodyAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any body item click opens the order body list; the position is not used.
                orderPresenter.openOrderBodies();
            }
        });
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    /**
     * Besides hiding the progress, this opens the order list and finishes this screen. Every
     * caller therefore leaves this activity: pay failure, no or other platform, recharge success
     * and Alipay error.
     */
    @Override
    public void dismissLoadingDialog() {
        hideProgress();
        Intent intent1 = new Intent(context, UOrderListActivity.class);
        startActivity(intent1);
        this.finish();
    }

    /**
     * Remembers the pay item id for the later startPrePayOrder call in startPrePay.
     */
    @Override
    public void setPayItemId(int payItemId) {
        this.payItemId = payItemId;
        Log.i("rrcc","payItemId--"+this.payItemId);
    }

    /**
     * Seeds the three delivery ids from the order header, so a submit made without touching the
     * area picker still sends the header's area. The city text joins the province, city and area
     * names with single spaces, the same format the picker listener writes.
     */
    @Override
    public void showPayInfo(UOrderDetails.OrderHeader orderHeader, List<String> timeOptions, UOrderDetails.UserInfo userInfo) {
        deliveryProvinceId = orderHeader.getDelivery_province_id();
        deliveryCityId = orderHeader.getDelivery_city_id();
        deliveryAreaId = orderHeader.getDelivery_area_id();

        String cityStr = orderHeader.getDelivery_province_name() + " " + orderHeader.getDelivery_city_name() + " " + orderHeader.getDelivery_area_name();
        contactEdit.setText(userInfo.getContact());
        phoneEdit.setText(userInfo.getTel());
        cityText.setText(cityStr);
        addressEdit.setText(orderHeader.getDelivery_address());
        remarkEdit.setText(orderHeader.getRemark());

        // Only the first time option is shown. An empty list leaves the current text as it is.
        if (timeOptions.size() > 0) {
            checkTimeText.setText(timeOptions.get(0));
        }

        // The total and the customer price both show need_pay_price, prefixed with ¥ and not
        // otherwise formatted.
        totalText.setText("¥" + orderHeader.getNeed_pay_price());
        custPriceText.setText("¥" + orderHeader.getNeed_pay_price());
    }

    /**
     * Replaces the pay item area with a single offline bank account card. Tapping the card sends
     * this item's id back to the presenter.
     */
    @Override
    public void showPayItem(final UPayType.Items item) {
        payItemLayout.removeAllViews();

        View view = LayoutInflater.from(context).inflate(R.layout.view_payoffline_item, null);
        RelativeLayout rlCheckBank = (RelativeLayout) ViewUtil.findView(view, R.id.rl_check_bank);
        TextView tvAccount = (TextView) ViewUtil.findView(view, R.id.tv_account);//开户名称
        TextView tvBankName = (TextView) ViewUtil.findView(view, R.id.tv_bank_name);//开户银行
        TextView tvBankNumber = (TextView) ViewUtil.findView(view, R.id.tv_bank_number);//开户账号

        tvAccount.setText("开户名称：" + item.account);
        tvBankName.setText("开户银行：" + item.bank_name);
        tvBankNumber.setText("开户账号：" + item.bank_number);

        //修改银行账号
        rlCheckBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPresenter.selectPayTypeById(item.id);
            }
        });

        payItemLayout.addView(view);
    }

    /**
     * Hides the progress, then starts the Alipay flow with the order string the server supplied.
     * On success it opens WXPayEntryActivity with platform extra "ZFB" and finishes. On error it
     * shows a toast and goes through dismissLoadingDialog, which opens the order list.
     */
    @Override
    public void onAlipayInfo(String platform, String alipayInfo) {
        hideProgress();
        AlipayHelper pay = new AlipayHelper(context);
        pay.pay(alipayInfo, new AlipayHelper.AlipayCallback() {

            @Override
            public void onSuccess() {
                Intent intent1 = new Intent(context, WXPayEntryActivity.class);
                intent1.putExtra("platform", "ZFB");
                startActivity(intent1);
                finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Rebuilds both id lists from scratch so repeated calls do not pile up ids. Filling them in
     * the same loop keeps index i in each list tied to row i before the rows go to the adapter.
     */
    @Override
    public void showOrderBody(List<UOrderDetails.orderBody> bodyList) {
        productIds.clear();
        skuIds.clear();
        for(UOrderDetails.orderBody bodys :bodyList){
            productIds.add(bodys.getProduct_id());
            skuIds.add(bodys.getProduct_sku_id());
        }
        bodyAdapter.setOrderBodies(bodyList);
    }

    /**
     * Inflates one row per online pay item and checks only the row at selectedIndex, so an index
     * out of range checks none. The radio buttons sit in separate inflated rows rather than in one
     * RadioGroup, so checking one does not uncheck the others.
     */
    @Override
    public void showPayItems(final List<UPayType.Items> items, int selectedIndex) {
        payItemLayout.removeAllViews();

        for(int index=0; index<items.size(); ++index){

            View view = LayoutInflater.from(context).inflate(R.layout.view_payonline_item, null);
            ImageView ivIcon = (ImageView) ViewUtil.findView(view, R.id.iv_icon);
            TextView tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
            RadioButton rbChecked = (RadioButton) ViewUtil.findView(view, R.id.rb_checked);

            ImageLoader.getInstance().displayImage(items.get(index).icon, ivIcon, ImageDisplayOptions.buildDisplayOptions());
            tvName.setText(items.get(index).name);
            rbChecked.setChecked(false);

            if(selectedIndex == index)
            {
                rbChecked.setChecked(true);
            }

            // Copied into a final local because the anonymous listeners capture it while index
            // keeps changing.
            final int position = index;
            ViewUtil.findView(view, R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row and its radio button both report the same position and the full item
                    // list.
                    orderPresenter.selectPayTypeIndex(position, items);
                }
            });
            rbChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPresenter.selectPayTypeIndex(position, items);
                }
            });

            payItemLayout.addView(view);
        }
    }

    /**
     * selectTime is passed to the dialog as the current choice. Picking an option only updates the
     * shown text, which getDeliveryTime later returns.
     */
    @Override
    public void showPayOptions(final List<String> options, String selectTime) {
        new ActionSheetDialog2(context)
                .build()
                .setPadding(30, 0, 30, 20)
                .setTitle("请选择配送时间")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setItems(options, selectTime, new ActionSheetDialog2.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        checkTimeText.setText(options.get(which));
                    }
                })
                .show();
    }

    /**
     * Shows the account balance card. The not-enough-balance label is hidden when is_allow is true
     * and shown otherwise. The recharge link opens the recharge screen without finishing this one.
     */
    @Override
    public void selectPayItem(final UPayType.Items item) {
        payItemLayout.removeAllViews();

        View view = LayoutInflater.from(context).inflate(R.layout.view_paybalance_item, null);
        TextView tvMoney = (TextView) ViewUtil.findView(view, R.id.tv_money);//钱数
        TextView tvIsAllow = (TextView) ViewUtil.findView(view, R.id.tv_is_allow);//余额不足
        TextView tvRecharge = (TextView) ViewUtil.findView(view, R.id.tv_recharge);//账户充值

        tvMoney.setText(item.money + "元");
        tvIsAllow.setVisibility(item.is_allow ? View.GONE : View.VISIBLE);

        //账户充值
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UStatementRechargeActivity.class);
                startActivity(intent);
            }
        });

        payItemLayout.addView(view);
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    /**
     * Each radio's id is set to its list index, so the change listener can map checkedId straight
     * back into payTypes. For example, tapping the second button gives checkedId 1 and
     * payTypes.get(1). A type that arrives checked is reported to the presenter inside the loop,
     * and later user changes go through the listener attached after the loop.
     */
    @Override
    public void showPayTypes(final List<UPayType> payTypes) {
        payTypeGroup.removeAllViews();

        for(int index=0; index<payTypes.size(); ++index)
        {
            UPayType payType = payTypes.get(index);
            RadioButton rb = new RadioButton(context);
            rb.setId(index);
            rb.setPadding(10, 10, 10, 10);
            rb.setButtonDrawable(R.drawable.checkbox);
            rb.setText(payType.name);
            rb.setTextColor(getResources().getColor(R.color.color_00));
            rb.setTextSize(12f);
            rb.setChecked(payType.getIsChecked());

            if (payType.getIsChecked()) {
                orderPresenter.updatePayTypes(payTypes.get(index).type, payTypes.get(index).getItems());
            }

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: the first button gets 10 on the left and every later one gets
            // 50, which spaces them apart.
            layoutParams.setMargins(index == 0 ? 10 : 50, 0, 0, 0);
            rb.setLayoutParams(layoutParams);

            payTypeGroup.addView(rb);
        }

        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                orderPresenter.updatePayTypes(payTypes.get(checkedId).type, payTypes.get(checkedId).getItems());
            }
        });
    }

    /**
     * Lists the bank accounts with the entry at index marked. Choosing one hands that item to the
     * presenter.
     */
    @Override
    public void selectPayItems(List<UPayType.Items> items, int index) {
        new ActionSheetDialog(context)
                .build()
                .setTitle("银行账号")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setItems(items, index, new ActionSheetDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(UPayType.Items item) {
                        orderPresenter.selectPayTypeItem(item);
                    }
                })
                .show();
    }

    @Override
    public void showError(String error) {
        hideProgress();
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds all settlement rows on each call. Each value is shown as given, prefixed with ¥.
     */
    @Override
    public void showSettlements(List<UOrderDetails.OrderSettlement> settlementList) {
        settlementLayout.removeAllViews();

        for(UOrderDetails.OrderSettlement orderSettlement : settlementList)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.view_settlement_item, null);
            TextView tvName = (TextView) ViewUtil.findView(view, R.id.tv_name);
            TextView tvValue = (TextView) ViewUtil.findView(view, R.id.tv_value);

            tvName.setText(orderSettlement.name);
            tvValue.setText("¥" + orderSettlement.value);

            settlementLayout.addView(view);
        }
    }

    @Override
    public void showPayTip(String tip) {
        hideProgress();
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }


    /**
     * Checks only ACTION_DOWN. Every event is still passed on to super, so taps reach their
     * targets after the keyboard hides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                // 点击在输入框外时隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void openOrderBodies() {
        Intent intent = new Intent(context, UBodyListActivity.class);
        startActivity(intent);
    }

    /**
     * dismissLoadingDialog already hides the progress, opens the order list and finishes. The
     * toast is shown after finish has been requested, and the later hideProgress repeats the one
     * inside dismissLoadingDialog.
     */
    @Override
    public void onRechargeSuccess() {
        dismissLoadingDialog();
        Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
        hideProgress();
    }

    /**
     * Uses the presenter's order id and the payItemId last stored by setPayItemId. Before that
     * call, payItemId is still the int default 0.
     */
    @Override
    public void startPrePay(String platform) {
        payPresenter.startPrePayOrder(context, orderPresenter.getOrderId(), platform, this, payItemId);
    }

    @Override
    public String getContact() {
        return contactEdit.getText().toString();
    }

    @Override
    public void onPayFailure(String msg) {
        hideProgress();
        dismissLoadingDialog();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getTel() {
        return phoneEdit.getText().toString();
    }

    /**
     * Starts WeChat pay, then finishes this screen 3000 ms later through a Handler on the current
     * thread's looper, whatever the pay result.
     */
    @Override
    public void onWechatInfo(String wechatInfo) {
        hideProgress();
        WxPayHelper wxPayHelper = new WxPayHelper(context);
        wxPayHelper.pay(wechatInfo);

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString();
    }

    @Override
    public void onRechargeError(String error) {
        hideProgress();
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showTip(String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getRemark() {
        return remarkEdit.getText().toString();
    }

    @Override
    public String getDeliveryTime() {
        return checkTimeText.getText().toString();
    }

    /**
     * Removes exactly the product and sku pairs collected by showOrderBody, then clears both lists
     * so a second call removes nothing, and then refreshes the cart count.
     */
    @Override
    public void removeOrderedFromCart() {
        ProductCart cart = ProductCart.getInstance();
        cart.removeItems(productIds ,skuIds);
        productIds.clear();
        skuIds.clear();
        UBean.updateShopCartAmount();
    }

    @Override
    public void onNoPayPlatform() {
        dismissLoadingDialog();
    }

    @Override
    public void onOtherPayPlatform() {
        dismissLoadingDialog();
    }

    @Override
    public void showNoPayItems() {
        payItemLayout.removeAllViews();

        View view = LayoutInflater.from(context).inflate(R.layout.view_paytype_failure_item, null);
        payItemLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_city:
                areaPicker.showAtLocation(cityText, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.check_time_text:
                orderPresenter.selectTime(checkTimeText.getText().toString());
                break;
            case R.id.rl_details:
                orderPresenter.openOrderBodies();
                break;
            case R.id.submit_text:
                // A submit click within 1500 ms of the previous one, keyed by the submit view id,
                // is dropped so the order is not sent twice. The submit sends the current delivery
                // ids, which showPayInfo seeded or the area picker replaced.
                if(ClickFilter.isRapidClick(R.id.submit_text, 1500L)){
                    return;
                }
                orderPresenter.submitOrder(this, deliveryProvinceId, deliveryCityId, deliveryAreaId);
                break;
        }
    }

    /**
     * Order matters here. context must be set before initListView builds its adapter, the
     * presenter must exist before loadAreas and loadOrderDetails, and areaPicker must exist before
     * initAreaData fills it from areas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = View.inflate(this, R.layout.activity_usubmitorder, null);
        setContentView(v);

        instance = this;
        context = this;

        bindViews(v);
        initListView(v);
        orderPresenter = new OrderPresenter2(this);
        areas = orderPresenter.loadAreas(this);
        orderPresenter.loadOrderDetails();
        payPresenter = new PayManager();
        areaPicker = new AreaPickerDialog(this);

        initAreaData();
    }

    /**
     * Back only finishes this screen, with no confirmation and no jump to the order list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Province list returned by the presenter. Each entry's getCities gives its cities, and each
     * city's getCities gives its areas. initAreaData and the picker listener index into these
     * three levels.
     */
    public List<AreaBean> areas = null;

    /**
     * initAreaData fills these with fixed names, but the picker is given the lists built from
     * areas instead.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Flattens the areas tree into three name lists so that index [i][j][t] matches
     * areas.get(i).getCities().get(j).getCities().get(t). The picker reports only indices, and the
     * listener maps them back through areas to build the shown address and the three delivery ids.
     */
    public void initAreaData() {
        provinceNames.add("广东");
        provinceNames.add("湖南");
        ArrayList<String> city1 = new ArrayList<String>();
        city1.add("广州");
        city1.add("佛山");
        city1.add("东莞");
        ArrayList<String> city2 = new ArrayList<String>();
        city2.add("长沙");
        city2.add("岳阳");
        cityNames.add(city1);
        cityNames.add(city2);

        ArrayList<ArrayList<String>> area1 = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> area2 = new ArrayList<ArrayList<String>>();
        ArrayList<String> area11 = new ArrayList<String>();
        area11.add("白云");
        area11.add("天河");
        area11.add("海珠");
        area11.add("越秀");
        area1.add(area11);
        ArrayList<String> area12 = new ArrayList<String>();
        area12.add("南海");
        area1.add(area12);
        ArrayList<String> area13 = new ArrayList<String>();
        area13.add("常平");
        area13.add("虎门");
        area1.add(area13);

        ArrayList<String> area21 = new ArrayList<>();
        area21.add("长沙1");
        area2.add(area21);
        ArrayList<String> area22 = new ArrayList<>();
        area22.add("岳阳1");
        area2.add(area22);
        areaNames.add(area1);
        areaNames.add(area2);

        // 解析地区数据
        ArrayList<String> provinceNameList = new ArrayList<>();
        ArrayList<ArrayList<String>> cityNameList = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> areaNameList = new ArrayList<>();
        // Example: a province with two cities holding 3 and 1 areas adds one list of 2 city names
        // to cityNameList, and one list of lists with sizes 3 and 1 to areaNameList.
        for(int i=0; i<areas.size(); ++i){
            provinceNameList.add(areas.get(i).getAreaName());

            int citySum = areas.get(i).getCities().size();
            ArrayList<String> infoCity = new ArrayList<>();
            ArrayList<ArrayList<String>> infoAras = new ArrayList<>();
            for(int j=0; j<citySum; ++j ){
                int areasSum = areas.get(i).getCities().get(j).getCities().size();
                infoCity.add(areas.get(i).getCities().get(j).getAreaName());
                ArrayList<String> mAreasInfo = new ArrayList<>();
                for(int t=0; t<areasSum; ++t){
                    mAreasInfo.add(areas.get(i).getCities().get(j).getCities().get(t).getAreaName());
                }
                infoAras.add(mAreasInfo);
            }
            cityNameList.add(infoCity);
            areaNameList.add(infoAras);
        }
        areaPicker.setAreaData(provinceNameList, cityNameList, areaNameList, true);
        areaPicker.setDefaultText(" ", " ", " ");
        // The picker starts at index 0 on all three levels.
        areaPicker.setDefaultIndex(0, 0, 0);

        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {

            @Override
            public void onAreaSelected(int provinceIndex, int cityIndex, int areaIndex) {
                // Joins the names with a space character, matching the format showPayInfo writes,
                // and replaces the ids that the submit click sends.
                String address = areas.get(provinceIndex).getAreaName() + ' ' + areas.get(provinceIndex).getCities().get(cityIndex).getAreaName() + ' '
                        + areas.get(provinceIndex).getCities().get(cityIndex).getCities().get(areaIndex).getAreaName();
                deliveryProvinceId = areas.get(provinceIndex).getAreaId();
                deliveryCityId = areas.get(provinceIndex).getCities().get(cityIndex).getAreaId();
                deliveryAreaId = areas.get(provinceIndex).getCities().get(cityIndex).getCities().get(areaIndex).getAreaId();
                cityText.setText(address);
            }
        });
    }
}
