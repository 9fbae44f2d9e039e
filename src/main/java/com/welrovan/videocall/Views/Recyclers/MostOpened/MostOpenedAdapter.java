/*
 * Fills the nested most-opened list from MostOpenedMessengerApps' list of apps to display, reading
 * that list again on each bind and each item count. Each row shows the app name and its open
 * count. The first five rows get a rank-specific dot and text colour.
 */
package com.welrovan.videocall.Views.Recyclers.MostOpened;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welrovan.videocall.Model.MessengerApp;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.R;

public class MostOpenedAdapter extends RecyclerView.Adapter<MostOpenedViewHolder> {

    private Context mContext;

    public MostOpenedAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    public MostOpenedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MostOpenedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_opened_most, parent, false));
    }

    @Override
    public void onBindViewHolder(MostOpenedViewHolder holder, int position) {

        // The position indexes the display list directly, so rows follow that list's order.
        MessengerApp app = MostOpenedMessengerApps.get(mContext).getMostOpenedAppsToDisplay().get(position);

        // Ranks 0 to 3 use their own colours and rank 4 uses the "others" colour; positions past 4
        // match no case, so their dot and colour stay as the view already had them.
        switch (position)
        {
            case 0:
                holder.mDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_open_rate_first));
                holder.mOpenRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;
            case 1:
                holder.mDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_open_rate_second));
                holder.mOpenRate.setTextColor(ContextCompat.getColor(mContext, R.color.second_most_used_mess));
                break;
            case 2:
                holder.mDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_open_rate_third));
                holder.mOpenRate.setTextColor(ContextCompat.getColor(mContext, R.color.third_most_used_mess));
                break;
            case 3:
                holder.mDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_open_rate_forth));
                holder.mOpenRate.setTextColor(ContextCompat.getColor(mContext, R.color.forth_most_used_mess));
                break;
            case 4:
                holder.mDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_open_rate_fifth));
                holder.mOpenRate.setTextColor(ContextCompat.getColor(mContext, R.color.others));
                break;
        }

        holder.mTitle.setText(app.getAppName());
        // An open rate of 7 shows as "7 x".
        holder.mOpenRate.setText(app.getOpenRate()+" x");
    }

    @Override
    public int getItemCount() {
        // Reads the same list as onBindViewHolder, so the count and the bound rows agree as long
        // as that list does not change between calls.
        return MostOpenedMessengerApps.get(mContext).getMostOpenedAppsToDisplay().size();
    }
}
