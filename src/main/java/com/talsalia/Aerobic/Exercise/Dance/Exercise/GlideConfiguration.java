/*
 * Configures Glide through its module interface: applyOptions makes it prefer ARGB_8888 decoding,
 * which keeps full colour and alpha at four bytes per pixel, and registerComponents adds nothing.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {

        // Decode images as ARGB_8888.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
