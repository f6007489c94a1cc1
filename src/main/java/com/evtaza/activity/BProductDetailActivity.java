/*
 * Shows the detail of one product, named by the "productId" intent extra, and sends edits to its
 * SKU prices and channel sale flag. loadDetail makes a signed GET; on Success "1" the body goes
 * through handleDetailResponse to parseDetail (Gson) and then renderDetail, which fills the views
 * and the SKU and channel adapters. updateSku and updateChannel each build a Base64 "payload" form
 * field from their dynamic parameters and a signed URL, send a PUT, and call loadDetail again on
 * success. For all three calls, a Success of -1 with ErrorCode 2002 clears
 * AppConstants.autoLoginFlag and opens LoginActivity. productId is shared by all reloads, and
 * showPriceDialog overwrites the two EditText fields each time it opens.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.ChannelAdapter2;
import com.evtaza.adapter.SkuAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.BProductDetailBean;
import com.evtaza.bean.BResult;
import com.evtaza.bean.UserLoginBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.LogUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.OkHttpUtils.Callback;
import com.evtaza.util.OkHttpUtils.Param;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BProductDetailActivity extends BaseActivity implements
		OnClickListener {
	private ImageView backImageView;

	private ImageView productImage;
	private TextView nameView;
	private TextView typeView;
	private TextView specView;
	private TextView warningView;
	private TextView stockView;

	private ListView channelListView;
	private ListView skuListView;

	private ChannelAdapter2 channelAdapter;
	private SkuAdapter skuAdapter;

	List<BProductDetailBean.channel> channelList = new ArrayList<BProductDetailBean.channel>();
	List<BProductDetailBean.sku> skuList = new ArrayList<BProductDetailBean.sku>();

	/**
	 * Read once in onCreate and reused by every reload after an edit succeeds.
	 */
	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bproduct_detail);
		productId = getIntent().getStringExtra("productId");
		initViews();
		// Data is fetched here once; later refreshes happen only after a successful edit.
		loadDetail(productId);
	}

	void initViews() {
		productImage = (ImageView) findViewById(R.id.product_img);
		nameView = (TextView) findViewById(R.id.product_name);
		typeView = (TextView) findViewById(R.id.product_type);
		specView = (TextView) findViewById(R.id.product_spec);
		warningView = (TextView) findViewById(R.id.product_warning);
		stockView = (TextView) findViewById(R.id.product_num);

		skuListView = (ListView) findViewById(R.id.lv_product_type);
		channelListView = (ListView) findViewById(R.id.lv_product_channel);

		backImageView = (ImageView) findViewById(R.id.back_img);
		backImageView.setOnClickListener(this);
	}

	void renderDetail(BProductDetailBean.CallInfoProductDetail detail) {
		// Image errors are caught so that the text fields below are still filled.
		try {
			ImageLoader.getInstance().displayImage(detail.getIcon_url(), productImage,
					ImageDisplayOptions.buildDisplayOptions());
		} catch (Exception e) {
		}
		nameView.setText(detail.getName());
		typeView.setText(detail.getBrandname());
		specView.setText(detail.getMass_packing());
		// Only the exact string "0" shows the warning label on color_FF. Any other value clears
		// the text and uses color_EA.
		if (detail.getRepertory_warning().equals("0")) {
			warningView.setText("库存预警");
			warningView.setBackgroundResource(R.color.color_FF);
		} else {
			warningView.setText("");
			warningView.setBackgroundResource(R.color.color_EA);
		}
		stockView.setText(detail.getCollect_stock());

		// A null list keeps whatever adapter an earlier load set, so the old rows stay on screen.
		if (null != detail.getSku_info()) {
			skuAdapter = new SkuAdapter(BProductDetailActivity.this,
					detail.getSku_info());
			skuListView.setAdapter(skuAdapter);
		}
		if (null != detail.getChannel_info()) {
			channelAdapter = new ChannelAdapter2(BProductDetailActivity.this,
					detail.getChannel_info());
			channelListView.setAdapter(channelAdapter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimen by name and returns 0 if the resource is not
	 * found; showPriceDialog uses it as the popup's y offset.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;

	}

	/**
	 * Set by each showPriceDialog call and read by its confirm listener when the user taps it.
	 */
	private EditText minPriceEdit;
	private EditText priceEdit;

	/**
	 * Opens a full-window focusable popup filled with the SKU's current min price and price.
	 * Confirm sends updateSku with the min price as "cost" and the price as "sellprice". Exit just
	 * closes the popup, and cancel shows a toast before closing.
	 */
	public void showPriceDialog(View parent, final String skuId,
			String minprice, String price) {
		// 加载布局
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_product_attribute, null);
		// 实例化弹窗
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);// 设置Touchable
		popupWindow.setClippingEnabled(false);// 设置Clip效果
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back));// 自定义背景
		// setSoftInputMode stores one mode, so ADJUST_RESIZE from the next call is the one that
		// takes effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0,
				getStatusBarHeight());
		minPriceEdit = (EditText) view.findViewById(R.id.minprice);
		priceEdit = (EditText) view.findViewById(R.id.price);
		minPriceEdit.setText(minprice);
		priceEdit.setText(price);
		// 返回键
		Button exitBtn = (Button) view.findViewById(R.id.exitbtn);
		exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 取消键
		Button cancelBtn = (Button) view.findViewById(R.id.cancelbtn);
		// 确定键
		Button confirmBtn = (Button) view.findViewById(R.id.confirmbtn);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSku(skuId, "", minPriceEdit.getText().toString(),
						priceEdit.getText().toString());
				popupWindow.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(BProductDetailActivity.this, "取消", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});

	}

	

	/**
	 * Sends flag as "issale" for the channel or product id. userType and enterpriseId come from
	 * prefs with "" as the default and go only into the URL builder, while issale also goes into
	 * the Base64 payload.
	 */
	public void updateChannel(String id, String flag) {
		List<NameValuePair> staticParams = new ArrayList<NameValuePair>();
		List<NameValuePair> dynamicParams = new ArrayList<NameValuePair>();
		UrlBuilder builder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());

		staticParams.add(new BasicNameValuePair("userType",
				PrefsHelper.getString(BProductDetailActivity.this,
						AppConstants.personTypeKey, "")));
		staticParams.add(new BasicNameValuePair("enterpriseId",
				PrefsHelper.getString(BProductDetailActivity.this,
						AppConstants.enterpriseIdKey, "")));
		dynamicParams.add(new BasicNameValuePair("issale", flag));

		String stringPayload = builder.toQueryString(dynamicParams);
		List<Param> params = new ArrayList<Param>();
		try {
			params.add(new Param("payload", Base64.encodeToString(
					stringPayload.getBytes("UTF-8"), Base64.DEFAULT)));
			LogUtil.debug(
					"rrcc",
					">>>>--updateE_ProductChannel--payload="
							+ Base64.encodeToString(
									stringPayload.getBytes("UTF-8"),
									Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String callUrl = builder.buildSignedPayloadUrl("E_ProductChannel", id,
				staticParams, dynamicParams);
		LogUtil.debug("rrcc", ">>>>--updateE_ProductChannel--url=" + callUrl);
		OkHttpUtils.putWithParams(callUrl, new Callback<String>() {
			@Override
			public void onSuccess(final String data) {
				LogUtil.debug("rrcc", ">>>>--updateE_ProductChannel--response="
						+ data);
				// Success "1" shows a toast and reloads; -1 with ErrorCode 2002 sends the user to
				// log in; anything else shows "修改失败". A body that is not JSON is swallowed with no
				// message.
				try {
					JSONObject jObject = new JSONObject(data);

					if (null != jObject && jObject.has("Success")
							&& jObject.getString("Success").equals("1")) {
						Toast.makeText(BProductDetailActivity.this, "修改成功", Toast.LENGTH_SHORT)
								.show();
						loadDetail(productId);
						return;
					}
					if (jObject != null && jObject.has("Success")
							&& jObject.getString("Success").equals("-1")) {
						// optString returns "" when ErrorCode is absent, so that case falls
						// through to the failure toast.
						if ("2002".equals(jObject.optString("ErrorCode"))) {
							Toast.makeText(BProductDetailActivity.this,
									"登陆失效，重新登陆", 0).show();
							AppConstants.autoLoginFlag = false;
							Intent intent = new Intent(
									BProductDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						}
					}
					Toast.makeText(BProductDetailActivity.this, "修改失败", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Exception e) {
			}
		}, params);
	}	
	public void updateSku(String id, String count, String cost, String sellprice) {
		List<NameValuePair> staticParams = new ArrayList<NameValuePair>();
		List<NameValuePair> dynamicParams = new ArrayList<NameValuePair>();
		UrlBuilder builder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());

		staticParams.add(new BasicNameValuePair("userType", PrefsHelper.getString(this, AppConstants.personTypeKey, "")));
		staticParams.add(new BasicNameValuePair("enterpriseId", PrefsHelper
				.getString(this, AppConstants.enterpriseIdKey, "")));

		dynamicParams.add(new BasicNameValuePair("cost", cost));
		dynamicParams.add(new BasicNameValuePair("sellprice", sellprice));
		String stringPayload = builder.toQueryString(dynamicParams);
		List<Param> params = new ArrayList<Param>();
		try {
			params.add(new Param("payload", Base64.encodeToString(
					stringPayload.getBytes("UTF-8"), Base64.DEFAULT)));
			LogUtil.debug(
					"rrcc",
					">>>>--updateE_Customer--payload="
							+ Base64.encodeToString(
									stringPayload.getBytes("UTF-8"),
									Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String callUrl = builder.buildSignedPayloadUrl("E_ProductSku", id,
				staticParams, dynamicParams);
		LogUtil.info("rrcc", ">>>>--编辑--url=" + callUrl);
		OkHttpUtils.putWithParams(callUrl, new Callback<String>() {
			@Override
			public void onSuccess(final String data) {
				// Parses the body into BResult and compares Success as a number. Unlike
				// updateChannel, a network error here also shows the failure toast.
				BResult result = new Gson().fromJson(data, BResult.class);
				if (result.getSuccess() == 1) {
					Toast.makeText(BProductDetailActivity.this, "编辑成功", Toast.LENGTH_SHORT)
							.show();
					loadDetail(productId);
				} else {
					if (result.getSuccess() == -1
							&& "2002".equals(result.getErrorCode())) {
						Toast.makeText(BProductDetailActivity.this,
								"登陆失效，重新登陆", 0).show();
						AppConstants.autoLoginFlag = false;
						Intent intent = new Intent(BProductDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
					Toast.makeText(BProductDetailActivity.this, "编辑失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void onError(Exception e) {
				Toast.makeText(BProductDetailActivity.this, "编辑失败", Toast.LENGTH_SHORT)
						.show();
			}
		}, params);
	}

	/**
	 * Shows a loading indicator and sends a GET with uid, userType and enterpriseId from prefs.
	 * Both callbacks dismiss the indicator first. A Success other than 1 or -1/2002 leaves the
	 * screen unchanged and shows no message.
	 */
	public void loadDetail(String id) {
		showLoading("数据加载中...");
		UrlBuilder builder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());
		List<NameValuePair> staticParams = new ArrayList<NameValuePair>();
		staticParams.add(new BasicNameValuePair("uid", PrefsHelper.getString(
				this, AppConstants.prisIdKey, "")));
		staticParams.add(new BasicNameValuePair("userType",
				PrefsHelper.getString(this, AppConstants.personTypeKey, "")));
		staticParams.add(new BasicNameValuePair("enterpriseId",
				PrefsHelper.getString(this, AppConstants.enterpriseIdKey, "")));
		String detailUrl = builder
				.buildQueryUrl("E_Product", id, staticParams);
		LogUtil.debug("rrcc", ">>>>--getE_ProductDetail--url=" + detailUrl);
		OkHttpUtils.get(detailUrl, new Callback<String>() {
			@Override
			public void onSuccess(final String data) {
				dismissLoading();
				try {
					JSONObject jObject = new JSONObject(data);

					if (null != jObject && jObject.has("Success")
							&& jObject.getString("Success").equals("1")) {
						handleDetailResponse(data);
						return;
					}
					if (jObject != null && jObject.has("Success")
							&& jObject.getString("Success").equals("-1")) {
						// getString throws when ErrorCode is missing; the catch below prints the
						// trace and shows nothing.
						if (jObject.getString("ErrorCode").equals("2002")) {
							Toast.makeText(BProductDetailActivity.this,
									"登陆失效，重新登陆", 0).show();
							AppConstants.autoLoginFlag = false;
							Intent intent = new Intent(
									BProductDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				dismissLoading();
			}
		});
	}

	/**
	 * Only the CallInfo part of the parsed response is rendered.
	 */
	void handleDetailResponse(String response) {
		BProductDetailBean pDetailBean = parseDetail(response);
		renderDetail(pDetailBean.CallInfo);
	}

	BProductDetailBean parseDetail(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response,
				BProductDetailBean.class);
	}
}
