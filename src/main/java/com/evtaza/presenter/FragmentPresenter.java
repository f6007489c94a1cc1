/*
 * Links a tab bar to a fragment-switching model built on the given FragmentManager: selecting a
 * position switches the fragment, then highlights the tab the model reports.
 */
package com.evtaza.presenter;

import android.support.v4.app.FragmentManager;

import com.evtaza.model.UFragmentModel;
import com.evtaza.view.FragmentHost;
import com.evtaza.view.ProgressView;

public class FragmentPresenter {
    private ProgressView view;
    private FragmentHost model;

    public FragmentPresenter(ProgressView view, FragmentManager fragmentManager) {
        this.view = view;
        model = new UFragmentModel(fragmentManager);
    }

    public void refreshVisibleBadge() {
        model.refreshVisibleBadge();
    }

    public void selectFragment(int position) {
        model.showFragmentItem(position);
        // The highlight uses the model's index after the switch, not the position argument.
        view.highlightTab(model.getItemIndex());
    }
}
