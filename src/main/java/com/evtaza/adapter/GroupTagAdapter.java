/*
 * Lists tag groups. Each row holds a MyGridView that gets a new ChildTagAdapter with the group's
 * child tags, the group id and the current allChecked flag. Selections made in those grids go to
 * SelectedIdCache through ChildTagAdapter, so this adapter keeps no per-tag state.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UTag;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GroupTagAdapter extends BaseAdapter {

    private Context context;
    private List<UTag.GroupTags> groups;
    /**
     * Passed to every group's child grid as the starting state of all its tags.
     */
    private boolean allChecked = false;
    public GroupTagAdapter(Context cxt) {
        this.context = cxt;
        this.groups = new ArrayList<UTag.GroupTags>();
    }

    public void setGroups(List<UTag.GroupTags> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * The redraw rebuilds every row, so each child grid is created again with the new flag.
     */
    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final UTag.GroupTags groupTags = groups.get(i);
        final List<UTag.ChildTag> child_tag = groupTags.getChild_tag();


        View v = view;
        if (v == null) {
            v = View.inflate(this.context, R.layout.fragment_uscreening_taglist_item, null);
        }

        final ImageView iv_hint = (ImageView) ViewUtil.findViewCached(v, R.id.iv_hint);;// 是否展开
        final TextView tv_tags_name = (TextView) ViewUtil.findViewCached(v, R.id.tv_tags_name);// 标签组名称
        tv_tags_name.setText(groupTags.getTitle());
        final MyGridView gridView = (MyGridView) ViewUtil.findViewCached(v,R.id.gv_taglist);// 标签列表
        // A new child adapter on every bind, so tag states shown on screen come only from
        // allChecked after any redraw.
        final ChildTagAdapter adapter = new ChildTagAdapter(context);
        gridView.setAdapter(adapter);
        // Tags and group id are set before the checked flag, so the grid binds against the right
        // group.
        adapter.setTags(child_tag, groupTags.getId());
        adapter.setChecked(allChecked);

        ViewUtil.findViewCached(v, R.id.rl_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return v;

    }
}
