/*
 * Shows the offline recharge remark, contact phone and bank accounts. onCreate binds the views,
 * then loadBankInfo sends a C_Recharge query built from the session's user id and token plus the
 * user type, channel id and enterprise id kept in preferences. On success parseBankInfo reads the
 * API envelope, maps its call info to URecharge with Gson and fills the remark and phone. It then
 * shows either the account list under a header row or the no-bank image.
 */
package com.evtaza.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.RechargeAccountAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.URecharge;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UOtherRechargeActivity extends BaseActivity implements View.OnClickListener
{
    private Context context;
    TextView          remarkView;// 充值备注
    TextView          telView;// 联系电话
    ListView          bankList;// 银行列表
    ImageView         noBankImage; // 无银行卡界面
    URecharge         recharge; // 充值信息
    RechargeAccountAdapter bankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_uotherrecharge, null);
        setContentView(view);
        context = this;
        initViews(view);
        loadBankInfo(view);// 加载银行账户
    }

    /**
     * 加载银行账户信息
     */
    private void loadBankInfo(final View view)
    {
        // Both callbacks below call dismissLoading before doing anything else, so the indicator
        // opened here closes on success and on failure.
        showLoading("加载中...");
        // 参数重组
        UrlBuilder     urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List< NameValuePair > pairs  = new ArrayList<>();
        // A missing preference defaults to the empty string and is still sent as a parameter.
        String userType = PrefsHelper.getString(this, AppConstants.personTypeKey, "");
        String channelId = PrefsHelper.getString(this, AppConstants.channelIdKey, "");
        String enterpriseId = PrefsHelper.getString(this, AppConstants.enterpriseIdKey, "");
        pairs.add(new BasicNameValuePair("userType", userType));
        pairs.add(new BasicNameValuePair("channelId", channelId));
        pairs.add(new BasicNameValuePair("enterpriseId", enterpriseId));
        String url = urlBuilder.buildQueryUrl("C_Recharge", "", pairs);
        // 加载数据
        OkHttpUtils.get(url, new OkHttpUtils.Callback< String >()
        {
            // On failure the loading indicator closes and a message is shown. Both the list and
            // the no-bank image keep their layout defaults.
            @Override
            public void onError(Exception e)
            {
                dismissLoading();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result)
            {
                dismissLoading();
                parseBankInfo(result, view);
            }
        });
    }

    /**
     * Returns without any message when the envelope's success flag is not 1 or its call info
     * equals the empty string. The views then keep their layout state.
     */
    private void parseBankInfo(String content, View view)
    {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(content);
        if (apiResponse.getSuccess() != 1)
        {
            return;
        }
        String callInfo = apiResponse.getCallInfo();
        if ("".equals(callInfo))
        {
            return;
        }
        Gson gson = new Gson();
        // Cleared before parsing so that a failed parse leaves no earlier URecharge in the field.
        recharge = null;
        // 解析返回数据并填充
        try
        {
            // Any exception inside this block, whether from Gson or from calling size() on a null
            // account list, ends in the same load-failure toast.
            recharge = gson.fromJson(callInfo, URecharge.class);
            // 填充数据
            showContact();
            if (recharge.getAccountList().size() > 0)
            {
                bankList.setVisibility(View.VISIBLE);
                noBankImage.setVisibility(View.GONE);
                // 添加头布局
                View header = View.inflate(this, R.layout.activity_otherrecharge_head, null);
                bankList.addHeaderView(header);
                // 设置适配器
                bankAdapter = new RechargeAccountAdapter(context, recharge.getAccountList());
                bankList.setAdapter(bankAdapter);
            }
            else
            {
                bankList.setVisibility(View.GONE);
                noBankImage.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            // 解析或填充失败时提示
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载View
     */
    private void initViews(View view)
    {
        noBankImage = (ImageView)ViewUtil.findView(view, R.id.img_nobank);
        bankList = (ListView)ViewUtil.findView(view, R.id.lv_bank);
        remarkView = (TextView)ViewUtil.findView(view, R.id.tv_remark);
        telView = (TextView)ViewUtil.findView(view, R.id.tv_tel);
        ViewUtil.findView(view, R.id.back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
    }

    private void showContact()
    {
        remarkView.setText(recharge.getRemark());
        telView.setText("    " + recharge.getTel());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
        }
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
