/*
 * Pays one order whose id and displayed total come from the OrderId and total intent extras.
 * PayTypePresenter loads the payment types and drives the screen through the PaymentView
 * callbacks. The types become radio buttons, and selections lead to online items, a balance panel,
 * one offline account, an account picker or a no-items view rendered into paytypeItemLayout. The
 * pay button only calls confirmPayment; money moves when startPrePay, payByBalance or payOffline
 * runs and hands orderId to PayManager, whose results return through the callbacks implemented
 * here. onRestart reloads the types.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.bean.UPayType;
import com.evtaza.pay.AlipayHelper;
import com.evtaza.pay.PayManager;
import com.evtaza.presenter.PayTypePresenter;
import com.evtaza.util.ActionSheetDialog;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.PaymentView;
import com.evtaza.wxapi.WXPayEntryActivity;
import com.evtaza.wxapi.WxPayHelper;

import java.util.List;

/**
 * 支付的Activity
 */
public class UPaymentActivity extends BaseActivity implements PaymentView, PayManager.PayResultCallback, PayManager.RechargeCallback
{
    private TextView          totalView; // 订单金额
    private LinearLayout      paytypeItemLayout; // 支付方式布局
    private RadioGroup        payTypeGroup;// 支付方式组
    private TextView          payButton; // 立即支付
    private PayManager        paymentHelper; // 支付助手
    private PayTypePresenter  presenter; // 支付方式P层
    private String            orderId; // 订单ID
    /**
     * Stays 0 until the presenter calls setPayItemId. It is passed unchanged to startPrePayOrder
     * and payOrder.
     */
    private int               payItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.activity_upayment, null);
        setContentView(v);
        // appContext is set before initViews and the presenter because every later callback, toast
        // and inflater here uses it.
        appContext = this;
        initViews(v); // 初始化布局
        orderId = this.getIntent().getStringExtra("OrderId");// 获取订单ID
        paymentHelper = new PayManager();// 支付助手
        presenter = new PayTypePresenter(this);
        // Requested only after orderId is read, since the request is keyed by it.
        presenter.loadPayTypes(this, orderId); // 请求支付方式
    }

    private void initViews(View v)
    {
        totalView = (TextView)ViewUtil.findView(v, R.id.tv_total);
        totalView.setText("¥" + getIntent().getStringExtra("total")); //  合计
        // 使用的布局
        payTypeGroup = (RadioGroup)ViewUtil.findView(v, R.id.rg_paytype_layout);
        paytypeItemLayout = (LinearLayout)ViewUtil.findView(v, R.id.ll_paytype_item_layout);
        // 立即支付按钮
        payButton = (TextView)ViewUtil.findView(v, R.id.bt_paynow);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				presenter.confirmPayment();
            }
        });
    }

    public void back(View v)
    {
        UPaymentActivity.this.finish();
    }

    /**
     * Closes the loading dialog before the long toast.
     */
    @Override
    public void showError(String reason)
    {
        hideProgress();
        Toast.makeText(appContext, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void startPrePay(String platform)
    {
        paymentHelper.startPrePayOrder(appContext, orderId, platform, this, payItemId);
    }

    /**
     * Both outcomes close the page. An error only adds a long toast first.
     */
    @Override
    public void payByBalance()
    {
        paymentHelper.payOrder(appContext, orderId, new PayManager.OrderCallback()
        {
            @Override
            public void onSuccess()
            {
                hideProgress();
                finish();
            }

            @Override
            public void onError(String e)
            {
                hideProgress();
                Toast.makeText(appContext, e, Toast.LENGTH_LONG).show();
                finish();
            }
        }, payItemId);
    }

    @Override
    public void hideProgress()
    {
        dismissLoading();
    }

    @Override
    public void dismissLoadingDialog()
    {

    }

    /**
     * Stored for later startPrePay and payByBalance calls, which send whatever value the presenter
     * set last.
     */
    @Override
    public void setPayItemId(int payItemId)
    {
        // 设置支付方式
        this.payItemId = payItemId;
    }

    /**
     * Renders one offline account in place of any earlier items. Tapping its row sends that item's
     * id to selectPayTypeById.
     */
    @Override
    public void showPaymentItem(final UPayType.Items items)
    {
        // 使用的布局
        paytypeItemLayout.removeAllViews();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_payoffline_item, null);
        RelativeLayout rl_check_bank = (RelativeLayout)ViewUtil.findView(view, R.id.rl_check_bank);
        // bank public account
        TextView accountView = (TextView)ViewUtil.findView(view, R.id.tv_account);
        // bank name
        TextView bankNameView = (TextView)ViewUtil.findView(view, R.id.tv_bank_name);
        // bank number
        TextView bankNumberView = (TextView)ViewUtil.findView(view, R.id.tv_bank_number);
        accountView.setText("开户名称：" + items.account);
        bankNameView.setText("开户银行：" + items.bank_name);
        bankNumberView.setText("开户账号：" + items.bank_number);
        rl_check_bank.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				presenter.selectPayTypeById(items.id);
			}
		});
        paytypeItemLayout.addView(view);
    }

    /**
     * Radio ids are the list indices, so the change listener maps checkedId straight back into
     * payTypes. Example: with three types the ids are 0, 1 and 2, and checking the third calls
     * updatePayTypes with payTypes.get(2).
     */
    @Override
    public void showPayTypes(final List< UPayType > payTypes)
    {
        payTypeGroup.removeAllViews();
        for (int i = 0; i < payTypes.size(); i++)
        {
            UPayType payType = payTypes.get(i);
            RadioButton radioButton = new RadioButton(appContext);
            radioButton.setId(i);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setButtonDrawable(R.drawable.checkbox);
            radioButton.setText(payType.name);
            radioButton.setTextColor(getResources().getColor(R.color.color_00));
            radioButton.setTextSize(12.f);
            radioButton.setChecked(payType.getIsChecked());
			// A type marked checked is pushed to the presenter during the build, so its items
			// render without a tap. The listener is attached after the loop, so these setChecked
			// calls do not also reach it.
			if (payType.getIsChecked())
			{
				presenter.updatePayTypes(payTypes.get(i).type, payTypes.get(i).getItems());
			}
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button gets a left margin of 10 pixels, every later one 50.
            params.setMargins((i == 0) ? 10 : 50, 0, 0, 0);
            radioButton.setLayoutParams(params);
            payTypeGroup.addView(radioButton);
        }
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // 选择支付方式
				presenter.updatePayTypes(payTypes.get(checkedId).type, payTypes.get(checkedId).getItems());
            }
        });
    }

    /**
     * Items with code WX are skipped, but position keeps the index in the full list, so checkedId
     * and selectOnlinePay both work with original indices. Example: for [WX, ZFB] only ZFB is
     * shown, with position 1, and it is checked when checkedId is 1.
     */
    @Override
    public void showPaymentItems(List< UPayType.Items > items, int checkedId)
    {
        paytypeItemLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++)
        {
			if (items.get(i).code.equals("WX"))
			{
				continue;
			}
            final int position = i;
            View view = LayoutInflater.from(appContext).inflate(R.layout.view_payonline_item, null);
            ImageView imageView = (ImageView)ViewUtil.findView(view, R.id.iv_icon);
            TextView nameView = (TextView)ViewUtil.findView(view, R.id.tv_name);
            final RadioButton radioButton = (RadioButton)ViewUtil.findView(view, R.id.rb_checked);
            // 支付图标
            ImageLoader.getInstance().displayImage(items.get(i).icon, imageView, ImageDisplayOptions.buildDisplayOptions());
            // 支付名称
            nameView.setText(items.get(i).name);
            radioButton.setChecked(false);
            if (checkedId == i)
            {
                radioButton.setChecked(true);
            }
            // The row and its radio button send the same selection, so tapping either works. The
            // checked state shown comes only from checkedId.
            ViewUtil.findView(view, R.id.rl_parent).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.selectOnlinePay(position, items);
                }
            });
            radioButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.selectOnlinePay(position, items);
                }
            });
            // 添加布局
            paytypeItemLayout.addView(view);
        }
    }

    /**
     * Alipay success opens WXPayEntryActivity with platform ZFB and closes this page. A failure
     * only shows a toast and leaves the page open.
     */
    @Override
    public void onAlipayInfo(String payType, String payInfo)
    {
        hideProgress();
        AlipayHelper alipayHelper = new AlipayHelper(appContext);
        alipayHelper.pay(payInfo, new AlipayHelper.AlipayCallback()
        {
            @Override
            public void onSuccess()
            {
                Intent intent = new Intent(appContext, WXPayEntryActivity.class);
                intent.putExtra("platform", "ZFB");
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String reason)
            {
                Toast.makeText(appContext, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The tv_is_allow notice is visible only when is_allow is false. The recharge link leaves this
     * page, and on return onRestart reloads the pay types, so the panel is fetched again.
     */
    @Override
    public void selectPaymentItem(UPayType.Items items)
    {
        paytypeItemLayout.removeAllViews();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_paybalance_item, null);
        TextView moneyView = (TextView)ViewUtil.findView(view, R.id.tv_money);
        TextView allowView = (TextView)ViewUtil.findView(view, R.id.tv_is_allow);
        TextView rechargeView = (TextView)ViewUtil.findView(view, R.id.tv_recharge);
        moneyView.setText(items.money + "元");
        allowView.setVisibility(items.is_allow ? View.GONE : View.VISIBLE);
        rechargeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(appContext, UStatementRechargeActivity.class);
                startActivity(intent);
            }
        });
        paytypeItemLayout.addView(view);
    }

    @Override
    public void showProgress(String tip)
    {
        showLoading(tip);
    }

    /**
     * Offline account picker with checkedId preselected; the picked item is handed to
     * selectOfflinePay.
     */
    @Override
    public void selectPaymentItems(final List< UPayType.Items > items, int checkedId)
    {
		ActionSheetDialog dialog = new ActionSheetDialog(appContext).build().setTitle("银行账号").setCancelable(true).setCanceledOnTouchOutside(true).setItems(items, checkedId,
				new ActionSheetDialog.ItemSelectListener()
				{
					@Override
					public void onItemSelected(UPayType.Items item)
					{
						// 选择线下支付方式
						presenter.selectOfflinePay(item);
					}
				});
		dialog.show();
    }

    /**
     * Success closes the page after the toast, whereas onRechargeError and onPayFailure leave it
     * open.
     */
    @Override
    public void onRechargeSuccess()
    {
        hideProgress();
        Toast.makeText(appContext, "支付成功", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Sends the account id chosen through the presenter instead of payItemId. As in payByBalance,
     * both outcomes close the page.
     */
    @Override
    public void payOffline(String offlineItemId)
    {
        paymentHelper.payOffline(appContext, orderId, offlineItemId, new PayManager.OfflinePayCallback()
        {
            @Override
            public void onSuccess()
            {
                hideProgress();
                finish();
            }

            @Override
            public void onError(String reason)
            {
                hideProgress();
                Toast.makeText(appContext, reason, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void showNoPayItems()
    {
        paytypeItemLayout.removeAllViews();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_paytype_failure_item, null);
        paytypeItemLayout.addView(view);
    }

    /**
     * Closes the loading dialog and shows the reason, leaving the page open.
     */
    @Override
    public void onPayFailure(String reason)
    {
        hideProgress();
        Toast.makeText(appContext, reason, Toast.LENGTH_LONG).show();
    }

    /**
     * The page closes 3000 ms after the WeChat request is handed to WxPayHelper, whatever its
     * result, because the delayed message's handler calls finish.
     */
    @Override
    public void onWechatInfo(String info)
    {
        hideProgress();
        WxPayHelper wx = new WxPayHelper(appContext);
        wx.pay(info);
        // 3秒后关闭页面
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onRechargeError(String reason)
    {
        hideProgress();
        Toast.makeText(appContext, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showTip(String tip)
    {
        Toast.makeText(appContext, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs each time the activity returns from the stopped state, for example after the recharge
     * screen, so the types and balance are requested again.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        presenter.loadPayTypes(UPaymentActivity.this, orderId);// 重新请求支付方式
    }



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
