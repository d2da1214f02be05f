/*
 * Builds a toast whose view is an inflated custom layout, with an icon and background chosen from
 * a Type value. Each constructor first builds the view and then sets the text and duration. The
 * static makeToast methods only wrap the matching constructor. Both setText overloads write into
 * the inflated TextView instead of Toast's own text.
 */
package com.velrarex.animalscalepiano.views.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrarex.animalscalepiano.R;

public class ToastCustom extends Toast {

    private View mCustomView;
    private ImageView mIcon;
    private TextView mText;

    /**
     * Selects the icon and background pair in setCustomView; DEFAULT and INFOMATION share the
     * information icon but use different backgrounds.
     */
    public enum Type {
        DEFAULT,
        INFOMATION,
        ERROR,
        WARNING,
        IMPORTANT
    }

    public ToastCustom(Context context, Type type, int resId, int duration) {
        super(context);
        // Must come before setText, because setCustomView assigns mText and setText dereferences
        // it.
        setCustomView(context, type);
        setText(resId);
        setDuration(duration);
    }

    public ToastCustom(Context context, Type type, String text, int duration) {
        super(context);
        setCustomView(context, type);
        setText(text);
        setDuration(duration);
    }

    public static ToastCustom makeToast(Context context, Type type, int resId, int duration) {
        ToastCustom result = new ToastCustom(context, type, resId, duration);
        return result;
    }

    public static ToastCustom makeToast(Context context, Type type, String text, int duration) {
        ToastCustom result = new ToastCustom(context, type, text, duration);
        return result;
    }

    private void setCustomView(Context context, Type type) {
        // Places the toast at the top of the screen with a y offset of 120 pixels and no
        // horizontal shift.
        setGravity(Gravity.TOP, 0, 120);
        mCustomView = View.inflate(context, R.layout.view_toast_custom, null);
        mIcon = (ImageView)mCustomView.findViewById(R.id.icon_toast);
        mText = (TextView)mCustomView.findViewById(R.id.text_toast);
        // A null type makes the enum switch throw NullPointerException; any unlisted value falls
        // through to the default styling.
        switch (type) {
            case INFOMATION:
                mIcon.setImageResource(R.drawable.ic_popup_information);
                mCustomView.setBackgroundResource(R.drawable.drawable_toast_infomation_bg);
                break;
            case IMPORTANT:
                mIcon.setImageResource(R.drawable.ic_popup_important);
                mCustomView.setBackgroundResource(R.drawable.drawable_toast_important_bg);
                break;
            case WARNING:
                mIcon.setImageResource(R.drawable.ic_popup_warning);
                mCustomView.setBackgroundResource(R.drawable.drawable_toast_warning_bg);
                break;
            case ERROR:
                mIcon.setImageResource(R.drawable.ic_popup_error);
                mCustomView.setBackgroundResource(R.drawable.drawable_toast_error_bg);
                break;
            case DEFAULT:
            default:
                mIcon.setImageResource(R.drawable.ic_popup_information);
                mCustomView.setBackgroundResource(R.drawable.drawable_toast_default_bg);
                break;
        }
        // Installs the inflated layout as the toast's view, so show() displays this layout and not
        // the platform's text layout.
        setView(mCustomView);
    }

    @Override
    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
