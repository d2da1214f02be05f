/*
 * Fills a list widget with one text row per entry of the General MIDI program name table. getView
 * reuses a passed row only when its tag is a holder; otherwise it inflates a new row and finds its
 * title view. Callers can store and read back a current index through the setter and getter.
 */
package com.velrarex.animalscalepiano.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrarex.animalscalepiano.R;
import com.velrarex.animalscalepiano.utils.MidiFileUtil;

public class DefaultSoundListAdapter extends BaseAdapter {

    private Context mContext;
    private int mCurrentIndex = 0;

    public DefaultSoundListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // One row per program name, so the list grows or shrinks with that table.
        return MidiFileUtil.GM_PROGRAMS.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null or foreign tag fails the instanceof test and leads to a new inflation.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.view_default_sound_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_default_sound);
        }
        // The row position is the index into the name table, from 0 to getCount() - 1.
        holder.title.setText(MidiFileUtil.GM_PROGRAMS[position]);
        return convertView;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private class ViewHolder {
        public TextView title;
    }
}
