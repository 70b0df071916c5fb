/*
 * Lists one category's apps and, on a tap, opens that app's action string as a VIEW intent.
 */
package com.peltatra.framework.moreexchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.peltatra.framework.moreexchange.adapter.GameListAdapter;
import com.peltatra.framework.moreexchange.data.AppData;

import java.util.List;

/**
 * One page of the more-games screen: the apps of one category; a tap opens the app's action.
 */
public class GameListFragment extends ListFragment {
	private List<AppData> mData;

	public static GameListFragment newInstance(List<AppData> data) {
		GameListFragment fragment = new GameListFragment();
		// The list is kept by reference, so the adapter and the click handler both index the same
		// list and a list position maps straight to mData.
		fragment.mData = data;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, once the activity exists, because it needs the activity as
		// its Context.
		setListAdapter(new GameListAdapter(getActivity(), mData));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.get(position).action));
		// The target opens in its own task rather than on top of this screen's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
