/*
 * Loads a paged list of bill statements for a StatementView. loadFirstPage and loadMore set the
 * mode flag and call requestStatements, which GETs "C_BillList" with the date, term and type
 * filters plus the limit and offset. parseStatements shows the statistics and bill amounts, then
 * replaces or extends the accumulated list. A counter bumped by each first-page load lets replies
 * to older requests be dropped.
 */
package com.evtaza.presenter;

import android.content.Context;
import android.util.Log;

import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UStatement;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.view.StatementView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StatementPresenter {
    /**
     * Rows from every page loaded so far. Only a first-page reply with a non-null item list clears
     * it.
     */
    private List<UStatement.StatementList> statements = new ArrayList<>();

    private StatementView view;
    /**
     * A single flag shared by all requests: each response is read in the mode of the call that
     * sent it.
     */
    private boolean isLoadMore = false;
    /**
     * Increased by each loadFirstPage. A reply whose captured value differs is dropped: a loadMore
     * sent at 1 is ignored once a new first page has raised the counter to 2.
     */
    private int firstPageSeq = 0;

    public StatementPresenter(StatementView view) {
        this.view = view;
    }

    private void parseStatements(String response) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);

        if (apiResponse.getSuccess() != 1) {
            view.showError(apiResponse.getErrorMsg());
            return;
        }

        String info = apiResponse.getCallInfo();
        // An empty info string means no data, and the message depends on whether this was a first
        // page or a further page.
        if ("".equals(info)) {
            if (!isLoadMore) {
                view.showNoStatements("没有账单");
                return;
            } else {
                view.showNoMore("没有更多账单信息了");
                return;
            }
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        UStatement statementList = null;
        try {
            statementList = gson.fromJson(info, UStatement.class);
        } catch (Exception e) {
            view.showError("数据转对象出错！！！");
            return;
        }

        // Both statistics and amount lists are required; if either is missing, an error is shown
        // and the list is left unchanged.
        UStatement.Statement statement = statementList.BillStatistics;
        if(statement == null){view.showError("数据异常！！！");return;}

        List<UStatement.BillAmount> billAmountLists = statementList.BillAmountList;
        if(billAmountLists == null){view.showError("数据异常！！！");return;}
        // Shown before the item list is checked, so these update even when a later step returns.
        view.showStatement(statement);
        view.showBillAmounts(billAmountLists);


        List<UStatement.StatementList> statementlists = statementList.BillItems;
        if (!isLoadMore) {
            // A null list on the first page shows an error without clearing the old rows; a
            // non-null empty list clears them.
            if(statementlists==null){view.showError("没有对账单。");return;}
            statements.clear();
            statements.addAll(statementlists);
        } else {
            //如果返回的账单信息集合为null，则展示对应的提示语
            if (statementlists == null || statementlists.size() == 0) {
                view.showNoMore("没有更多账单信息了");
                return;
            } else {
                for (UStatement.StatementList statementlist : statementlists) {
                    statements.add(statementlist);
                }
            }

        }

        // The whole accumulated list is passed each time, not just the new page.
        view.showStatementList(isLoadMore,statements);
    }

    /**
     * Sends payType as an empty string, with "l" as the page size and "o" as the offset.
     */
    private void requestStatements(int limit, int offset, Context context, String s_time, String e_time,
                                   String term, String typeId) {
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context,AppConstants.personTypeKey,"")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context,AppConstants.channelIdKey,"")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context,AppConstants.enterpriseIdKey,"")));
        params.add(new BasicNameValuePair("s_time", s_time));
        params.add(new BasicNameValuePair("e_time", e_time));
        params.add(new BasicNameValuePair("term", term));
        params.add(new BasicNameValuePair("typeId", typeId));
        params.add(new BasicNameValuePair("payType", ""));
        params.add(new BasicNameValuePair("l", limit + ""));
        params.add(new BasicNameValuePair("o", offset + ""));

        String url = urlBuilder.buildQueryUrl("C_BillList", "", params);
        Log.w("Rest", "C_Bill>>>url>>>"+url);
        // Captured now because later loadFirstPage or loadMore calls can change both fields before
        // this reply arrives.
        final boolean requestLoadMore = isLoadMore;
        final int requestSeq = firstPageSeq;
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onError(Exception error) {
                // Errors are not filtered by firstPageSeq, so a stale request can still report its
                // failure.
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                Log.w("TAG","C_Bill>>>>>>>>>"+response);
                // A loadFirstPage started after this request has raised the counter, so this reply
                // is dropped.
                if (requestSeq != firstPageSeq) {
                    return;
                }
                // Puts back the mode this request was sent in, since later calls may have changed
                // the flag.
                isLoadMore = requestLoadMore;
                // The loading dialog is closed before parsing, on every success callback.
                view.hideProgress();
                parseStatements(response);
            }
        });
    }

    /**
     * The caller supplies the offset. The counter is not bumped, so a first page still in flight
     * is still accepted.
     */
    public void loadMore(int limit, int offset, Context context, String s_time, String e_time,
                         String term, String typeId) {
        isLoadMore = true;
        requestStatements(limit, offset, context, s_time, e_time, term, typeId);
    }

    /**
     * The first page always starts at offset 0. A pull-to-refresh skips the loading dialog.
     */
    public void loadFirstPage(int limit, boolean refreshing, Context context, String s_time,
                              String e_time, String term, String typeId) {
        isLoadMore = false;
        // Makes every reply already in flight stale, so only this new first page is shown.
        firstPageSeq++;
        if (!refreshing) {
            view.showProgress("加载中...");
        }
        requestStatements(limit, 0, context, s_time, e_time, term, typeId);
    }
}
