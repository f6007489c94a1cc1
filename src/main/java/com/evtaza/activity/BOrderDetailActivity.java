/*
 * Shows one order's header, goods lines and price totals, and lets a new order be confirmed or
 * refused. onCreate reads the order code from the launching intent and looks up every view.
 * loadOrderDetail then fetches the order; a "Success" of "1" hands the raw JSON to
 * showOrderDetail, which parses it with Gson into orderDetail and fills the views through
 * bindOrderDetail. The confirm and refuse buttons call submitOrderAction, which PUTs a Base64
 * payload and reloads the detail on success. Both requests open LoginActivity when the server
 * answers "-1" with error code "2002".
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.bean.BOrderDetailBean;
import com.evtaza.adapter.OrderDetailFootAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.widget.NotScrollableListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView typeText;
	private TextView orderIdText;
	private TextView statusText;
	private TextView priceText;
	private TextView payStatusText;
	private TextView deliveryStatusText;
	private TextView createTimeText;
	private TextView channelText;
	private TextView customerText;
	private TextView contactText;
	private TextView telText;
	private TextView addressText;
	private TextView deliveryTimeText;
	private TextView remarkText;
	private TextView editText;
	private TextView payTimeText;
	private TextView payRemarkText;
	private NotScrollableListView goodsList;
	private OrderDetailFootAdapter goodsAdapter;
	
	private TextView productTotalText;
	private TextView saleText;
	private TextView freightText;
	private TextView discountText;
	private TextView allPriceText;
	
	private Button updateButton;
	private Button cancelButton;
	private LinearLayout buttonLayout;
	
	
	private ImageView backImage;
	/**
	 * Both credentials are read from preferences once, when the activity object is constructed,
	 * and are passed to every UrlBuilder this activity creates.
	 */
	String appSecret = PrefsHelper.getString(appContext, AppConstants.privateKeyKey,"");
	String appKey = PrefsHelper.getString(appContext, AppConstants.uidKey, "");
	
	/**
	 * Taken from the "rodercode" intent extra; getStringExtra gives null when that extra is
	 * absent. It keys the first detail request and the confirm and refuse actions.
	 */
	String orderCode ;
	/**
	 * Null until a detail response has been parsed; bindOrderDetail and the success handler of
	 * submitOrderAction both read through it.
	 */
	BOrderDetailBean.CallInfoOrderDetail orderDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_border_detail);
		// initViews must run before loadOrderDetail, because the response callback writes into the
		// views it looks up.
		orderCode = getIntent().getStringExtra("rodercode");
		initViews();
		loadOrderDetail(orderCode);
	}

	
	void loadOrderDetail(String orderCode){
		// The indicator is dismissed on every callback path: success, error, and a parsing
		// exception.
		showLoading("数据加载中...");
		UrlBuilder builder = new UrlBuilder(appKey, appSecret);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A missing preference is sent as an empty string because of the "" defaults.
		params.add(new BasicNameValuePair("uid", PrefsHelper.getString(this, AppConstants.prisIdKey, "")));
		params.add(new BasicNameValuePair("userType", PrefsHelper.getString(this, AppConstants.personTypeKey,"")));
		params.add(new BasicNameValuePair("is_sku", "1"));
		// The GET url is built from the "E_Order" resource, the order code and the three
		// parameters above.
		String url = builder.buildQueryUrl("E_Order", orderCode, params);
		Log.d("rrcc", ">>>>detail=" + url);
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoading();
				try {
					JSONObject object = new JSONObject(result);
					// Only "Success" equal to "1" shows data. Any other reply, apart from the
					// expired-session case below, is dropped without a message and leaves the
					// views as they were.
					if (object != null && object.has("Success") && object.getString("Success").equals("1")) {
						showOrderDetail(result);
					}
					// error code 2002: the login session has expired
					else if(object != null && object.has("Success") && object.getString("Success").equals("-1") && object.getString("ErrorCode").equals("2002")){
						Toast.makeText(BOrderDetailActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
						// The shared autoLoginFlag is cleared before the login screen opens. This
						// activity is not finished, so it stays on the back stack.
						AppConstants.autoLoginFlag = false;
						Intent loginIntent = new Intent(BOrderDetailActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoading();
				}
			}
			@Override
			public void onError(Exception e) {
				dismissLoading();
			}
		});
	}
	
	
	
	/**
	 * orderDetail is replaced by the new response's CallInfo before any view is touched, so
	 * bindOrderDetail always reads the latest data.
	 */
	void showOrderDetail(String data){
		BOrderDetailBean bean = parseOrderDetail(data);
		orderDetail = bean.CallInfo;
		bindOrderDetail();
	}
	
	/**
	 * A new Gson instance per call maps the whole response onto BOrderDetailBean. Fields absent
	 * from the JSON keep their Java defaults.
	 */
	BOrderDetailBean parseOrderDetail(String data){
		Gson gson = new Gson();
		return gson.fromJson(data, BOrderDetailBean.class);
	}
	
	void initViews(){
		typeText = (TextView) findViewById(R.id.order_type);
		orderIdText = (TextView) findViewById(R.id.order_id);
		editText = (TextView) findViewById(R.id.order_edit);
		statusText = (TextView) findViewById(R.id.order_status);
		priceText = (TextView) findViewById(R.id.order_price);
		payStatusText = (TextView) findViewById(R.id.order_paystatus);
		deliveryStatusText = (TextView) findViewById(R.id.order_distributionstatus);
		createTimeText = (TextView) findViewById(R.id.order_time);
		channelText = (TextView) findViewById(R.id.channel);
		customerText = (TextView) findViewById(R.id.customer);
		contactText = (TextView) findViewById(R.id.contacts);
		telText = (TextView) findViewById(R.id.tel);
		addressText = (TextView) findViewById(R.id.address);
		deliveryTimeText = (TextView) findViewById(R.id.delivery_time);
		remarkText = (TextView) findViewById(R.id.remark);
		payTimeText = (TextView) findViewById(R.id.pay_time);
		payRemarkText = (TextView) findViewById(R.id.pay_remark);
		goodsList = (NotScrollableListView) findViewById(R.id.lv_goods);
		editText.setOnClickListener(this);
		
		productTotalText = (TextView) findViewById(R.id.product_allprice);
		saleText = (TextView) findViewById(R.id.product_sale);
		freightText = (TextView) findViewById(R.id.product_freight);
		discountText = (TextView) findViewById(R.id.product_discount);
		allPriceText = (TextView) findViewById(R.id.all_price);
		updateButton = (Button) findViewById(R.id.update_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		updateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.back_img);
		backImage.setOnClickListener(this);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);

	}

	/**
	 * Type "1" picks the ding background, and any other type picks tui. The confirm and refuse row
	 * is shown only when the status string is exactly "新订单"; any other text hides it, so the
	 * actions can be reached only from a new order.
	 */
	void bindOrderDetail(){
		if(orderDetail.orderHeader.getType().equals("1")){
			typeText.setBackgroundResource(R.drawable.ding);
		}else{
			typeText.setBackgroundResource(R.drawable.tui);
		}
		
		statusText.setText(orderDetail.orderHeader.getStatus_string());
		orderIdText.setText(orderDetail.orderHeader.getOrdercode());
		// The header price appears twice: here with a 元 suffix, and below in the totals with a ¥
		// prefix.
		priceText.setText(orderDetail.orderHeader.getPrice() + "元");
		payStatusText.setText(orderDetail.orderHeader.getPay_status_string());
		deliveryStatusText.setText(orderDetail.orderHeader.getDelivery_status_string());
		// only new orders can still be confirmed or refused
		if(orderDetail.orderHeader.getStatus_string().equals("新订单")){
			buttonLayout.setVisibility(View.VISIBLE);
		}else{
			buttonLayout.setVisibility(View.GONE);
		}
		
		createTimeText.setText(orderDetail.orderHeader.getInsert_time());
		channelText.setText(orderDetail.orderHeader.getChannel_name());
		customerText.setText(orderDetail.orderHeader.getCustomer_company());
		contactText.setText(orderDetail.orderHeader.getContact());
		telText.setText(orderDetail.orderHeader.getTel());
		addressText.setText(orderDetail.orderHeader.getDelivery_address());
		deliveryTimeText.setText(orderDetail.orderHeader.getDelivery_time());
		remarkText.setText(orderDetail.orderHeader.getRemark());
		payTimeText.setText(orderDetail.orderHeader.getPay_datetime());
		payRemarkText.setText(orderDetail.orderHeader.getPay_message());
		
		// A fresh adapter is built on each bind, so a reload after an action replaces the goods
		// rows instead of adding to them.
		goodsAdapter = new OrderDetailFootAdapter(this, orderDetail.orderBody);
		goodsList.setAdapter(goodsAdapter);

		// String concatenation prints a null value literally; for example, a missing price shows
		// as "¥null".
		productTotalText.setText("¥" + orderDetail.orderHeader.getPrice());
		saleText.setText("¥" + orderDetail.orderHeader.getDiscount());
		freightText.setText("¥" + orderDetail.orderHeader.getDelivery_charge());
		discountText.setText("¥" + orderDetail.orderHeader.getCoupon());
		// need_pay_price is read as a field directly, while the other totals go through getters.
		allPriceText.setText("¥" + orderDetail.orderHeader.need_pay_price);
	
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			try{finish();}catch(Exception ex){}
			break;
		case R.id.update_btn:
			// Both buttons send only the order code and the action type; every other field is
			// posted as an empty string.
			submitOrderAction(orderCode, "confirm", "", "", "", "", "", "", "");
			break;
		case R.id.cancel_btn:
			submitOrderAction(orderCode, "refuse", "", "", "", "", "", "", "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds two lists: params, holding only userType, and payload, holding the enterprise id, the
	 * action type and seven order fields. The payload becomes a query string, which is
	 * Base64-encoded from UTF-8 into a single "payload" form field. It is also passed with params
	 * to buildSignedPayloadUrl, so the url and the posted body come from the same values.
	 */
	private void submitOrderAction(String orderCode,String actionType,String payStatus,String contact,String tel,String deliveryTime,String deliveryAddress,String remark,String deliveryStatus){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<NameValuePair> payload = new ArrayList<NameValuePair>();
    	UrlBuilder builder = new UrlBuilder(appKey, appSecret);
    	params.add(new BasicNameValuePair("userType", PrefsHelper.getString(this, AppConstants.personTypeKey,"")));
    	payload.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(this, AppConstants.enterpriseIdKey,"")));
    	payload.add(new BasicNameValuePair("actionType", actionType));
    	payload.add(new BasicNameValuePair("payStatus", payStatus));
    	payload.add(new BasicNameValuePair("contact", contact));
    	payload.add(new BasicNameValuePair("tel", tel));
    	payload.add(new BasicNameValuePair("deliveryTime", deliveryTime));
    	payload.add(new BasicNameValuePair("deliveryAddress", deliveryAddress));
    	payload.add(new BasicNameValuePair("remark", remark));
    	payload.add(new BasicNameValuePair("deliveryStatus", deliveryStatus));
    	
    	String query = builder.toQueryString(payload);
		List<OkHttpUtils.Param> postParams = new ArrayList<OkHttpUtils.Param>();
		
		// the payload is sent Base64-encoded
		try {
			// Base64.DEFAULT wraps long output with line breaks. UTF-8 is always supported in
			// Java, so the catch does not run in practice; if it did, postParams would stay empty.
			postParams.add(new OkHttpUtils.Param("payload", Base64.encodeToString(query.getBytes("UTF-8"), Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Built only after payload is complete, because the same list feeds both the encoded body
		// and this url.
		String url = builder.buildSignedPayloadUrl("E_Order", orderCode, params, payload);
		OkHttpUtils.putWithParams(url, new OkHttpUtils.Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.debug("rrcc", ">>>>--e_order--response=" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object != null && object.has("Success") && object.getString("Success").equals("1")) {
						Toast.makeText(BOrderDetailActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
						// The detail is fetched again, keyed by the id from the loaded header, so
						// the status text and the button row show the new state.
						loadOrderDetail(orderDetail.orderHeader.getId());
					}
					else if(object != null && object.has("Success") && object.getString("Success").equals("-1") && object.optString("ErrorCode").equals("2002")){
						Toast.makeText(BOrderDetailActivity.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
						AppConstants.autoLoginFlag = false;
						Intent loginIntent = new Intent(BOrderDetailActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}else{
						Toast.makeText(BOrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Exception e) {
				// A network failure shows the same toast as a rejected change. No loading
				// indicator was shown for this request, so none is dismissed.
				Toast.makeText(BOrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}, postParams);	

	}
	
	
	
	/**
	 * Back finishes the activity directly and consumes the event; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
