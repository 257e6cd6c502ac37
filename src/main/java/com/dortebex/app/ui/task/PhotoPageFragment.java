package com.dortebex.app.ui.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One photo on the whole page: the file on the device when it is there, otherwise the photo's url.
 */
public class PhotoPageFragment extends Fragment {

    private static final String EXTRA_PATH = "extraPath";
    private static final String EXTRA_URL = "extraUrl";

    public static PhotoPageFragment newInstance(String path, String url) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, path);
        args.putString(EXTRA_URL, url);

        PhotoPageFragment fragment = new PhotoPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView ivPhoto = (ImageView) inflater.inflate(R.layout.fragment_photo_page, container, false);

        String path = getArguments().getString(EXTRA_PATH);
        String url = getArguments().getString(EXTRA_URL);

        if (path != null && new File(path).exists()) {
            Picasso.with(getContext()).load(new File(path)).into(ivPhoto);
        } else if (url != null && !url.isEmpty()) {
            Picasso.with(getContext()).load(url).into(ivPhoto);
        }

        return ivPhoto;
    }
}
