package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
    /**
     * Prefers ARGB_8888, four bytes per pixel, for decoded images.
     */
    @Override
    public final void a(f_2 builder)
    {

        // Decode images as ARGB_8888.
        builder.g = DecodeFormat.PREFER_ARGB_8888;

    }
}
