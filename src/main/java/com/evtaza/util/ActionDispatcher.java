/*
 * Turns a UAction into navigation. handleAction switches on the action's numeric id and either
 * builds an Intent or switches the hosting activity's tab directly. The Intent can target an
 * in-app web page, the system browser, a product detail screen, an enterprise page or one of three
 * product lists. Any Intent built is started once at the end with the context given to the
 * constructor. The tab cases build none and need that context to be a UBaseActivity.
 */
package com.evtaza.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UEnterpriseActivity;
import com.evtaza.activity.UProductDetailsActivity;
import com.evtaza.activity.UProductListActivity;
import com.evtaza.activity.WebViewActivity;
import com.evtaza.bean.UAction;
import com.evtaza.bean.UBean;

/**
 * ACTION跳转
 *
 */
public class ActionDispatcher {

	private Context context;

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 */
	public ActionDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * 处理ACTION
	 *
	 * @param action ACTION
	 */
	public void handleAction(UAction action) {
		if (action == null) {
			return;
		}

		Intent intent = null;
		// Ids not listed, such as 5, fall to default and leave intent null, so nothing is started.
		switch (action.id) {
		case 1: { // 应用内网页
			String url = action.parameter.url;
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("Url", url);
			intent.putExtra("title", action.parameter.title);
			break;
		}
		case 2: // 外部浏览器打开网页
			try {
				String url = action.parameter.url;
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				// An exception in this block is printed and the case ends with intent still null.
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case 3: { // 商品详情
			intent = new Intent(context, UProductDetailsActivity.class);
			intent.putExtra("ProductId", action.parameter.productId);
			break;
		}
		case 4: { // 按品牌切换到第1个TAB
			// Stores the brand id in the static UBean.mBrandId field before switching to tab 1; no
			// Intent is built.
			UBean.mBrandId = action.parameter.brandId;
			((UBaseActivity) context).switchTab(1);
			break;
		}
		case 6: {
			intent = new Intent(context, UEnterpriseActivity.class);
			intent.putExtra("title", "企业风采");
			intent.putExtra("orderUrl", "");
			break;
		}
		case 7: {
			intent = new Intent(context, UProductListActivity.class);
			intent.putExtra("res", "C_NewProduct");
			intent.putExtra("title", "新品上架");
			break;
		}
		case 8: {
			intent = new Intent(context, UProductListActivity.class);
			intent.putExtra("res", "C_CollectionList");
			intent.putExtra("title", "我的收藏");
			break;
		}
		case 9: {
			intent = new Intent(context, UProductListActivity.class);
			intent.putExtra("res", "C_History");
			intent.putExtra("title", "最近购买");
			break;
		}
		case 10: { // 切换到第1个TAB
			((UBaseActivity) context).switchTab(1);
			break;
		}
		default:
			break;
		}

		// Only the cases that built an Intent start an activity; the tab cases, unknown ids and a
		// caught parse error all leave it null.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
