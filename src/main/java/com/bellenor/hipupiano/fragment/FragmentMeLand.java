package com.bellenor.hipupiano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellenor.hipupiano.R;

/**
 * The "me" page laid out for a screen that is wider than high.
 */
public class FragmentMeLand extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me_land, null);
	}
}
