/*
 * Shows a product filter panel made of price fields, a grid of default child tags and a list of
 * tag groups. It asks ScreeningPresenter for tags when its view is created and forwards the
 * presenter's results to the host's OnScreeningListener. Reset clears every check, both price
 * fields and the shared SelectedIdCache. Confirm notifies the listener and then asks the presenter
 * to search with the trimmed price strings. setScreeningListener must be called before any
 * presenter callback or confirm tap, because listener is used without a null check.
 */
package com.evtaza.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtaza.R;
import com.evtaza.adapter.ChildTagAdapter;
import com.evtaza.adapter.GroupTagAdapter;
import com.evtaza.bean.UProduct;
import com.evtaza.bean.UTag;
import com.evtaza.presenter.ScreeningPresenter;
import com.evtaza.util.SelectedIdCache;
import com.evtaza.util.ViewUtil;
import com.evtaza.view.TagView;
import com.evtaza.widget.MyGridView;
import com.evtaza.widget.NotScrollableListView;

import java.util.List;

public class UScreeningFragment extends Fragment implements TagView {
    private MyGridView defaultTagsGrid;
    private NotScrollableListView tagListView;
    private ChildTagAdapter defaultTagAdapter;
    private GroupTagAdapter tagListAdapter;
    private EditText minPriceEdit, maxPriceEdit;
    private Context context;
    private ScreeningPresenter screeningPresenter;
    /**
     * Host callback set through setScreeningListener. Loading, empty results, confirm and the
     * filtered products all reach the host only through this field.
     */
    private OnScreeningListener listener;

    private String getMinPrice() {
        return minPriceEdit.getText().toString().trim();
    }

    private String getMaxPrice() {
        return maxPriceEdit.getText().toString().trim();
    }

    private void clearPriceInputs() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
    }

    private void initPriceViews(View view) {
        minPriceEdit = (EditText) ViewUtil.findView(view, R.id.et_minprice);
        maxPriceEdit = (EditText) ViewUtil.findView(view, R.id.et_maxprice);
        // One listener class serves both buttons and tells them apart by view id in onClick.
        ViewUtil.findView(view, R.id.tv_reset).setOnClickListener(new FilterClickListener());
        ViewUtil.findView(view, R.id.tv_sure).setOnClickListener(new FilterClickListener());
    }

    private void initDefaultTags(View view) {
        defaultTagsGrid = (MyGridView) ViewUtil.findView(view, R.id.gv_default_tags);
        defaultTagAdapter = new ChildTagAdapter(context);
        defaultTagsGrid.setAdapter(defaultTagAdapter);
    }

    private void initTagList(View view) {
        tagListView = (NotScrollableListView) ViewUtil.findView(view, R.id.lv_taglist);
        tagListAdapter = new GroupTagAdapter(context);
        tagListView.setAdapter(tagListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_uscreening, null);
        context = getActivity();
        screeningPresenter = new ScreeningPresenter(this);
        initPriceViews(view);
        initDefaultTags(view);
        initTagList(view);
        // Tags are requested on each view creation. The answers arrive through showGroupTags and
        // showChildTags, which fill the two adapters made just above.
        screeningPresenter.requestTags(context);
        return view;
    }

    public interface OnScreeningListener {
        void onFilterStarted();

        void onNoResults();

        void onFilterConfirmed();

        void onProductsFiltered(List<UProduct.Product> data);
    }

    public void setScreeningListener(OnScreeningListener listener) {
        this.listener = listener;
    }

    @Override
    public void showLoading() {
        // The presenter's loading start is reported to the listener as onFilterStarted.
        listener.onFilterStarted();
    }

    @Override
    public void showNoResults() {
        // An empty result is reported to the listener as onNoResults.
        listener.onNoResults();
    }

    @Override
    public void showTip(String tip) {

    }

    @Override
    public void showGroupTags(List<UTag.GroupTags> tags) {
        tagListAdapter.setGroups(tags);
    }

    @Override
    public void showChildTags(List<UTag.ChildTag> childTags, int groupId) {
        defaultTagAdapter.setTags(childTags, groupId);
    }

    @Override
    public void showProducts(List<UProduct.Product> products) {
        // Filtered products are not shown here; they are passed straight to the host.
        listener.onProductsFiltered(products);
    }

    @Override
    public void refreshTags() {

    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_reset) {
                defaultTagAdapter.setChecked(false);
                tagListAdapter.setAllChecked(false);
                clearPriceInputs();
                // SelectedIdCache is a process-wide singleton, so reset also empties selections
                // held outside this fragment's adapters.
                SelectedIdCache.getInstance().clear();
            } else if (v.getId() == R.id.tv_sure) {
                listener.onFilterConfirmed();
                // The listener hears of the confirm before the search starts. Min and max go as
                // trimmed strings, possibly empty, with no numeric check here.
                screeningPresenter.searchProducts(context, getMinPrice(), getMaxPrice());
            }
        }
    }
}
