/*
 * Switches among four tab fragments in R.id.fragment_content. Each fragment is created and added
 * on its first selection, and only hidden or shown after that, so it keeps its state.
 * showFragmentItem is the only code that fills the fragment fields, and it records the selected
 * index that getItemIndex returns. refreshVisibleBadge refreshes the badge of whichever of the
 * home or market fragments is currently visible.
 */
package com.evtaza.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.evtaza.R;
import com.evtaza.activity.UHomePageFragment;
import com.evtaza.activity.UMarketFragment;
import com.evtaza.activity.UMySelfFragment;
import com.evtaza.activity.UShopCartFragment;
import com.evtaza.view.FragmentHost;

public class UFragmentModel implements FragmentHost {
    
    /**
     * These index values are the ones showFragmentItem accepts. Any other value selects nothing.
     */
    public static final int HOMEPAGE_INDEX	= 0;
    public static final int MARKET_INDEX = 1;
    public static final int SHOPCART_INDEX = 2;
    public static final int MYSELF_INDEX = 3;
    
    /**
     * Reads 0 before the first showFragmentItem call, even though nothing has been shown yet.
     */
    private int mItemIndex = 0;
    private FragmentManager mManager;
    
    public UFragmentModel(FragmentManager manager) {
    	mManager = manager;
    }
    
    @Override
    public int getItemIndex() {
		return mItemIndex;
	}

	@Override
	public void showFragmentItem(int index) {
		FragmentTransaction transaction = mManager.beginTransaction();
		// hide every created fragment, then add or show the selected one
		if(mHomePageFragment != null) transaction.hide(mHomePageFragment);
	    if(mMarketFragment != null) transaction.hide(mMarketFragment);
	    if(mShopCartFragment != null) transaction.hide(mShopCartFragment);
	    if(mMySelfFragment != null) transaction.hide(mMySelfFragment);

		// An index outside 0–3 still hides every fragment and is stored in mItemIndex, which
		// leaves the container empty.
		switch (index) {
		case HOMEPAGE_INDEX:
	        // On first creation no badge call is made. The badge methods run only when an existing
	        // fragment is shown again.
	        if (null == mHomePageFragment ) {
	        	mHomePageFragment = new UHomePageFragment();
	            transaction.add(R.id.fragment_content, mHomePageFragment);
	        } else {
	        	transaction.show(mHomePageFragment);
	        	// Home uses toggleBadge, while market (below) uses hideBadge before updateBadge.
	        	mHomePageFragment.toggleBadge();
	        	mHomePageFragment.updateBadge();
	        }	        
	        break;

	    case MARKET_INDEX:
	        if (null == mMarketFragment ) {
	        	mMarketFragment = new UMarketFragment();
	            transaction.add(R.id.fragment_content, mMarketFragment);
	        } else {
	            transaction.show(mMarketFragment);
	            mMarketFragment.hideBadge();
	            mMarketFragment.updateBadge();
	        }
	        break;
	        
	    case SHOPCART_INDEX:
	        if (null == mShopCartFragment ) {
	        	mShopCartFragment = new UShopCartFragment();
	            transaction.add(R.id.fragment_content, mShopCartFragment);
	        } else {
	            transaction.show(mShopCartFragment);
	        }
	        break;

	    case MYSELF_INDEX:
	        if (null == mMySelfFragment ) {
	        	mMySelfFragment = new UMySelfFragment();
	            transaction.add(R.id.fragment_content, mMySelfFragment);
	        } else {
	            transaction.show(mMySelfFragment);
	        }
	        break;
		}
		this.mItemIndex = index;
		// commit schedules the transaction, so the hidden and shown states change when it runs,
		// not at this line.
		transaction.commit();
	}
	
    @Override
	public void refreshVisibleBadge() {
		// Only one fragment is refreshed per call. Home is tested first, and the market fragment
		// is tried only when home is absent or its isHidden() is true.
		if (mHomePageFragment != null && !mHomePageFragment.isHidden()){
			Log.d("rrcc", ">>>>-Model-mHomePageFragment--");
			mHomePageFragment.toggleBadge();
			mHomePageFragment.updateBadge();
		}else if(mMarketFragment != null && !mMarketFragment.isHidden()){
			Log.d("rrcc", ">>>>-Model-mMarketFragment--");
			mMarketFragment.hideBadge();
			mMarketFragment.updateBadge();
		}
		
	}

    /**
     * Each field stays null until its tab is first selected. Home and market are typed concretely
     * because their badge methods are called here.
     */
    private UHomePageFragment mHomePageFragment;
    private UMarketFragment mMarketFragment;
    private Fragment mShopCartFragment;
    private Fragment mMySelfFragment;
}
