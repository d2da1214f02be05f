/*
 * A LinearLayout subclass whose only constructor passes the context to its parent.
 */
package com.velrarex.animalscalepiano.views;

import android.content.Context;
import android.widget.LinearLayout;

public class MenuView extends LinearLayout {

    public MenuView(Context context) {
        super(context);
    }
}
