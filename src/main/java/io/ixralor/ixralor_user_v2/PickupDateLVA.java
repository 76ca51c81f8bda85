/*
 * Adapter that draws each PickupDate as a row showing its dateString and a right chevron. Recycled
 * rows are reused through a ViewHolder kept in the row's tag.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PickupDateLVA extends ArrayAdapter<PickupDate> {
	/**
	 * The same list passed to ArrayAdapter, so edits to it appear after notifyDataSetChanged.
	 */
	public ArrayList<PickupDate> arrayList;
	Context mContext;

	public PickupDateLVA(ArrayList<PickupDate> aList, Context context) {
		super(context, R.layout.pickup_date_row, aList);
		this.arrayList = aList;
		this.mContext = context;
	}

	private static class ViewHolder {
		TextView dateView;
		ImageView chevronView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PickupDate model = getItem(position);

		ViewHolder viewHolder;

		// The two child views are inflated and looked up only for a new row; a recycled row
		// already carries its ViewHolder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.pickup_date_row, parent, false);

			viewHolder.dateView = (TextView)convertView.findViewById(R.id.date_view);
			viewHolder.chevronView = (ImageView)convertView.findViewById(R.id.chevron_date);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.dateView.setText(model.dateString);
		viewHolder.chevronView.setImageResource(R.drawable.chevron_right);
		return convertView;
	}
}
