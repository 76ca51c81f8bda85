/*
 * Adapts a list of PickupType items to rows of the pickup_type_row layout, each showing the item's
 * header and description beside a chevron. Rows are recycled through a ViewHolder: a row is
 * inflated and its child views cached in its tag only when no convertView is offered, and reused
 * rows read those cached views back.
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

public class PickupTypeLVA extends ArrayAdapter<PickupType> {
	public ArrayList<PickupType> arrayList;
	Context mContext;

	public PickupTypeLVA(ArrayList<PickupType> aList, Context context) {
		super(context, R.layout.pickup_type_row, aList);
		this.arrayList = aList;
		this.mContext = context;
	}

	private static class ViewHolder {
		TextView header;
		TextView description;
		ImageView chevronView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads from the list given to the ArrayAdapter constructor, the same list kept in
		// arrayList.
		PickupType model = getItem(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.pickup_type_row, parent, false);

			viewHolder.header = (TextView)convertView.findViewById(R.id.header_type);
			viewHolder.chevronView = (ImageView)convertView.findViewById(R.id.chevron_type);
			viewHolder.description = (TextView)convertView.findViewById(R.id.description_type);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.header.setText(model.header);
		// Every row gets the same right chevron, set again on each bind.
		viewHolder.chevronView.setImageResource(R.drawable.chevron_right);
		viewHolder.description.setText(model.description);
		return convertView;
	}
}
