package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The item being acted on in the current page; the photo screens clear it when the page changes.
     */
    public Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
