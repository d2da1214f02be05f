/*
 * Shows the fixed side menu as one text row per entry of MENU_TEXT_ITEMS. The public MENU_INDEX
 * constants name the row positions, so a caller can match a clicked position against them. getView
 * reuses a passed row only when its tag is a holder, and otherwise inflates a new one. Callers can
 * store and read back a current index through the setter and getter.
 */
package com.velrarex.animalscalepiano.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrarex.animalscalepiano.R;

public class MenuListAdapter extends BaseAdapter {

    /**
     * Each constant equals the position of its label in MENU_TEXT_ITEMS, e.g. MENU_INDEX_KEY_SKIN
     * = 2 is the third entry, R.string.key_skin.
     */
    public static final int MENU_INDEX_ANIMAL_SOUND = 0;
    public static final int MENU_INDEX_INSTRUMENT_SOUND = 1;
    public static final int MENU_INDEX_KEY_SKIN = 2;
    public static final int MENU_INDEX_SHARE = 3;
    public static final int MENU_INDEX_PRIVACY_POLICY = 4;
    public static final int MENU_INDEX_EMAIL = 5;

    /**
     * The order here must stay in step with the MENU_INDEX constants, because reordering entries
     * changes which action a position stands for.
     */
    private static int[] MENU_TEXT_ITEMS =
            {
                    R.string.animal_sound,
                    R.string.instrument_sound,
                    R.string.key_skin,
                    R.string.share_sns,
                    R.string.privacy_policy,
                    R.string.send_email
            };

    private Context mContext;
    private int mCurrentIndex = 0;

    public MenuListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Six labels give six rows, at positions 0 to 5.
        return MENU_TEXT_ITEMS.length;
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
            convertView = View.inflate(mContext, R.layout.view_menu_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_menu);
        }
        // setText(int) resolves the entry as a string resource id.
        holder.title.setText(MENU_TEXT_ITEMS[position]);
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
