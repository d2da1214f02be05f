/*
 * Lists the available key skins, and each row shows a preview image with its label. The two
 * private arrays are read in parallel by position. getView reuses a passed row only when its tag
 * is a holder, and otherwise inflates a new one.
 */
package com.velrarex.animalscalepiano.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrarex.animalscalepiano.R;

public class KeySkinListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Preview drawables, which are parallel to mSkinTextResIds; getCount uses this array's length,
     * so both arrays need the same number of entries.
     */
    private int[] mSkinResIds = {
            R.drawable.img_skin_default,
            R.drawable.img_skin_rainbow
    };
    /**
     * Label string resources, where index i names the skin at index i of mSkinResIds, e.g. 1 pairs
     * the rainbow label with the rainbow image.
     */
    private int[] mSkinTextResIds = {
            R.string.piano,
            R.string.rainbow
    };

    public KeySkinListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mSkinResIds.length;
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
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.view_key_skin_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_skin);
            holder.skin = (ImageView) convertView.findViewById(R.id.img_skin);
        }
        // setText(int) treats the value as a string resource id, not as text.
        holder.title.setText(mSkinTextResIds[position]);
        holder.skin.setImageResource(mSkinResIds[position]);
        return convertView;
    }

    private class ViewHolder {
        public ImageView skin;
        public TextView title;
    }
}
