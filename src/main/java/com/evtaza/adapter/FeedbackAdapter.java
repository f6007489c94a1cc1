/*
 * Fills a list with one row per user feedback entry. Each row shows the request text, the request
 * time, an unread badge on the read image and a reply-status label with a matching icon. The
 * status comes from the is_response string: "0" and "1" select the two reply states, and any other
 * value falls to the closed state. Tapping a row's feedback layout opens UFeedbackDetailActivity
 * with that entry's id and is_response value as extras. The list is held by reference, so a caller
 * that changes it must call notifyDataSetChanged for the rows to follow.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.activity.UFeedbackDetailActivity;
import com.evtaza.bean.UFeedbackBean;
import com.evtaza.jpush.BadgeView;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed, not copied; getCount, getView and the click listener all read it directly,
     * so it must be non-null.
     */
    private List<UFeedbackBean.Feedback> feedbacks;

    public FeedbackAdapter(Context context, List<UFeedbackBean.Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.activity_ufeedback_item,
                    null);
        }
        TextView question = (TextView) view.findViewById(R.id.question);
        TextView time = (TextView) view.findViewById(R.id.question_date);
        TextView style = (TextView) view.findViewById(R.id.question_style);
        ImageView readImg = (ImageView) view.findViewById(R.id.read_img);
        ImageView questionImg = (ImageView) view.findViewById(R.id.question_img);
        LinearLayout feedbackLayout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        // A new BadgeView is built on every bind, whether the row view is new or reused. It is
        // sized 20 by 20 with text size 2 before show or hide sets its visibility.
        BadgeView bv = new BadgeView(context, readImg);

        bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        bv.setWidth(20);
        bv.setHeight(20);
        bv.setTextSize(2);

        question.setText(feedbacks.get(position).getRequest());
        time.setText(feedbacks.get(position).getRequest_time());

        // 未读时显示角标
        if (feedbacks.get(position).getIs_read().equals("0")) {
            bv.show();
        } else {
            bv.hide();
        }

        // Only "0" and "1" are matched here; every other is_response value gets the closed label
        // and the yiguanbi icon.
        String questionStyle;
        if (feedbacks.get(position).getIs_response().equals("0")) {
            questionStyle = "未回复";
            questionImg.setImageResource(R.drawable.daihuifu_icon);
        } else if (feedbacks.get(position).getIs_response().equals("1")) {
            questionStyle = "已回复";
            questionImg.setImageResource(R.drawable.yihuifu_icon);
        } else {
            questionStyle = "已关闭";
            questionImg.setImageResource(R.drawable.yiguanbi_icon);
        }
        style.setText(questionStyle);


        // The listener is set again on every bind so a reused row opens the entry now at this
        // position; position is final so the anonymous class can capture it.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        UFeedbackDetailActivity.class);
                // Both extras are read from the list at tap time under the keys FeedbackID and
                // Feedbacktype, so the detail screen must use the same keys.
                intent.putExtra("FeedbackID", feedbacks.get(position).getId());
                intent.putExtra("Feedbacktype", feedbacks.get(position).getIs_response());
                context.startActivity(intent);
            }
        });

        return view;
    }

}
