/*
 * Draws an order's workflow steps as a chain of nodes, one list item each, with a dot, left and
 * right connecting lines, and the node name and time. Completed steps get the selected dot image.
 * Labels alternate between a top and a bottom slot by position, and the lines are trimmed at both
 * ends of the chain. The adapter starts empty; setWorkFlows replaces the list and refreshes.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UOrderDetails;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowAdapter extends BaseAdapter {
    private Context context;
    private List<UOrderDetails.WorkFlowList> workFlows;

    public WorkFlowAdapter (Context context) {
        super();
        this.context = context;
        // Empty list, so getCount is 0 until setWorkFlows is called.
        workFlows = new ArrayList<>();
    }

    public void setWorkFlows(List<UOrderDetails.WorkFlowList> workFlows) {
        // Keeps the caller's list itself, not a copy.
        this.workFlows = workFlows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return workFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UOrderDetails.WorkFlowList workFlowList = workFlows.get(position);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_uorderdetails_type_item, null);
        }

        TextView tv_title_t = (TextView) ViewUtil.findViewCached(view, R.id.tv_title_t);
        TextView tv_time_t = (TextView) ViewUtil.findViewCached(view, R.id.tv_time_t);
        TextView title_b = (TextView) ViewUtil.findViewCached(view, R.id.tv_title_b);
        TextView time_b = (TextView) ViewUtil.findViewCached(view, R.id.tv_time_b);
        View v_line_left = ViewUtil.findViewCached(view, R.id.v_line_left);
        ImageView iv_point = (ImageView) ViewUtil.findViewCached(view, R.id.iv_point);
        View v_line_right = ViewUtil.findViewCached(view, R.id.v_line_right);

        /**
         * 0：未完成 1：完成
         */
        if (workFlowList.status == 1) {
            // Status 1 marks a completed step; any other value is drawn as not done.
            iv_point.setImageResource(R.drawable.order_type_select);
            tv_time_t.setVisibility(View.VISIBLE);
            time_b.setVisibility(View.VISIBLE);
        } else {
            iv_point.setImageResource(R.drawable.order_type_normal);
            tv_time_t.setVisibility(View.INVISIBLE);
            time_b.setVisibility(View.INVISIBLE);
        }

        /**
         * 第奇数项
         */
        if (position%2==0) {
            // Even positions (0, 2, 4 ...) use the top name and time and hide the bottom pair; odd
            // positions do the reverse. With three steps, the labels go top, bottom, top.
            tv_title_t.setVisibility(View.VISIBLE);
            tv_time_t.setVisibility(View.VISIBLE);
            title_b.setVisibility(View.INVISIBLE);
            time_b.setVisibility(View.INVISIBLE);
        } else {
            tv_title_t.setVisibility(View.INVISIBLE);
            tv_time_t.setVisibility(View.INVISIBLE);
            title_b.setVisibility(View.VISIBLE);
            time_b.setVisibility(View.VISIBLE);
        }

        /**
         * 左、右连线：第一项无左侧连线，最后一项无右侧连线
         */
        if (position == 0) {
            // The first item has no left neighbour, so its left line is hidden.
            v_line_left.setVisibility(View.INVISIBLE);
        } else {
            v_line_left.setVisibility(View.VISIBLE);
        }
        // With a single step, both lines are hidden, since position 0 is then also the last.
        if (position == workFlows.size() - 1) {
            v_line_right.setVisibility(View.INVISIBLE);
        } else  {
            v_line_right.setVisibility(View.VISIBLE);
        }

        // Both slots get the same text; visibility alone decides which one is seen.
        tv_title_t.setText(workFlowList.node_name);
        tv_time_t.setText(workFlowList.time);
        title_b.setText(workFlowList.node_name);
        time_b.setText(workFlowList.time);
        return view;
    }
}
