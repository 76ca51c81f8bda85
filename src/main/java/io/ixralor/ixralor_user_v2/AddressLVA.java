package io.ixralor.ixralor_user_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for rows of R.layout.address_row: the address's first line.
 */
public class AddressLVA extends ArrayAdapter<Address> {
	public ArrayList<Address> addressList;
	Context mContext;

	public AddressLVA(ArrayList<Address> aList, Context context) {
		super(context, R.layout.address_row, aList);
		this.addressList = aList;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is a single TextView, so it needs no view holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_row, parent, false);
		}
		((TextView)convertView).setText(getItem(position).getFirstLine());
		return convertView;
	}
}
