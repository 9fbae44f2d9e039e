/*
 * Fills a list with one icon-and-name row per messenger app, followed by one extra last row
 * holding the chart and a nested most-opened list. The row count is fixed in the constructor as
 * the app count plus one. A position's view type depends only on whether it is that last index.
 * Binding the last row also keeps its holder, so updateChart can later redraw that chart.
 */
package com.welrovan.videocall.Views.Recyclers.LastOpened;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.videocall.Listeners.OnItemClickListener;
import com.welrovan.videocall.Model.MessengerApp;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.R;
import com.welrovan.videocall.Views.Recyclers.MostOpened.MostOpenedAdapter;

public class LastOpenedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than REGULAR_APP_ICON builds a chart row.
     */
    private static final int REGULAR_APP_ICON = 0;
    private static final int TOP_MESSENGERS = 1;

    //Updating chart
    private static final String TAG = "updateChart";

    private Context mContext;
    /**
     * Set only in the constructor, so apps added to or removed from MessengerApps afterwards do
     * not change the row count for this adapter.
     */
    private int size; //Number of messengers plus the chart item
    private MostOpenedAdapter mMostOpenedAdapter;

    //Listeners
    private OnItemClickListener mOnItemClickListener;

    public LastOpenedAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mOnItemClickListener = onItemClickListener;
        this.size = 1+MessengerApps.get(mContext).getMessengerApps().size();
    }

    //ViewHolders
    private LastOpenedViewHolder mLastOpenedViewHolder;
    private ChartViewHolder mChartViewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == REGULAR_APP_ICON)
        {
            return new LastOpenedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_opened_last, parent, false), mOnItemClickListener);
        }
        else
        {
            return new ChartViewHolder(LayoutInflater.from(mContext).inflate(R.layout.last_item_opened_most , parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The chart row is last: with three apps, size is 4, so position 3 binds the chart and
        // positions 0 to 2 bind apps.
        if(position == size-1) //Binding chart
        {
            mChartViewHolder = (ChartViewHolder) holder;

            if(MostOpenedMessengerApps.get(mContext).getTotalOpenRate() == 0)//There is no opened app yet
            {
                mChartViewHolder.mEmptyChart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.chart_empty));
                mChartViewHolder.mNoOpenedMessengerYet.setVisibility(View.VISIBLE);

                //Hiding RV
                mChartViewHolder.mMostOpenedRecyclerView.setVisibility(View.GONE);
            }
            else//It's got some data to display
            {
                mChartViewHolder.mNoOpenedMessengerYet.setVisibility(View.GONE);
                mChartViewHolder.mEmptyChart.setVisibility(View.GONE);

                //Setting adapter
                if(mMostOpenedAdapter == null) mMostOpenedAdapter = new MostOpenedAdapter(mContext);

                // The nested adapter is created once and reused on every rebind, while a new
                // layout manager is attached each time the chart row binds.
                mChartViewHolder.mMostOpenedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mChartViewHolder.mMostOpenedRecyclerView.setAdapter(mMostOpenedAdapter);

                //Showing RV
                mChartViewHolder.mMostOpenedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        else //Binding the rest
        {
            mLastOpenedViewHolder = (LastOpenedViewHolder) holder;

            // Positions below size-1 index the messenger list directly, so app rows follow that
            // list's order.
            MessengerApp app = MessengerApps.get(mContext).getMessengerApps().get(position);

            mLastOpenedViewHolder.mAppIcon.setImageDrawable(app.getAppIcon());
            mLastOpenedViewHolder.mAppTitle.setText(app.getAppName());
        }

    }

    @Override
    public int getItemViewType(int pos) {
        // Only the last position is a chart row; every other position is an app row.
        return pos == size-1 ? TOP_MESSENGERS : REGULAR_APP_ICON;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    //Updating chart view
    public void updateChart()
    {
        // Does nothing until the chart row has been bound once; after that it asks the last bound
        // chart view to redraw, without rebinding the nested list.
        if(mChartViewHolder != null && mChartViewHolder.mChart != null) {
            mChartViewHolder.mChart.invalidate();
        }
    }
}
