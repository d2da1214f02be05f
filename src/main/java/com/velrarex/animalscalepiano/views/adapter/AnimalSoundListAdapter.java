/*
 * Fills a list widget with one row per entry of the animal sound image table, and each row shows
 * that image with the caption at the same index of the text table. getCount takes the row count
 * from the image table, so the text table must be at least as long. getView reuses a passed row
 * only when its tag is a holder; otherwise it inflates a new row and looks up both child views.
 * Callers can store and read back a current index through the setter and getter.
 */
package com.velrarex.animalscalepiano.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrarex.animalscalepiano.R;
import com.velrarex.animalscalepiano.utils.AnimalSoundUtil;

public class AnimalSoundListAdapter extends BaseAdapter {

    private Context mContext;
    private int mCurrentIndex = 0;

    public AnimalSoundListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The image table alone sets the row count, and getView then indexes the text table with
        // the same positions.
        return AnimalSoundUtil.ANIMAL_SOUND_IMAGE_ITEMS.length;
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
        // instanceof is false for a null tag, so a row without a holder tag goes to the inflate
        // branch.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.view_animal_sound_list_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_animal_sound);
            holder.title = (TextView) convertView.findViewById(R.id.text_animal_sound);
        }
        holder.image.setImageResource(AnimalSoundUtil.ANIMAL_SOUND_IMAGE_ITEMS[position]);
        holder.title.setText(AnimalSoundUtil.ANIMAL_SOUND_TEXT_ITEMS[position]);
        return convertView;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView title;
    }
}
