/*
 * Lets the user pick a background image for the schedule screen, using a row of preview tiles, a
 * large preview and a done action that saves the choice to preferences. onCreate reads the
 * subscription flag, builds the tile list, restores the current background from preferences and
 * hands the list to SelectScheduleBackgroundAdapter, whose click callback comes back through
 * selectedItem. Tile 0 opens a gallery chooser, and the picked photo is copied to a new file whose
 * path is held in userBgPath until done is pressed. Locked tiles send a user without a
 * subscription to InAppActivity, and a successful result from it applies the selected tile.
 */
package com.dortebex.app.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.inApp.InAppActivity;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.CommercialUtil;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.PicUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectScheduleBackgroundActivity extends BaseActivity implements SelectScheduleBackgroundAdapter.OnItemSelected {
    public static final String TAG = SelectScheduleBackgroundActivity.class.getSimpleName();

    private SelectScheduleBackgroundAdapter adapter;

    private ImageView ivBG;
    private ArrayList<PreviewImageItem> previewImageList = new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell the purchase screen's result from the gallery
     * chooser's.
     */
    private final int RQ_IN_APP = 0;
    private final int RQ_IMAGE_FROM_GALERY = 1;
    /**
     * Path of the user photo shown in the preview: the stored one found in onCreate, or the copy
     * made from the latest gallery pick. It reaches preferences only when done runs with tile 0
     * selected.
     */
    private String userBgPath;
    /**
     * Read once in onCreate; it decides both the lock badges built in initImageList and whether
     * selectPicture skips the purchase screen.
     */
    private boolean scheduleBgUnlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_schedule_background_image);
        // Must be set before initImageList, because the lock flags of tile 0 and of tiles 3 onward
        // are computed from it when the items are built.
        scheduleBgUnlocked = PrefUtil.haveSubscribe(this);
        initImageList();
        ivBG = (ImageView) findViewById(R.id.ivBG);

        Toolbar toolbar = initToolbarForActivity(getString(R.string.settingsScheduleBackgroundImage));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        File userBgFile = new File(PrefUtil.getString(getApplicationContext(),PrefUtil.PREF_CURRENT_SCHEDULE_BACKGROUND_USER,""));
        int alreadySelectedBgResId = PicUtil.getPicIdByKey(
                PrefUtil.getString(
                        getApplicationContext(), PrefUtil.PREF_CURRENT_SCHEDULE_BACKGROUND_IMG_KEY,""),R.drawable.schedule_bg_default);

        // A stored user photo that still exists wins over the stored image key. The id becomes -1,
        // which matches the sourceImage of tile 0, so the adapter marks the gallery tile as
        // selected. Otherwise the stored key is turned back into a drawable id and previewed.
        if (userBgFile.exists()) {
            alreadySelectedBgResId = -1;
            userBgPath = userBgFile.getPath();
            Bitmap decodedUserBg = ImageUtil.decodeSampledBitmapFromPath(userBgFile.getPath(), ImageUtil.getDisplayWidth(this),
                    ImageUtil.getDisplayHeight(this));
            onUserImageSelect(decodedUserBg);
        } else{
            onItemSelected(alreadySelectedBgResId);
        }


        // The adapter searches for the tile whose sourceImage equals this id; an id with no
        // matching tile leaves the selection on tile 0.
        adapter = new SelectScheduleBackgroundAdapter(alreadySelectedBgResId, previewImageList);
        adapter.setOnItemSelected(this);

        RecyclerView mRecyclerView;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(adapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the gallery or the purchase screen logs the open
        // again.
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.bg_set_open.type);
        RVuzovApp.getContext().sentScreen(Screens.background.type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the selection and preview stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_IN_APP:
                    // Purchase completed: applies whatever tile is still selected in the adapter,
                    // then closes the screen.
                    selectBackgroundImage();
                    break;
                case RQ_IMAGE_FROM_GALERY: {
                    if (data != null) {
                        Uri mImageCaptureUri = data.getData();
                        if (mImageCaptureUri != null) {
                            try {
                                // If copying or decoding throws, the progress indicator is hidden
                                // and userBgPath keeps its earlier path.
                                showProgress("Wait");
                                // The picked content is copied byte for byte into a fresh file,
                                // then resized through ImageUtil and decoded at display size for
                                // the preview. Only the copy's path is kept, never the content
                                // URI.
                                Uri mSaveImageUri = Uri.fromFile(new File(FileUtil.getNewFileName()));
                                InputStream inputStream = getContentResolver().openInputStream(mImageCaptureUri);
                                OutputStream outputStream = getContentResolver().openOutputStream(mSaveImageUri);
                                FileUtil.copyInputToOutputStream(inputStream, outputStream);
                                ImageUtil.resizeBitmap(mImageCaptureUri, mSaveImageUri.getPath(), ImageUtil.getDisplayHeight(this), 75, 1);
                                Bitmap newBitmap = ImageUtil.decodeSampledBitmapFromPath(mSaveImageUri.getPath(),                                         ImageUtil.getDisplayWidth(this), ImageUtil.getDisplayHeight(this));
                                userBgPath = mSaveImageUri.getPath();
                                onUserImageSelect(newBitmap);
                                hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgress();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_schedule_background_image_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.done:
                selectPicture();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void selectedItem(int position, int resId) {
        // The adapter has already moved the selection to tile 0 before this runs. If the pick is
        // then cancelled, pressing done saves the earlier userBgPath.
        if (position == 0)
            getPictureFromGalery();
        else
            onItemSelected(resId);
    }

    private void getPictureFromGalery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo_hint)), RQ_IMAGE_FROM_GALERY);
    }

    /**
     * Order matters: the adapter and selectedItem treat position 0 as the gallery tile, and its -1
     * ids are what onCreate matches for a stored user photo. Tiles 1 and 2 use the two-argument
     * constructor and are never locked; tile 0 and the rest are locked only without a
     * subscription.
     */
    private void initImageList() {
        previewImageList.add(new PreviewImageItem(-1, -1, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_01, R.drawable.schedule_bg_default));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_02, R.drawable.schedule_bg_02));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_03, R.drawable.schedule_bg_03, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_04, R.drawable.schedule_bg_04, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_05, R.drawable.schedule_bg_05, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_06, R.drawable.schedule_bg_06, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_07, R.drawable.schedule_bg_07, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_08, R.drawable.schedule_bg_08, !scheduleBgUnlocked));
        previewImageList.add(new PreviewImageItem(R.drawable.schedule_bg_preview_10, R.drawable.schedule_bg_10, !scheduleBgUnlocked));

    }

    private void onItemSelected(int resId) {
        try {
            // R.color.background is set directly on the view, while every other id is loaded by
            // Picasso and scaled to fit ivBG. An exception is only printed, so the preview keeps
            // its previous image.
            if (resId != R.color.background) {
                Picasso.with(this).load(resId).fit().into(ivBG);
            } else {
                ivBG.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserImageSelect(Bitmap bitmap) {
        ivBG.setImageBitmap(bitmap);
    }

    private void recycleBGImageView() {
        Drawable drawable = ivBG.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
        }
    }

    /**
     * The logged event follows the selected tile's lock flag. A subscriber or an unlocked tile
     * applies at once; a locked tile for a user without a subscription opens the purchase screen,
     * and the choice is applied later from onActivityResult.
     */
    private void selectPicture() {
        Amplitude.getInstance().logEvent(adapter.selectedImageIsFree() ? AnalyticsUtil.AmplitudeEventType.bg_set_free.type : AnalyticsUtil.AmplitudeEventType.bg_set_paid_click.type);

        if (scheduleBgUnlocked)
            selectBackgroundImage();
        else {
            if (adapter.selectedImageIsFree()) {
                selectBackgroundImage();
            }
            else showBuyDialog();
        }
    }

    private void selectBackgroundImage() {
        // A preset tile stores its image key and blanks the stored user-photo path, so onCreate's
        // file check fails next time and the key is used.
        if(adapter.getSelectedImagePosition() != 0){
            PrefUtil.setString(getApplicationContext(), PrefUtil.PREF_CURRENT_SCHEDULE_BACKGROUND_IMG_KEY,adapter.getSelectedImageKey());
            PrefUtil.setString(getApplicationContext(), PrefUtil.PREF_CURRENT_SCHEDULE_BACKGROUND_USER, "");
            String ym = String.format(AnalyticsUtil.YandexMetricaEventType.SELECT_SCHEDULE_BG.type, adapter.getSelectedImagePosition());
            YandexMetrica.reportEvent(ym);
        }
        else {
            // userBgPath is the saved photo's path, or the one picked from the gallery in this
            // session.
            PrefUtil.setString(getApplicationContext(), PrefUtil.PREF_CURRENT_SCHEDULE_BACKGROUND_USER, userBgPath);
            YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.SELECT_SCHEDULE_BG_USER.type);
        }

        Map<String, Object> params = new HashMap<>();
        // Both branches report the selected position, which is 0 for the user photo, before the
        // screen closes.
        params.put(CommercialUtil.CommercialParams.Settings_Fon_Set_NUMBER.param,adapter.getSelectedImagePosition());
        Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.Settings_Fon_Set.type,params));
        finish();
    }

    private void showBuyDialog() {
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.bg_set_paid_salescreen.type);

        Intent intent = new Intent(getApplicationContext(), InAppActivity.class);
        startActivityForResult(intent, RQ_IN_APP);
    }


    /**
     * One tile: previewImage is drawn in the row, sourceImage is the full drawable previewed and
     * matched against the stored id, and imageKey is the value saved to preferences. The adapter
     * reads these fields directly.
     */
    public class PreviewImageItem {
        int previewImage;
        int sourceImage;
        boolean isLocked;
        boolean isFree;
        String imageKey;

        public PreviewImageItem(int previewImage, int sourceImage) {
            this.previewImage = previewImage;
            this.sourceImage = sourceImage;
            this.isLocked = false;
            this.isFree = true;
            this.imageKey = PicUtil.getPicKeyById(sourceImage);
        }

        /**
         * Unlike the two-argument form, isFree is false here whether or not the tile is locked;
         * selectedImageIsFree goes by isLocked only.
         */
        public PreviewImageItem(int previewImage, int sourceImage, boolean isLocked) {
            this.previewImage = previewImage;
            this.sourceImage = sourceImage;
            this.isLocked = isLocked;
            this.isFree = false;
            this.imageKey = PicUtil.getPicKeyById(sourceImage);
        }
    }
}
