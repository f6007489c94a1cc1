package com.evtaza.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.Notice;

import java.util.List;

/**
 * Lists notices with time and content; read notices are drawn grey, all others red.
 */
public class NoticeAdapter extends BaseAdapter {
    private Activity activity;
    private List<Notice> notices;

    public NoticeAdapter(Activity activity, List<Notice> notices) {
        this.activity = activity;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is stored as the tag only when a row is inflated, so a reused row always
        // carries the holder made for it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.activity_message_item, null);
            convertView.setTag(viewHolder);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.message_img);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.message_name);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.message_time);
            viewHolder.detail = (TextView) convertView
                    .findViewById(R.id.message_detail);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Notice notice = notices.get(position);
        if (notice == null) {
            return null;
        }
        Log.d("lhr", ">>>--" + notice.getIsread());
        // The "".equals check comes first so a null time is also skipped; an empty or null value
        // leaves the reused row's old text.
        if (!"".equals(notice.getTime()) && notice.getTime() != null) {
            viewHolder.time.setText(notice.getTime());
        }
        if (!"".equals(notice.getContent()) && notice.getContent() != null) {
            viewHolder.detail.setText(notice.getContent());
        }
        // Only the exact string "1" counts as read. Both branches set all three colours so a
        // reused row never keeps the previous notice's colour.
        if (notice.getIsread().equals("1")) {
            viewHolder.name.setTextColor(Color.GRAY);
            viewHolder.time.setTextColor(Color.GRAY);
            viewHolder.detail.setTextColor(Color.GRAY);
        } else {
            viewHolder.name.setTextColor(Color.RED);
            viewHolder.time.setTextColor(Color.RED);
            viewHolder.detail.setTextColor(Color.RED);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView time;
        TextView detail;
    }
}
