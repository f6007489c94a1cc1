/*
 * Shows one group's child tags as toggle buttons. Every button starts in the state of the single
 * checked flag. Toggling one adds or removes the pair (groupId, tag id) in the SelectedIdCache
 * singleton. The cache's full serialized form is then written into the static
 * UStatementDetaileActivity.payType field.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evtaza.R;
import com.evtaza.activity.UStatementDetaileActivity;
import com.evtaza.bean.UTag;
import com.evtaza.util.SelectedIdCache;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildTagAdapter extends BaseAdapter {
    private Context context;
    private List<UTag.ChildTag> tags;
    private int groupId;
    /**
     * One flag for all tags; per-tag toggles are not stored here.
     */
    private boolean checked=false;

    public ChildTagAdapter(Context cxt) {
        this.context = cxt;
        tags = new ArrayList<UTag.ChildTag>();
    }

    /**
     * groupId is the key under which this grid's tag ids go into SelectedIdCache.
     */
    public void setTags(List<UTag.ChildTag> tags,int groupId) {
        this.tags = tags;
        this.groupId=groupId;
        notifyDataSetChanged();
    }
    public void setChecked(boolean checked){
        this.checked=checked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setTags becomes empty here, so the grid shows no rows instead of
        // throwing.
        if (tags == null) {
            tags = new ArrayList<UTag.ChildTag>();
        }
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final UTag.ChildTag tag = tags.get(i);

        View v = view;
        if (v == null) {
            v = View.inflate(context, R.layout.fragment_uscreening_childtags_item, null);
        }

        final ToggleButton tb_child = (ToggleButton) ViewUtil.findViewCached(v, R.id.tv_tag);
        tb_child.setText(tag.getTitle());
        tb_child.setTextOn(tag.getTitle());
        tb_child.setTextOff(tag.getTitle());
        // The old listener is removed first so that resetting the state of a recycled button does
        // not touch the cache.
        tb_child.setOnCheckedChangeListener(null);
        // Every rebind resets the button to the shared flag, so a refresh undoes individual
        // toggles on screen while the cache keeps them.
        tb_child.setChecked(checked);
        tb_child.setBackgroundResource(checked ? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
        tb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tb_child.setBackgroundResource(isChecked ? R.drawable.screening_tags_selector : R.drawable.screening_tags_normal);
                String s="";
                if (isChecked) {
                    SelectedIdCache.getInstance().add(groupId, tag.getId());
                    s=SelectedIdCache.getInstance().serialize();
                } else {
                    SelectedIdCache.getInstance().remove(groupId, tag.getId());
                    s=SelectedIdCache.getInstance().serialize();
                }
                // payType is replaced with the whole serialized cache after each toggle, not only
                // this tag's change.
                UStatementDetaileActivity.payType=s;
            }
        });

        return v;

    }
}
