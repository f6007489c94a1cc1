/*
 * Shows a bill filter panel. On creation it requests the first bill page with no filters and
 * builds two tag grids from the reply: term periods and bill types. The user picks a term, a bill
 * type and a date range from TimePickerPopWin. The confirm button turns the checked grid positions
 * back into ids, passes them with the dates to the registered OnFilterListener, and copies them
 * into static fields of UStatementDetaileActivity. The reset button unchecks both grids and clears
 * the dates. setOnFilterListener must be called before confirm is tapped.
 */
package com.evtaza.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtaza.R;
import com.evtaza.adapter.PeriodAdapter;
import com.evtaza.adapter.StatementTypeAdapter;
import com.evtaza.api.UrlBuilder;
import com.evtaza.bean.UStatement;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.MyGridView;
import com.evtaza.widget.TimePickerPopWin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class URechargeFragment extends Fragment {

    /**
     * The start and end dates in yyyy.MM.dd format, set by the date picker.
     */
    private TextView startDateText, endDateText;
    private MyGridView typeGrid;

    private OnFilterListener listener;
    private Context context;

    private MyGridView termGrid;
    private StatementTypeAdapter typeAdapter;
    private PeriodAdapter termAdapter;

    /**
     * One static SimpleDateFormat shared by all instances; formatDate uses it to write the
     * picker's dates as four-digit year, month and day separated by dots.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    TimePickerPopWin datePicker;
    /**
     * The lists are kept so the confirm button can map a checked grid position back to its term_id
     * or type_id.
     */
    List<UStatement.TermPeriodList> termPeriods;
    List<UStatement.StatementType> billTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_urecharge, null);

         context = getActivity();

        initViews(view);
        // Asks for 20 bills at offset 0 with empty dates and term. parseBills reads only the term
        // and type lists from the reply, not the bills.
        requestBills(20,0,context,"","","",view);
        return view;
    }

    private String getEndDate() {
        return endDateText.getText().toString().trim();
    }

    private void clearDates() {
        startDateText.setText("");
        endDateText.setText("");
    }

    private String getStartDate() {
        return startDateText.getText().toString().trim();
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    private void requestBills(int limit, int offset, Context context, String start_time, String end_time, String term_id, final View view) {

        // The request is signed with the session's user id and token.
        UrlBuilder urlBuilder = new UrlBuilder(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken());

        List<NameValuePair> params = new ArrayList<>();
        // Each preference falls back to an empty string when its key has never been stored.
        params.add(new BasicNameValuePair("userType", PrefsHelper.getString(context, AppConstants.personTypeKey, "")));
        params.add(new BasicNameValuePair("channelId", PrefsHelper.getString(context, AppConstants.channelIdKey, "")));
        params.add(new BasicNameValuePair("enterpriseId", PrefsHelper.getString(context, AppConstants.enterpriseIdKey, "")));
        params.add(new BasicNameValuePair("s_time", start_time));
        params.add(new BasicNameValuePair("e_time", end_time));
        params.add(new BasicNameValuePair("term", term_id));
        params.add(new BasicNameValuePair("typeId", ""));
        params.add(new BasicNameValuePair("payType", ""));
        // The limit and offset go as text, for example "20" and "0" for the first call.
        params.add(new BasicNameValuePair("l", limit + ""));
        params.add(new BasicNameValuePair("o", offset + ""));
        String urlStr = urlBuilder.buildQueryUrl("C_BillList", "", params);

        Log.w("Rest", "C_Bill>>>url>>>" + urlStr);

        // onError is empty, so a failed request leaves both grids unbuilt and both adapters null.
        OkHttpUtils.get(urlStr, new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                Log.w("TAG", "C_Bill>>>>>>>>>" + body);
                parseBills(body,view);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews(View view) {

        startDateText = ViewUtil.findView(view, R.id.et_minprice);
        endDateText = ViewUtil.findView(view, R.id.et_maxprice);

        startDateText.setOnClickListener(new ButtonClickListener());
        endDateText.setOnClickListener(new ButtonClickListener());

        ViewUtil.findView(view, R.id.tv_reset).setOnClickListener(new ButtonClickListener());
        ViewUtil.findView(view, R.id.tv_sure).setOnClickListener(new ButtonClickListener());

        datePicker = new TimePickerPopWin(getActivity(), TimePickerPopWin.TimeType.ALL);
        datePicker.setOnTimeSelectListener(new TimePickerPopWin.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date startDate, Date endDate, TextView tv, String flag) {

                // tv and flag are ignored; one selection fills both the start and end fields.
                startDateText.setText(formatDate(startDate));
                endDateText.setText(formatDate(endDate));

            }
        });

        datePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the picker stops its refresh and sets the background alpha back to 1f.
                datePicker.stopRefresh();
                datePicker.setBackgroundAlpha(1f);
            }
        });
    }

    private void initTermTags(View view,List<UStatement.TermPeriodList> dataList) {
        termGrid = ViewUtil.findView(view, R.id.gv_default_tags);

        termAdapter = new PeriodAdapter(context, dataList);
        termGrid.setAdapter(termAdapter);
    }

    private void parseBills(String response,View view) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.parseResponse(response);

        // Only a success value of 1 is handled; any other value leaves the grids unbuilt.
        if (apiResponse.getSuccess() == 1) {

            String callInfo = apiResponse.getCallInfo();

            Gson gson = new Gson();
            UStatement statement = null;
            try {
                statement = gson.fromJson(callInfo, UStatement.class);
            } catch (Exception e) {
                // Malformed JSON returns quietly without building either grid.
                return;
            }

            termPeriods = statement.TermPeriodList;
            billTypes = statement.BillTypeList;

            // Both lists must be present; if either is null, neither grid is built.
            if(termPeriods == null)
                return;

            if(billTypes == null)
                return;

            initTermTags(view,termPeriods);
            initTypeTags(view,billTypes);


        }
    }

    private void initTypeTags(View view,List<UStatement.StatementType> dataList) {
        typeGrid = ViewUtil.findView(view, R.id.gv_type_tags);

        typeAdapter = new StatementTypeAdapter(context, dataList);
        typeGrid.setAdapter(typeAdapter);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_reset) {
                // The null checks cover a tap before the reply has built the adapters.
                if (termAdapter != null) termAdapter.setAllChecked(false);
                if (typeAdapter != null) typeAdapter.setAllChecked(false);
                clearDates();
            } else if (v.getId() == R.id.tv_sure) {
                // -1 means nothing is checked or the adapter does not exist yet, and that filter
                // is sent as an empty id.
                int termPosition = termAdapter == null ? -1 : termAdapter.getCheckedPosition();
                String termId = "";
                if(termPosition != -1){
                    termId = termPeriods.get(termPosition).term_id;
                }

                int typePosition = typeAdapter == null ? -1 : typeAdapter.getCheckedPosition();
                String typeId = "";
                if(typePosition != -1){
                    typeId = billTypes.get(typePosition).type_id;
                }

                // Dates are passed as the trimmed text of the two fields, so an unset range sends
                // empty strings.
                listener.onFilter(termId, getStartDate(), getEndDate(), typeId);
                // The bill-type id is stored as payType.
                UStatementDetaileActivity.term = termId;
                UStatementDetaileActivity.startTime = getStartDate();
                UStatementDetaileActivity.endTime = getEndDate();
                UStatementDetaileActivity.payType = typeId;
            } else if (v.getId() == R.id.et_minprice) {
                Log.i("rrcc", "开始时间");
                // The picker is anchored below the start-date field and opens at the current time.
                datePicker.showPicker(startDateText, Gravity.BOTTOM, 0, 0, new Date(), startDateText, "1");
            } else if (v.getId() == R.id.et_maxprice) {
                datePicker.showPicker(startDateText, Gravity.BOTTOM, 0, 0, new Date(), startDateText, "1");
            }
        }
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public interface OnFilterListener {
        public void onFilter(String termId, String startTime, String endTime, String typeId);
    }

}
