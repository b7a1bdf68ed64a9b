/*
 * Inflates the entry page. Tapping entry_btn starts MainActivity and then calls entryApp on the
 * host activity.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页最后一页: 点击进入主页面
 */
public class EntryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entry, container, false);
		view.findViewById(R.id.entry_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a GuideActivity, since the cast that follows throws for any
				// other activity.
				startActivity(new Intent(getActivity(), MainActivity.class));
				((GuideActivity) getActivity()).entryApp();
			}
		});
		return view;
	}
}
