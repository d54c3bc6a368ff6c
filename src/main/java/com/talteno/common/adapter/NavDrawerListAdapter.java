/*
 * Turns a list of NavDrawerItem objects into drawer rows. Header items become plain title rows
 * that cannot be selected, and other items become rows with an icon, a title and an optional pro
 * label. Each item row's view is tagged with its item, and getView compares that tag to decide
 * whether a recycled view can be returned unchanged.
 */
package com.talteno.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteno.common.R;
import com.talteno.common.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so changes the owner makes to this list show up here after
	 * the list view refreshes.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items move or are inserted.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report disabled so they cannot be clicked or selected; every other row uses
		// the BaseAdapter default.
		if (navDrawerItems.get(position).isHeader()) {
			return false;
		}
		return super.isEnabled(position);
	}

	private View createHeader(int position, LayoutInflater inflater) {
		// Header views are never tagged, so a recycled header never matches in getView and a new
		// one is inflated each time.
		View view = inflater.inflate(R.layout.drawer_list_header, null);
		TextView headerTitle = (TextView) view.findViewById(R.id.header);
		headerTitle.setText(navDrawerItems.get(position).getTitle());
		view.setFocusable(false);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row is reused only when it was built for this same item; any other row is
		// built anew, so it never shows another item's title, icon or layout.
		if (view == null || view.getTag() != navDrawerItems.get(position)) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (navDrawerItems.get(position).isHeader()) {
				return createHeader(position, inflater);
			} else {
				view = inflater.inflate(R.layout.drawer_list_item, null);
				// The tag is the item object itself, and getView compares it by reference, so this
				// view is reused only for this exact item.
				view.setTag(navDrawerItems.get(position));
				TextView txtTitle = (TextView) view.findViewById(R.id.title);
				ImageView titleIcon = (ImageView) view.findViewById(R.id.icon);
				TextView txtProTitle = (TextView) view.findViewById(R.id.pro);

				NavDrawerItem item = navDrawerItems.get(position);

				titleIcon.setImageResource(item.getIcon());
				txtTitle.setText(item.getTitle());

				// displaying Pro text if needed
				if (item.isProVisible()) {
					txtTitle.setTextColor(Color.GRAY);
					txtProTitle.setText(item.getProString());
				} else {
					// With no pro label the view is removed from the layout, not just left empty.
					txtProTitle.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}
}
