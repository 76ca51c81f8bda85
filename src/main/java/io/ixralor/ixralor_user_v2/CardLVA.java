/*
 * Draws each CardProject as a card_row with its brand image and masked last four digits. A
 * recycled row keeps its two child views in a ViewHolder stored as the view's tag, so they are
 * looked up only once, when the row is first inflated.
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

/**
 * Adapter for rows of R.layout.card_row: the card's brand image and last four digits.
 */
public class CardLVA extends ArrayAdapter<CardProject> {
	public ArrayList<CardProject> cardList;
	Context mContext;

	public CardLVA(ArrayList<CardProject> aList, Context context) {
		super(context, R.layout.card_row, aList);
		this.cardList = aList;
		this.mContext = context;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView lastFour;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardProject card = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_row, parent, false);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.card_image);
			viewHolder.lastFour = (TextView)convertView.findViewById(R.id.last_four_string);
			convertView.setTag(viewHolder);
		}
		else {
			// A recycled row already carries the holder set in its tag at inflation.
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Both views are set on every call, because a recycled row still shows the previous card's
		// image and digits.
		viewHolder.image.setImageResource(card.getImageRes());
		viewHolder.lastFour.setText(card.getLastFourString());
		return convertView;
	}
}
