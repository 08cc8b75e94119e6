/*
 * Shows EPG entries in a list, one inflated epg_row per entry with its name and time in the Roboto
 * Light font loaded from assets. The adapter reads straight from the list it was given, so when
 * MainActivity passes EpgHandler's own Rus or World list, the rows reflect that list's current
 * contents.
 */
package com.lanvatro.wftv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class EpgAdapter extends ArrayAdapter {

    private List<Epg> values;
    private Activity activity;
    private Typeface font;

    public EpgAdapter(Activity activity, List<Epg> values) {
        super(activity, 0, values);
        this.activity = activity;
        this.values = values;
        // The font is loaded once here and reused by every row, rather than loaded on each getView
        // call.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    /**
     * convertView is not reused, so each call inflates a fresh row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Epg epg = values.get(position);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.epg_row, parent, false);
        rowView.setClickable(true);
        TextView nameTextView = (TextView) rowView.findViewById(R.id.name_text);
        nameTextView.setText(epg.getName());
        TextView timeTextView = (TextView) rowView.findViewById(R.id.time_text);
        timeTextView.setText(epg.getTime());
        timeTextView.setTypeface(font);
        nameTextView.setTypeface(font);
        return rowView;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
