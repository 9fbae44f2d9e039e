/*
 * Holds the icon and title of one app row and passes a tap on its container, as the row's current
 * adapter position, to the listener the adapter supplied.
 */
package com.welrovan.videocall.Views.Recyclers.LastOpened;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.videocall.Listeners.OnItemClickListener;
import com.welrovan.videocall.R;

public class LastOpenedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected LinearLayout mContainer;
    protected TextView mAppTitle;
    protected ImageView mAppIcon;

    //Listeners
    protected OnItemClickListener mOnItemClickListener;

    public LastOpenedViewHolder(View itemView, OnItemClickListener mOnItemClickListener) {
        super(itemView);

        mContainer = itemView.findViewById(R.id.itemLastOpenedContainer);

        mAppIcon = itemView.findViewById(R.id.appIconImageView);
        mAppTitle = itemView.findViewById(R.id.appTitleTextView);

        //Listeners
        this.mOnItemClickListener = mOnItemClickListener;

        //Setting listeners
        mContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // App rows come before the chart row, so the adapter position equals the app's index in
        // the messenger list; it is RecyclerView.NO_POSITION if the row is not currently laid out.
        mOnItemClickListener.onItemClicked(getAdapterPosition()); //Retrieving data related to clicked app
    }
}
