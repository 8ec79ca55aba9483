/*
 * Callback that MenuListAdapter calls with the tapped text view and its adapter position.
 */
package com.torlarex.girl.couple.photo.suits.adapters;

import android.view.View;

/**
 * Told by MenuListAdapter which entry was tapped.
 */
public interface MenuItemClickLister {
    void onMenuListClick(View v, int position);
}
