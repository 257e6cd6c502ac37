/*
 * Full-screen viewer for a chat photo. It reads a local path and a URL from the launching intent
 * and hands both to a PhotoPageFragment placed in the photo container. The toolbar's close icon
 * finishes the activity.
 */
package com.dortebex.app.ui.chat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.task.PhotoPageFragment;
import com.dortebex.app.util.LogUtil;

/**
 * класс описывается пельный экран фотографий из чата.
 */

public class SimpleImageViewer extends BaseActivity {
    public static final String EXTRA_IMAGE_PATH = "imgPath";
    public static final String EXTRA_IMAGE_URL = "imgURL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_simple_image_viewer);


        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);

        // With neither extra there is nothing to show, so the activity is asked to close.
        if (path == null && url == null) {
            finish();
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LogUtil.d("ChatMessages", "path: " + path);
        LogUtil.d("ChatMessages", "url: " + url);

        // replace removes any fragment already in photoContainer, so only one photo page is shown
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.photoContainer,
                PhotoPageFragment.newInstance(path, url)).commit();
    }
}
