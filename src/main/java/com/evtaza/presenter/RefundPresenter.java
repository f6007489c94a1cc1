/*
 * Drives a refund request for the order last stored in UBean.mOrderDetailsData. The constructor
 * takes that order and its body list. The view's selections change quantities in the OrderCart
 * singleton, which supplies the running total and the detail summary sent to C_Refund. Attached
 * photos sit in the static BitmapUtils caches, filled by a background thread that hands bitmaps to
 * the handler; submitRefund sends each cached bitmap as an img field. requestRefund checks that
 * something is selected and that the total is positive before posting.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UBean;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.UOrderDetails.orderBody;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.LocalFileUtil;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.OkHttpUtils.Callback;
import com.evtaza.util.OkHttpUtils.Param;
import com.evtaza.util.OrderCart;
import com.evtaza.view.OrderInfoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RefundPresenter
{
	private OrderInfoView view;
	/**
	 * Read from UBean.mOrderDetailsData once at construction, so an order stored there later is
	 * not seen by this presenter.
	 */
	private UOrderDetails orderDetails = null;
	private List<orderBody> orderBodies = null;

	public RefundPresenter(OrderInfoView v)
	{
		view = v;
		orderDetails = UBean.mOrderDetailsData;
		// With no stored order the body list is empty; otherwise it is whatever getOrderBody
		// returns, and removeBody removes entries from it.
		orderBodies = (orderDetails != null) ? orderDetails.getOrderBody()
				: new ArrayList<orderBody>();
	}

	// 提交申请。
	private void submitRefund(final Context context)
	{
		String url = "";
		List<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance()
				.getUserId(), UserSession.getInstance().getToken());
		header.add(new BasicNameValuePair("enterpriseId", PrefsHelper
				.getString(context, AppConstants.enterpriseIdKey, "")));
		header.add(new BasicNameValuePair("userType", PrefsHelper.getString(
				context, AppConstants.personTypeKey, "")));
		header.add(new BasicNameValuePair("uid", PrefsHelper.getString(context,
				AppConstants.prisIdKey, "")));
		// Requires a stored order, because orderDetails is dereferenced here without a null check.
		params.add(new BasicNameValuePair("orderId", orderDetails
				.getOrderHeader().getId()));// 订单号
		params.add(new BasicNameValuePair("refund_subtotal", view.getRefundSubtotal()));
		params.add(new BasicNameValuePair("refund_additional_costs", view.getAdditionalCosts()));// 其他费用
		params.add(new BasicNameValuePair("total", view.getRefundTotal()));// 合计
		params.add(new BasicNameValuePair("detail", OrderCart.getInstance().getOrderSummary()));
		params.add(new BasicNameValuePair("remark", view.getRemark()));
		// 订单图片转base64
		for (int i = 0; i < BitmapUtils.bitmapCache.size(); i++)
		{
			// Images are numbered from 1 in cache order: the first bitmap is sent as img1, the
			// second as img2, and so on.
			String b64 = OrderCart.getInstance().bitmapToBase64(
					BitmapUtils.bitmapCache.get(i));
			params.add(new BasicNameValuePair("img" + (i + 1), b64));
		}
		String payload = urlBuilder.toQueryString(params);

		List<Param> paramsList = new ArrayList<Param>();
		try
		{
			paramsList.add(new Param("payload", Base64.encodeToString(payload
					.getBytes("UTF-8"), Base64.DEFAULT)));
		}
		catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();
		}
		// The full params, images included, are passed to buildPayloadUrl as well as being sent in
		// the Base64 payload.
		url = urlBuilder.buildPayloadUrl("C_Refund", "", header, params);
		Log.w("rrcc", "提交申请==" + url + "===" + params);
		OkHttpUtils.post(url, new Callback<String>()
		{

			@Override
			public void onSuccess(String response)
			{
				Log.w("TAG", "C_Refund>>>>>" + response);
				handleRefundResult(response);
			}

			@Override
			public void onError(Exception error)
			{
				view.hideLoading();
				// Falls back to toString when the exception carries no message.
				view.showMessage(error.getMessage() != null ? error.getMessage()
						: error.toString());
			}
		}, paramsList);
	}

	private void refreshTotal()
	{
		view.showSubtotal(OrderCart.getInstance().getTotal() + "");
	}

	private void handleRefundResult(String response)
	{
		// Loading is hidden before the result check, so both success and failure clear it.
		view.hideLoading();
		ApiResponse msg = new ApiResponse();
		msg.parseResponse(response);
		if (msg.getSuccess() != 1)
		{
			// 输出错误信息。
			view.showMessage(msg.getErrorMsg());
			return;
		}
		view.showRefundSubmitted();
	}

	// 初始化
	public void resetRefund()
	{
		OrderCart.getInstance().clear();
		view.showOrderBody(orderBodies);
	}

	// 删除选中
	public void removeBody(int id)
	{
		// Only the first body with a matching id is removed; the break right after remove stops
		// the for-each before its iterator advances past the removal.
		for (orderBody body : orderBodies)
		{
			if (body.getId() == id)
			{
				orderBodies.remove(body);
				OrderCart.getInstance().remove(body);
				break;
			}
		}
		// The list and total are redrawn even when no id matched.
		view.showOrderBody(orderBodies);
		refreshTotal();
	}

	// 申请退货
	public void requestRefund(Context context)
	{

		// An empty summary is treated as no goods selected.
		if ("".equals(OrderCart.getInstance().getOrderSummary()))
		{
			view.showAlert("请选择退货商品！");
			return;
		}
		// The value from getRefundTotal is parsed as a double. Zero or less stops the request
		// before any loading is shown.
		if (Double.valueOf(view.getRefundTotal()) <= 0)
		{
			// A non-numeric or empty total makes Double.valueOf above throw NumberFormatException
			// before this point.
			view.showAddress("");
			view.showAlert("退款总额应大于零！");
			return;
		}
		view.showLoading();
		submitRefund(context);
	}

	public void increaseRefundQuantity(orderBody body)
	{
		// An increment is refused once the cart quantity equals the purchased amount; for example,
		// amount "3" allows 0 to 3 and then shows the alert.
		if (OrderCart.getInstance().getQuantity(body) == Integer.valueOf(body
				.getAmount()))
		{
			view.showAlert("退货数量不能大于购买数量");
			return;
		}
		OrderCart.getInstance().increaseQuantity(body);
		view.reload();
		refreshTotal();
	}

	public void setRefundQuantity(orderBody body, int quantity)
	{
		// Any value up to the amount is accepted; with amount "3", 3 is set and 4 is rejected.
		// Integer.valueOf throws if the amount is not numeric.
		if (quantity > Integer.valueOf(body.getAmount()))
		{
			view.showAlert("退货数量不能大于购买数量");
			return;
		}
		OrderCart.getInstance().setQuantity(body, quantity);
		view.reload();
		refreshTotal();
	}

	public void refresh()
	{
		refreshTotal();
	}

	public void onImageSelected(int position)
	{
		// A position equal to the bitmap count lies just past the last image, so it opens the photo
		// picker instead of showing an image.
		if (BitmapUtils.bitmapCache.size() == position)
		{
			view.showPhotoPicker();
			return;
		}
		view.openPhoto(position);
	}

	// 当物品取消选中时调用。
	public void deselectBody(orderBody body)
	{
		// Deselection goes through decreaseQuantity, then the list and total are redrawn, the same
		// as the other quantity changes.
		OrderCart.getInstance().decreaseQuantity(body);
		view.reload();
		refreshTotal();
	}

	public void showOrderHeader()
	{
		if (orderDetails == null)
		{
			return;
		}
		view.showHeader(orderDetails.getOrderHeader());
	}

	/**
	 * loadedCount is reset together with both caches so that loadImages starts again from the first
	 * path.
	 */
	public void clearAll()
	{
		// 重置索引
		BitmapUtils.bitmapCache.clear();
		BitmapUtils.pathCache.clear();
		BitmapUtils.loadedCount = 0;
		// Also empties LocalFileUtil's directory before a new load pass starts.
		LocalFileUtil.clearDir();
		startImageLoading();

	}

	public void startImageLoading()
	{
		loadImages();
	}

	// 加载图片

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 2 carries a decoded Bitmap that is appended to the shared cache before the
			// redraw; code 1 only redraws. The no-argument Handler is bound to the looper of the
			// thread that created the presenter, so cache additions happen on that thread.
			if (msg.what == 2)
			{
				BitmapUtils.bitmapCache.add((Bitmap) msg.obj);
			}
			if (msg.what == 1 || msg.what == 2)
			{
				view.showImages(BitmapUtils.bitmapCache);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Background loader. loadedCount is the index of the next path to load. A message is posted
	 * after each image and once at the end, so the view refreshes even when there is nothing to
	 * load.
	 */
	public void loadImages()
	{
		// Each call starts a new thread; loadPending receives the handler so that results reach
		// the view on the handler's thread.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				BitmapUtils.loadPending(handler);
			}
		}).start();
	}
}
