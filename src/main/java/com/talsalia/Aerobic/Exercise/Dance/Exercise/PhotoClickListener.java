package com.talsalia.Aerobic.Exercise.Dance.Exercise;

/**
 * Told by a grid cell when its photo is tapped, with the cell's adapter position.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
