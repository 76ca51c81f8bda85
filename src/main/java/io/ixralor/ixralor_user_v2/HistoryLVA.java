/*
 * Turns a list of History records into rows of the history_row layout for a list view. getView
 * inflates a row only when no recycled view is passed in. It keeps that row's five text views in a
 * ViewHolder stored as the view's tag. On every call it rebinds the date, location, completion
 * time and charge text, and shows the complaint view only when the record's complaint flag is
 * true.
 */
package io.ixralor.ixralor_user_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryLVA extends ArrayAdapter<History> {

    public ArrayList<History> historyList;
    Context mContext;

    public HistoryLVA(ArrayList<History> aList, Context context) {
        super(context, R.layout.history_row,aList);
        this.historyList = aList;
        this.mContext=context;

    }
    /**
     * Per-row cache of the looked-up text views, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    private static class ViewHolder {
        TextView date;
        TextView location;
        TextView trash;
        TextView complaint;
        TextView timeToComplete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        History historyModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.history_row, parent, false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.history_date);
            viewHolder.location = (TextView) convertView.findViewById(R.id.history_location);
            viewHolder.trash = (TextView) convertView.findViewById(R.id.history_trash);
            viewHolder.complaint = (TextView) convertView.findViewById(R.id.error_history);
            viewHolder.timeToComplete = (TextView) convertView.findViewById(R.id.completion_time);

            convertView.setTag(viewHolder);


        } else {
            // A recycled view always carries the tag set when it was first inflated, so this cast
            // finds the holder built in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.date.setText(historyModel.date);
        viewHolder.location.setText(historyModel.location);
        viewHolder.timeToComplete.setText(historyModel.timeToComplete);
        // The trash view shows the record's charge field, not a separate trash value.
        viewHolder.trash.setText(historyModel.charge);

        // Both branches set visibility because a recycled row may still show the previous item's
        // complaint view; setting only VISIBLE would leave it on rows whose record has no
        // complaint.
        if(historyModel.complaint){
            viewHolder.complaint.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.complaint.setVisibility(View.GONE);
        }

        return convertView;

    }
}
