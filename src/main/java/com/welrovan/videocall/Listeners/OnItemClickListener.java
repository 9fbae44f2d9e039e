/*
 * Callback receiving the position of the clicked item in a list.
 */
package com.welrovan.videocall.Listeners;

public interface OnItemClickListener {
    void onItemClicked(int pos);
}
