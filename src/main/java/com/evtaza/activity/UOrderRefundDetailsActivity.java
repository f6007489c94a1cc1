/*
 * Shows one refund request. onCreate inflates the layout and wires the workflow strip, the image
 * strip and the item list to their adapters. It then asks RefundDetailPresenter to load the refund
 * whose id arrives in the "RefundId" intent extra. The presenter answers through the
 * RefundDetailView callbacks, which fill the header text views, show or hide the workflow strip,
 * swap the image strip for an empty-image tip and feed the item list. The image adapter and the
 * strip's click listener both read the imageUrls field, so a tapped position resolves to the URL
 * that row displays before it is passed to presenter.showImage.
 */
package com.evtaza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtaza.R;
import com.evtaza.adapter.RefundDetailAdapter;
import com.evtaza.adapter.WorkFlowAdapter;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.bean.URefundDetail;
import com.evtaza.presenter.RefundDetailPresenter;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.RefundDetailView;
import com.evtaza.widget.HorizontalListView;
import com.evtaza.widget.NotScrollableListView;
import com.evtaza.widget.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款详情
 */
public class UOrderRefundDetailsActivity extends BaseActivity implements RefundDetailView
{
    // 工作流
    private HorizontalListView workFlowListView;
    /**
     * Fed by showRefundFlow; the strip stays hidden until flow data arrives, because hideRefundFlow
     * hides it.
     */
    private WorkFlowAdapter workFlowAdapter;
    // 退款图片
    private TextView     emptyImageTip;
    private HorizontalListView imageList;
    private RefundImageAdapter imageAdapter;
    /**
     * Starts as an empty list so the image adapter reports zero rows before data arrives;
     * showRefundImages replaces it through RefundImageAdapter.setImages.
     */
    private List< String > imageUrls;
    // 退款条目
    private NotScrollableListView  bodyList;
    private RefundDetailAdapter  detailAdapter;
    // 退款单信息
    private ScrollViewExtend scrollView;
    private TextView     codeView;
    private TextView     subtotalView;
    private TextView     additionalCostsView;
    private TextView     applyPriceView;
    private TextView     totalView;
    private TextView     refundMsgView;
    private TextView     remarkView;

    private Context               context;
    private RefundDetailPresenter presenter;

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
     * Each price is built by plain string concatenation after ¥, so its formatting comes entirely
     * from the bean value. The two remark fields fall back to 无 only when they equal the empty
     * string; any other value is printed as given.
     */
    @Override
    public void showRefundDetail(URefundDetail.RefundDetails details)
    {
        // 退单基本信息绑定
        codeView.setText("退单号：" + details.order_code);
        // 小计
        subtotalView.setText("¥" + details.subtotal);
        additionalCostsView.setText("¥" + details.additional_costs);
        applyPriceView.setText("¥" + details.refund_price);
        totalView.setText("¥" + details.apply_price);
        refundMsgView.setText("".equals(details.refund_remark) ? "无" : details.refund_remark);
        remarkView.setText("".equals(details.remark) ? "无" : details.remark);
    }

    @Override
    public void showRefundFlow(List< UOrderDetails.WorkFlowList > workFlowLists)
    {
        // 流程信息绑定
        workFlowListView.setVisibility(View.VISIBLE);
        workFlowAdapter.setWorkFlows(workFlowLists);
    }

    @Override
    public void showProgress(String reason)
    {
        showLoading(reason);
    }

    /**
     * Replaces the item rows, then scrolls the outer ScrollViewExtend back to its top so the page
     * shows the refund header once the list is filled.
     */
    @Override
    public void showRefundItems(List< URefundDetail.Detail > details)
    {
        detailAdapter.setDetails(details);
        // 滚动到顶部
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void showError(String error)
    {
        showMessage(error);
    }

    /**
     * Hides the tip and shows the strip. setImages reassigns the shared imageUrls field, which the
     * item click handler in initImageList also reads.
     */
    @Override
    public void showRefundImages(List< String > imgUrls)
    {
        emptyImageTip.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
        imageAdapter.setImages(imgUrls);
    }

    /**
     * Loads the URL into a freshly inflated photo layout shown in an AlertDialog. The click
     * listener sits on the root view, so a tap anywhere on the photo layout cancels the dialog.
     */
    @Override
    public void showImageDialog(String imageUrl)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
        final AlertDialog       dialog   = new AlertDialog.Builder(context).create();
        // 设置图片
        ImageView               ivDetail = (ImageView)view.findViewById(R.id.iv_details);
        ImageLoader.getInstance().displayImage(imageUrl, ivDetail, ImageDisplayOptions.buildDisplayOptions());
        dialog.setView(view);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.cancel();
            }
        });
    }

    @Override
    public void hideRefundFlow()
    {
        workFlowListView.setVisibility(View.GONE);
    }

    /**
     * Inverse of showRefundImages: the tip appears and the strip is removed from layout.
     */
    @Override
    public void showNoRefundImages()
    {
        emptyImageTip.setVisibility(View.VISIBLE);
        imageList.setVisibility(View.GONE);
    }

    /**
     * context is assigned before the init methods because WorkFlowAdapter, RefundDetailAdapter and
     * the feedback handler use it. The load request comes last, since the presenter's callbacks
     * write into the views and adapters those methods create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_uorderrefunddetails, null);
        setContentView(view);
        context = this;
        presenter = new RefundDetailPresenter(this);
        initViews(view);
        initWorkFlowList(view);
        initImageList(view);
        initBodyList(view);
        // When the extra is absent, getStringExtra returns null and that null is handed to the
        // presenter unchanged.
        presenter.loadRefundDetail(getIntent().getStringExtra("RefundId"), context);
    }

    private void initViews(View view)
    {
        subtotalView = (TextView)ViewUtil.findView(view, R.id.tv_xiaoji);
        additionalCostsView = (TextView)ViewUtil.findView(view, R.id.tv_ewai);
        codeView = (TextView)ViewUtil.findView(view, R.id.tv_code);
        applyPriceView = (TextView)ViewUtil.findView(view, R.id.tv_apply);
        totalView = (TextView)ViewUtil.findView(view, R.id.tv_total);
        refundMsgView = (TextView)ViewUtil.findView(view, R.id.tv_refund_msg);
        remarkView = (TextView)ViewUtil.findView(view, R.id.tv_remark);
        ViewUtil.findView(view, R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        // 意见反馈
        ViewUtil.findView(view, R.id.btn_feedback).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                startActivity(new Intent(context, UFeedbackActivity.class));
            }
        });
        scrollView = (ScrollViewExtend)ViewUtil.findView(view, R.id.scrollview);
    }

    /**
     * 初始化工作流
     */
    private void initWorkFlowList(View view)
    {
        workFlowListView = (HorizontalListView)ViewUtil.findView(view, R.id.hlv_type);
        workFlowAdapter = new WorkFlowAdapter(context);
        workFlowListView.setAdapter(workFlowAdapter);
    }

    /**
     * 初始化退款图片列表
     */
    private void initImageList(View view)
    {
        emptyImageTip = (TextView)ViewUtil.findView(view, R.id.tv_imgList_null);
        imageList = (HorizontalListView)ViewUtil.findView(view, R.id.hlv_imglist);
        imageUrls = new ArrayList<>();
        imageAdapter = new RefundImageAdapter();
        imageList.setAdapter(imageAdapter);
        // Positions index imageUrls directly, so they depend on the adapter and this field holding
        // the same list. setImages keeps them in step by reassigning the field itself.
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
            {
                // 点击图片查看
                presenter.showImage(imageUrls.get(position));
            }
        });
    }

    /**
     * 初始化退单条目
     */
    private void initBodyList(View view)
    {
        bodyList = (NotScrollableListView)ViewUtil.findView(view, R.id.lv_bodylist);
        detailAdapter = new RefundDetailAdapter(context);
        bodyList.setAdapter(detailAdapter);
    }

    /**
     * Inner, non-static adapter with no list of its own: it reads the activity's imageUrls and
     * context fields.
     */
    class RefundImageAdapter extends BaseAdapter
    {
        public void setImages(List< String > imgUrls)
        {
            UOrderRefundDetailsActivity.this.imageUrls = imgUrls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated only when no recycled view is given. The image is reloaded on
            // every call, so a recycled row shows the URL for its new position.
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.activity_uorderrefunddetails_img_item, null);
            }
            ImageView imageView = (ImageView)ViewUtil.findViewCached(convertView, R.id.iv_details);
            ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, ImageDisplayOptions.buildDisplayOptions());
            return convertView;
        }

    }

    /**
     * Back finishes the activity and returns true, so the base class's handling of that key does
     * not run.
     */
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
