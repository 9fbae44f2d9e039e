/*
 * Custom view that draws a pie from MostOpenedMessengerApps on every onDraw, reading the ranked
 * list and the total each time instead of keeping any data. Slices start at the top and run
 * clockwise, each sized openRate / total of the full circle and coloured by rank from
 * SLICE_COLORS. Nothing is drawn while the total is 0.
 */
package com.welrovan.videocall.Views.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welrovan.videocall.Model.MessengerApp;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.R;

import java.util.List;

/**
 * Pie chart of the ranked most-opened messengers: one slice per entry, sized by its share of all
 * opens, in the colours of the ranked list.
 */
public class Chart extends View {

    /**
     * One colour resource per rank. The list is drawn only as far as this array reaches, so there
     * are at most five slices.
     */
    private static final int[] SLICE_COLORS = {R.color.colorPrimary, R.color.second_most_used_mess,
            R.color.third_most_used_mess, R.color.forth_most_used_mess, R.color.others};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mBounds = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MostOpenedMessengerApps mostOpened = MostOpenedMessengerApps.get(getContext());
        int total = mostOpened.getTotalOpenRate();
        // The total stays 0 until the ranked list has been built.
        if (total == 0) {
            return;
        }
        List<MessengerApp> apps = mostOpened.getMostOpenedAppsToDisplay();

        // Takes the largest centred square, so the pie stays round: width 300 and height 200 give
        // size 200 and bounds from 50,0 to 250,200.
        float size = Math.min(getWidth(), getHeight());
        mBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // In drawArc angles, -90 degrees is twelve o'clock.
        float startAngle = -90;
        for (int i = 0; i < apps.size() && i < SLICE_COLORS.length; i++) {
            // Float maths avoids integer rounding: open counts of 3 and 1 out of a total of 4 give
            // slices of 270 and 90 degrees.
            float sweepAngle = 360f * apps.get(i).getOpenRate() / total;
            mPaint.setColor(ContextCompat.getColor(getContext(), SLICE_COLORS[i]));
            canvas.drawArc(mBounds, startAngle, sweepAngle, true, mPaint);
            startAngle += sweepAngle;
        }
    }
}
