package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/* Drops the adapter when the RecyclerView is detached from the window, so the adapter and its views
   can be released.*/

public class DetachingRecyclerView extends RecyclerView
{
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the current item views. When the view is attached
        // again, it has no adapter until one is set.
        swapAdapter(null, true);
    }
}
