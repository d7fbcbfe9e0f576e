package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the RayMenu widget (an arc of menu items opened by a round button): a row whose
 * first view is a toggle button that shows and hides the items given to addItem. Choosing an item
 * hides the items again and calls its listener.
 */
public class RayMenu extends LinearLayout {

    private final Button toggle;
    private boolean expanded;

    public RayMenu(Context context) {
        this(context, null);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        toggle = new Button(context);
        toggle.setText("菜单");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(toggle);
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setVisibility(expanded ? VISIBLE : GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(item);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
