/*
 * One page of the pager. newInstance packs the asset path, title, caption and caption flag into
 * the arguments, and also sets the loader and flag directly on the object. onCreate fills those
 * two back in when the fragment is rebuilt from its arguments alone. onCreateView tags the photo
 * view with its path and either shows a cached photo at once or leaves ImageLoadCallback to fill
 * it later. It keeps the caption area so that setCaptionVisible can change it while the view
 * exists.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo, with its title and caption below it. A long press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private boolean captionsVisible;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The loader cannot go into a Bundle, so it is held only in the field; a fragment rebuilt
        // by the system gets it again in onCreate.
        fragment.imageLoader = imageLoader;
        fragment.captionsVisible = captionsVisible;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (imageLoader == null) {
            // Restored by the pager after the activity was recreated
            imageLoader = ImageLoader.getInstance(getActivity());
            // Read back from the arguments because the field set by newInstance is empty on a
            // rebuilt fragment.
            captionsVisible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // The tag marks the path this view waits for. ImageLoadCallback sets the image only while
        // the tag still equals that path.
        photo.setTag(path);
        BitmapDrawable cached = imageLoader.loadImage(path, new ImageLoadCallback(photo, path));
        // On a cache hit, loadImage returns the drawable and never calls the callback, so the
        // image is set here and the tag cleared, just as the callback would do.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        // Registered with the activity, so the menu's items come from the activity's context-menu
        // code rather than from this fragment.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        // Kept so that setCaptionVisible can reach it after the view is built.
        captionArea = view.findViewById(R.id.caption_area);
        captionArea.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, setCaptionVisible only records the flag, and onCreateView applies it when
        // the view is made again.
        captionArea = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored even when there is no view, so the next onCreateView starts in the new state.
        captionsVisible = visible;
        if (captionArea != null) {
            if (animate) {
                captionArea.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
