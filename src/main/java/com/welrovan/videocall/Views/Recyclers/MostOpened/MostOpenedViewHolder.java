/*
 * Holds the dot, title and open-rate text of one row in the nested most-opened list;
 * MostOpenedAdapter sets all three fields directly when binding.
 */
package com.welrovan.videocall.Views.Recyclers.MostOpened;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.videocall.R;

public class MostOpenedViewHolder extends RecyclerView.ViewHolder {

    protected ImageView mDot;
    protected TextView mTitle;
    protected TextView mOpenRate;

    public MostOpenedViewHolder(View itemView) {
        super(itemView);

        mDot = itemView.findViewById(R.id.dot);
        mTitle = itemView.findViewById(R.id.mostOpenedAppTitle);
        mOpenRate = itemView.findViewById(R.id.appOpenRate);
    }
}
