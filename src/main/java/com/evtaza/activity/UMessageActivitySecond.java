/*
 * Shows one page of messages for the type given in the "message_type" extra, paging through
 * C_MessageList with the "o" offset and "l" size. onResume sets the title and loads the page at
 * startIndex; onLoadingMore sets isLoadingMore and asks for the next page. The success callback
 * reads that flag to decide whether to move startIndex and whether to keep the rows it got. Rows
 * are swapped in place in mmsContents, the list passed to the adapter, and a pull-down refresh
 * only logs.
 */
package com.evtaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.MessageContentAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.MmsContentListBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UMessageActivitySecond extends BaseActivity implements View.OnClickListener,
        RefreshListView.OnRefreshListener{
    //用于刷新数据
    private RefreshListView refreshListView;
    private MessageContentAdapter mmsAdapter;
    private List<MmsContentListBean.MssContent> mmsContents;
    private String messageType;
    private ImageView backImage;
    private TextView titleText;
    /**
     * Set by onLoadingMore; cleared when the load-more reply arrives on success or in onError.
     */
    private boolean isLoadingMore = false;    //加载正在加载更多的数据,用于辨别请求数据时是上拉加载还是下拉刷新数据
    /**
     * Sent as "o": the offset of the shown page. A load-more asks for the page after it and moves
     * here only when that page has rows.
     */
    private int startIndex = 0;
    /**
     * Both the "l" sent with each request and the step by which startIndex moves.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; UMessageActivityFirst always puts it.
        messageType = this.getIntent().getExtras().getString("message_type");
        setContentView(R.layout.activity_message_list_second);

        titleText=(TextView)findViewById(R.id.title_text);
        refreshListView = (RefreshListView) findViewById(R.id.message_list_second);
        mmsContents = new ArrayList<>();
        mmsAdapter = new MessageContentAdapter(this, mmsContents,messageType);
        refreshListView.setAdapter(mmsAdapter);
        mmsAdapter.notifyDataSetChanged();

        backImage = (ImageView) findViewById(R.id.message_image_second);
        backImage.setOnClickListener(this);
        // This activity gets both the pull-down and the load-more callbacks.
        refreshListView.setLoadMoreEnabled(true);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Each successful response replaces the shown rows with the returned page rather than
     * appending, except an empty load-more page.
     */
    private void loadMessages (String messageType,int startIndex) {
        showLoading("数据加载中...");
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("userType", PrefsHelper.getString(this,AppConstants.personTypeKey,"")));
        pairs.add(new BasicNameValuePair("message_type", messageType));
        // E.g. startIndex 20 with pageSize 20 sends o=20 and l=20.
        pairs.add(new BasicNameValuePair("o", startIndex+""));
        pairs.add(new BasicNameValuePair("l", pageSize+""));

        String url = urlBuilder.buildQueryUrl("C_MessageList", "", pairs);
        Log.d("rrcc", ">>>>getData 消息列表 CCC-->>>>="+url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject responseMsg = new JSONObject(result);
                    if (responseMsg != null
                            && responseMsg.has("Success")
                            && responseMsg.getString("Success")
                            .equals("1")) {
                        //解析
                        MmsContentListBean contentListBean = parseMmsList(responseMsg.toString());
                        // The rows and the string total both sit under CallInfo in the response.
                        List<MmsContentListBean.MssContent> contentlist = contentListBean.CallInfo.lists;
                        String totalNums = contentListBean.CallInfo.total;
                        // A total that is not an integer throws here and is caught below, leaving
                        // the rows unchanged.
                        int totalInt = Integer.valueOf(totalNums);
                        // A load-more's page was fetched at the shown offset plus pageSize.
                        if (isLoadingMore) {
                            refreshListView.finishLoadingMore();// 暂停加载
                            isLoadingMore = false;  // 是否正在加载更多
                            // A full page, or a partial one when total exceeds pageSize, moves the
                            // offset by pageSize, e.g. 0 to 20. An empty page leaves the offset
                            // and the shown rows unchanged.
                            if (contentlist.size() == pageSize
                                    || (totalInt > pageSize&& contentlist.size() > 0&& contentlist.size() < pageSize)) {
                                // The parameter shadows the field, hence the qualified name. E.g.
                                // shown offset 20, total 45: the request at 40 returns 5 rows, so
                                // the offset moves to 40.
                                UMessageActivitySecond.this.startIndex = UMessageActivitySecond.this.startIndex + pageSize;
                            } else {
                                // Returning here skips the row replacement, so an empty page keeps
                                // the current rows on screen.
                                return;
                            }
                            Log.d("rrcc", ">>>分类列表-AAA- mStart=" + UMessageActivitySecond.this.startIndex);
                        }
                        // Clearing first replaces the rows with the new page rather than
                        // appending.
                        mmsContents.clear();
                        mmsContents.addAll(contentlist);
                        mmsAdapter.notifyDataSetChanged();
                    }else if(responseMsg != null && responseMsg.has("Success")
                            && responseMsg.getString("Success").equals("-1")&&responseMsg.getString("ErrorCode").equals("2002")) {
                        Toast.makeText(UMessageActivitySecond.this, "登陆失效，重新登陆", Toast.LENGTH_SHORT).show();
                        // Auto-login is turned off before LoginActivity opens.
                        AppConstants.autoLoginFlag=false;
                        Intent intent = new Intent(UMessageActivitySecond.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoading();
                // Finishing the load-more here lets the list start another one.
                if (isLoadingMore) {
                    refreshListView.finishLoadingMore();
                    isLoadingMore = false;
                }
            }
        });
    }

    /**
     * Gson maps the whole response into MmsContentListBean, including CallInfo.lists and
     * CallInfo.total.
     */
    MmsContentListBean parseMmsList(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, MmsContentListBean.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, the same as tapping message_image_second.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_image_second:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "business" gets one title and any other type the other.
        if(messageType.equals("business")){
            titleText.setText("业务消息");
        }else{
            titleText.setText("企业通知");
        }
        // Each resume reloads the page at the current offset, so the last page reached stays in
        // view.
        loadMessages (messageType,startIndex);
    }

    @Override
    public void onPullDownRefresh() {
        // Only logs; a pull-down sends no request.
        Log.d("rrcc", ">>>>--AAA--onPullDownRefresh---");
    }

    @Override
    public void onLoadingMore() {
        isLoadingMore = true;
        // The next page is requested at startIndex + pageSize, e.g. 0 + 20, but the field only
        // moves once the reply has rows.
        loadMessages (messageType,startIndex + pageSize);
        Log.d("rrcc", ">>>>-AAA--onLoadingMore---");
    }
}
