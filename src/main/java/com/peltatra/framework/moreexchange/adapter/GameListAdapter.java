/*
 * Feeds a list view with rows for AppData entries. Each row is inflated from the
 * "common_more_listitem" layout once; its views are found once, kept in a ViewHolder stored as the
 * row's tag, and reused when the list recycles the row. Name and description are set directly, and
 * the icon goes through AsyncImageView.setImageUrl. A null list counts as empty.
 */
package com.peltatra.framework.moreexchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.ui.AsyncImageView;
import com.peltatra.framework.util.Resources;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

	LayoutInflater mLayoutInflater;

	private List<AppData> mData;
	private Context mContext;

	public GameListAdapter(Context context, List<AppData> data) {
		mContext = context;
		mData = data;

		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mData ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			// A recycled row already carries its ViewHolder from setTag, so findViewById only runs
			// for newly inflated rows.
			if (null != convertView) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(Resources.getLayout(mContext, "common_more_listitem"), parent, false);

				holder = new ViewHolder();
				// interface
				holder.appIcon = (AsyncImageView) convertView.findViewById(Resources.getId(mContext, "appIcon"));
				holder.appName = (TextView) convertView.findViewById(Resources.getId(mContext, "appName"));
				holder.appDesc = (TextView) convertView.findViewById(Resources.getId(mContext, "appDesc"));
				holder.appPrice = (TextView) convertView.findViewById(Resources.getId(mContext, "appPrice"));

				convertView.setTag(holder);
			}

			// For a null item the row is returned unchanged, so a recycled row keeps the text and
			// icon of whatever it showed before.
			AppData item = mData.get(position);
			if (null != item) {
				// master info
				holder.appName.setText(item.name);
				holder.appDesc.setText(item.desc);

				// setImageUrl returns at once when this view already shows the url; otherwise it
				// uses the cache or starts a background download.
				holder.appIcon.setImageUrl(mContext, item.icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		AsyncImageView appIcon;
		TextView appName;
		TextView appPrice;
		TextView appDesc;
	}
}
