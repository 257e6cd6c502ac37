/*
 * Shows one onboarding page with a title, a body text and an image. onCreate reads an image
 * resource id and two string resource ids from the fragment arguments into fields, and
 * onCreateView puts them into the inflated layout, sets a font on each text view and loads the
 * image through Picasso. The arguments must be set before onCreate, because that is the only place
 * they are read.
 */
package com.dortebex.app.ui.auth.Intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.util.FontUtil;
import com.squareup.picasso.Picasso;

/**
 * калссу описан фрагмент нашего onboarding-ца
 */

public class IntroImageFragment extends Fragment {

    public static final String EXTRA_IMAGE_RES_ID = "extraImageId";
    public static final String EXTRA_TEXT_RES_ID = "extraTextId";
    public static final String EXTRA_TITLE_TEXT_RES_ID = "extraTitleTextId";

    private String titleText;
    private String bodyText;
    private int imageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each key is checked on its own. Missing arguments or a missing key give -1 for the image
        // and an empty string for either text, so nothing throws here.
        Bundle args = getArguments();
        imageId = args != null && args.containsKey(EXTRA_IMAGE_RES_ID) ?
                args.getInt(EXTRA_IMAGE_RES_ID) : -1;
        bodyText = args != null && args.containsKey(EXTRA_TEXT_RES_ID) ?
                getString(args.getInt(EXTRA_TEXT_RES_ID)) : "";
        titleText = args != null && args.containsKey(EXTRA_TITLE_TEXT_RES_ID) ?
                getString(args.getInt(EXTRA_TITLE_TEXT_RES_ID)) : "";

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_image, container, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(titleText);
        tvTitle.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));

        TextView tvBody = (TextView) rootView.findViewById(R.id.textView);
        tvBody.setText(bodyText);
        tvBody.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));

        ImageView ivIntro = (ImageView) rootView.findViewById(R.id.imageView);
        // Picasso loads the drawable resource id into the view asynchronously, so the image may
        // appear after the view is returned.
        Picasso.with(getContext()).load(imageId).into(ivIntro);
        return rootView;
    }

}
