/*
 * Fills a conversation-style list of feedback detail entries, showing each one either as a user
 * question or as a support reply. A question shows the user avatar, the request text and the
 * request time. A reply shows the support avatar, the response text and the response time. Entries
 * that carry images get a new FeedbackPhotoAdapter in the row's GridView, which shows those
 * pictures as a nested grid.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UFeedbackDetailBean;

import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {

    private Context context;
    private List<UFeedbackDetailBean.FeedbackDetail> details;
    /**
     * Overwritten on every bind of a row with images, so it only refers to the photo adapter of
     * the last such row bound.
     */
    FeedbackPhotoAdapter imageAdapter;             //  个人反馈图片适配器

    public FeedbackDetailAdapter(Context context, List<UFeedbackDetailBean.FeedbackDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.activity_ufeedbackdetail_item,
                    null);
        }
        ImageView headImg = (ImageView) view.findViewById(R.id.user_img);
        TextView question = (TextView) view.findViewById(R.id.question);
        TextView time = (TextView) view.findViewById(R.id.question_date);
        GridView imgList = (GridView) view.findViewById(R.id.mgridview);   // 用于展示反馈的图片信息

        // 有提问时间的是用户的提问，否则是客服的回复
        String dateTime;
        // equals("") is called on the request time, so every entry needs a non-null request time;
        // a blank one selects the reply branch.
        if (!details.get(position).getRequest_time().equals("")) {
            headImg.setImageResource(R.drawable.touxiang);
            question.setText(details.get(position).getRequest());
            dateTime = details.get(position).getRequest_time();
        } else {
            headImg.setImageResource(R.drawable.kefutouxiang);
            question.setText(details.get(position).getResponse());
            dateTime = details.get(position).getResponse_time();
        }

        time.setText(dateTime);

        // A null image list and an empty one are both treated as having no images.
        if(details.get(position).getImg_list() != null && details.get(position).getImg_list().size()>0){
            imageAdapter = new FeedbackPhotoAdapter(context,details.get(position).getImg_list());
            imgList.setAdapter(imageAdapter);                        //初始化他用于展示的图片的适配器
            imageAdapter.notifyDataSetChanged();
        } else {
            // Clearing the adapter matters because rows are reused: without it a text-only entry
            // would keep the pictures of whichever entry last used this view.
            imgList.setAdapter(null);
        }


        return view;
    }


}
