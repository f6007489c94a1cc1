/*
 * Feeds a list of brands, each with its own child entries, to a pinned-header expandable list and
 * keeps at most one brand group open at a time. Tapping a group title goes through toggleGroup,
 * which collapses every group and then opens the tapped one or leaves all closed. The tap also
 * clears the child tick and reports the brand id to the registered OnBrandSelectListener, which
 * must be set before the first tap. The fields selectedGroup, selectedChild and showSelected are
 * shared by the group rows, child rows and pinned header to decide which tick marks appear.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UBrand;
import com.evtaza.util.ViewUtil;
import com.evtaza.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class BrandExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {

    private PinnedHeaderExpandableListView pinnedListView;
    private Context context;
    private LayoutInflater inflater;
    private List<UBrand> brands;
    private OnBrandSelectListener brandSelectListener;
    /**
     * True lets the expanded group row and the pinned header show their tick; setSelectedChild
     * clears it and toggleGroup sets it again.
     */
    private boolean showSelected = true;
    /**
     * Child position to tick, or -1 for none; getChildView compares it with the child position
     * alone, not with the group.
     */
    private int selectedChild = -1;
    /**
     * Index of the group toggleGroup last expanded, or -1 when it left every group closed.
     */
    private int selectedGroup = -1;

    public BrandExpandableAdapter(Context context,
            PinnedHeaderExpandableListView pinnedListView) {
        this.context = context;
        this.pinnedListView = pinnedListView;
        inflater = LayoutInflater.from(this.context);
        brands = new ArrayList<UBrand>();
    }

    private View inflateGroupView() {
        return inflater.inflate(R.layout.group_head, null);
    }

    private View inflateChildView() {
        return inflater.inflate(R.layout.group_child, null);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return brands.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a new row is inflated.
        if (convertView == null) {
            convertView = inflateChildView();
        }
        TextView tvChild = (TextView) ViewUtil.get(convertView, R.id.tv_child);
        tvChild.setText(brands.get(groupPosition).getChildList().get(childPosition).getChildName());
        ImageView iv_selected = (ImageView) ViewUtil.get(convertView, R.id.iv_selected);
        if (childPosition == selectedChild) {
            iv_selected.setVisibility(View.VISIBLE);
        } else {
            iv_selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no brands loaded this returns 0 instead of indexing into the empty list.
        if (brands.size() > 0) {
            return brands.get(groupPosition).getChildList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return brands.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return brands.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateGroupView();
        }
        final UBrand brand = brands.get(groupPosition);
        TextView tvGroup = (TextView)convertView.findViewById(R.id.tv_group);
        tvGroup.setText(brand.getBrandName());
        // A fresh listener is set on each bind, so a recycled row always reacts with its current
        // groupPosition and brand.
        tvGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleGroup(groupPosition);
                selectedChild = -1;
                brandSelectListener
                        .onBrandSelected(brand.getBrandId());
            }
        });
        ImageView iv_selected = (ImageView) ViewUtil.get(convertView, R.id.iv_selected);
        // An expanded group gets a white title and a tick that follows showSelected; a collapsed
        // group gets a grey title and never shows the tick.
        if (isExpanded) {
            if (showSelected) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
            tvGroup.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            tvGroup.setBackgroundColor(Color.parseColor("#F5F5F5"));
            iv_selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Collapses all groups first so at most one stays open, then compares with selectedGroup: with
     * selectedGroup 2, tapping 2 leaves everything closed and sets -1, while tapping 4 expands and
     * selects group 4 and stores 4.
     */
    private void toggleGroup(int groupPosition) {
        for (int i = 0; i < brands.size(); i++) {
            pinnedListView.collapseGroup(i);
        }
        if (selectedGroup != -1) {
            if (selectedGroup == groupPosition) {
                pinnedListView.collapseGroup(selectedGroup);
                selectedGroup = -1;
            } else {
                pinnedListView.collapseGroup(selectedGroup);
                pinnedListView.expandGroup(groupPosition);
                pinnedListView.setSelectedGroup(groupPosition);

                selectedGroup = groupPosition;
            }
        } else {
            pinnedListView.expandGroup(groupPosition);
            pinnedListView.setSelectedGroup(groupPosition);
            selectedGroup = groupPosition;
        }
        // Re-enables the group tick hidden by setSelectedChild, then redraws so the rows and
        // header pick up the new state.
        showSelected = true;
        notifyDataSetChanged();
    }

    @Override
    public void onHeaderPositionChanged(int firstVisibleGroupPos, int firstVisibleChildPos) {

    }

    /**
     * Returns PINNED_HEADER_PUSHED_UP for a group's last child, PINNED_HEADER_GONE for the header
     * row of a collapsed group, and PINNED_HEADER_VISIBLE otherwise. For 3 children, child 2 gives
     * PINNED_HEADER_PUSHED_UP. For an empty group, childCount - 1 is -1, so the header row gives
     * PINNED_HEADER_PUSHED_UP.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = this.getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1
                && !this.pinnedListView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    /**
     * Ticks the child at this position and hides the group and header tick by clearing
     * showSelected.
     */
    public void setSelectedChild(int childPosition) {
        this.selectedChild = childPosition;
        showSelected = false;
        notifyDataSetChanged();
    }

    /**
     * The pinned header takes the name of the group at groupPosition; its tick depends only on
     * showSelected, not on whether that group is expanded.
     */
    @Override
    public void configureHeader(View header, int groupPosition,
            int childPosition, int alpha) {
        String groupData = this.brands.get(groupPosition).getBrandName();
        ((TextView) header.findViewById(R.id.tv_group)).setText(groupData);
        ImageView iv_selected = ((ImageView) header.findViewById(R.id.iv_selected));
        if (showSelected) {
            iv_selected.setVisibility(View.VISIBLE);
        } else {
            iv_selected.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the brand id of the group whose title was tapped.
     */
    public static interface OnBrandSelectListener {
        public void onBrandSelected(int brandId);
    }

    public void setOnBrandSelectListener(OnBrandSelectListener brandSelectListener) {
        this.brandSelectListener = brandSelectListener;
    }

    /**
     * Keeps the caller's list by reference, clears the child tick and runs toggleGroup, so the
     * passed index is expanded unless it already equals selectedGroup: after group 0 was opened,
     * setBrands(list, 0) leaves every group collapsed and selectedGroup at -1.
     */
    public void setBrands(List<UBrand> brands, int selectedGroup) {
        selectedChild = -1;
        this.brands = brands;
        toggleGroup(selectedGroup);
    }

    @Override
    public int getHeaderType(int groupPosition) {
        return 0;
    }

    /**
     * Only stores the index, with no expand or redraw; it changes the next toggleGroup, e.g.
     * setSelectedGroup(3) then setBrands(list, 3) closes group 3 instead of opening it.
     */
    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }
}
