/*
 * Fragment that only inflates the fragment_buser layout into its container, without attaching it,
 * and adds no listeners, data or other behaviour.
 */
package com.evtaza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtaza.R;

public class BUserFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buser, container,
				false);
		return view;
	}

}
