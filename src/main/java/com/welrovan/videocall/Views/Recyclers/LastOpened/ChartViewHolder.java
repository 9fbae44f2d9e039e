/*
 * Holds the views of the final row in the last-opened list: a chart, an image for when nothing has
 * been opened yet, and a nested list with its empty-state text. The adapter reads and toggles
 * these fields directly.
 */
package com.welrovan.videocall.Views.Recyclers.LastOpened;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.videocall.R;
import com.welrovan.videocall.Views.CustomViews.Chart;

public class ChartViewHolder extends RecyclerView.ViewHolder {

    //Chart
    protected Chart mChart;
    protected ImageView mEmptyChart;

    //Most Opened
    protected RecyclerView mMostOpenedRecyclerView;
    protected TextView mNoOpenedMessengerYet;

    public ChartViewHolder(View itemView) {
        super(itemView);

        mChart = itemView.findViewById(R.id.customChart);
        mEmptyChart = itemView.findViewById(R.id.emptyChart);

        mMostOpenedRecyclerView = itemView.findViewById(R.id.mostOpenedAppsRecycler);
        mNoOpenedMessengerYet = itemView.findViewById(R.id.emptyChartText);
    }
}
