/*
 * Lets the user pick two photos from the gallery, crop each to a square, and show each one clipped
 * by a mask with a matching frame on top, using a frame chosen from a horizontal list. A tap on a
 * photo slot records which slot is being filled and opens the gallery picker. The picked image
 * goes to the crop screen, and the crop result is copied into app files, its path saved in Prefs,
 * masked with composeMask and shown. The frame position, both photo paths, the per-slot flags and
 * the switch value all live in Prefs, so onCreate can rebuild the last state and the frame list
 * can re-mask both saved photos. Banner and interstitial ads load at creation, and one ad is shown
 * or loaded on leaving, paced by counters kept in AdPrefs.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.crop.ImageFiles;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.MitUtils.image.BitmapProvider;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.BitmapLoader;
import epoch.zip.lock.black.utils.Prefs;

public class SetPhotosActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;


    //Ads
    AdView bannerAd;
    StartAppAd startAppAd;
    AdRequest bannerAdRequest;
    InterstitialAd interstitialAd;

    ImageView backButton;
    private SwitchCompat photosSwitch = null;
    RecyclerView maskRecyclerView;

    ImageView firstPhotoView, firstFrameView, secondFrameView, secondPhotoView;

    /**
     * Set by onClick before the picker opens and read by applyPickedPhoto after the crop returns.
     * Only isPickingFirst is tested there, so any result while it is false goes to the second
     * slot.
     */
    boolean isPickingFirst = false,isPickingSecond = false;
    String firstPhotoPath, secondPhotoPath;

    /**
     * Hold the latest picked and masked bitmaps from applyPickedPhoto; loadSavedPhotos and the
     * frame list work with local bitmaps instead.
     */
    Bitmap firstBitmap,secondBitmap,firstMaskedBitmap, secondMaskedBitmap;

    RelativeLayout firstLayout, secondLayout;
    FrameAdapter frameAdapter;

    BitmapProvider frameProvider;

    /**
     * Read once in onCreate and used only by loadSavedPhotos. applyPickedPhoto and the frame list
     * read or write the Prefs key directly, so tapping a frame does not update this field.
     */
    int selectedFramePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_photos);
        bindViews();
        // Must be set before the ad setup below, which passes it as the Context to StartApp and
        // AdPrefs.
        activity = this;

        bannerAdRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        rotateAdCycle();
        loadAds();

        frameProvider = new BitmapProvider(activity);
        // A default of 0 selects the first frame when no frame has ever been chosen.
        selectedFramePosition = Prefs.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        // Show the saved photos if any were picked before
        if(Prefs.loadBoolean(getApplicationContext(),"prf_isenabled_photo",false)){
            loadSavedPhotos();
        }
        // The list is built after the saved photos are restored. It shows one item per entry in
        // FRAME_ICONS.
        frameAdapter = new FrameAdapter(this, AppConstants.FRAME_ICONS);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        maskRecyclerView.setLayoutManager(mLayoutManager);
        maskRecyclerView.setAdapter(frameAdapter);
        maskRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only the stored value "on", in any letter case, checks the switch; the empty default
        // leaves it off.
        if (Prefs.getString(getApplicationContext(), "set_photos", "").equalsIgnoreCase("on")) {
            photosSwitch.setChecked(true);
        } else {
            photosSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the state does not
        // write it back to Prefs.
        photosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Prefs.saveString(SetPhotosActivity.this.getApplicationContext(), "set_photos", "on");
                } else {
                    Prefs.saveString(SetPhotosActivity.this.getApplicationContext(), "set_photos", "off");
                }
            }
        });

    }

    private void loadSavedPhotos() {
        // A slot that was never picked holds "" and is skipped. A failure while loading or masking
        // the first photo skips the second as well. The error is only logged, so the screen opens
        // with empty slots.
        try{
            String firstUri = Prefs.getString(getApplicationContext(),"prf_selected_uri_first","");
            String secondUri = Prefs.getString(getApplicationContext(),"prf_selected_uri_second","");
            if(!TextUtils.isEmpty(firstUri)){
                Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(firstUri));
                // Both slots use the same position for the mask and the frame, so the outline and
                // its border match.
                Bitmap maskedBitmap = composeMask(bitmap,frameProvider.loadNumberedMask(selectedFramePosition));
                firstPhotoView.setImageBitmap(maskedBitmap);
                firstFrameView.setImageBitmap(frameProvider.loadFrame(selectedFramePosition));
            }
            if(!TextUtils.isEmpty(secondUri)){
                Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(secondUri));
                Bitmap maskedBitmap = composeMask(bitmap,frameProvider.loadNumberedMask(selectedFramePosition));
                secondPhotoView.setImageBitmap(maskedBitmap);
                secondFrameView.setImageBitmap(frameProvider.loadFrame(selectedFramePosition));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Registers this activity as the click listener for both slot layouts and the back button, and
     * onClick dispatches on the view id.
     */
    private void bindViews() {
        firstLayout = (RelativeLayout) this.findViewById(R.id.rel_img_first);
        secondLayout = (RelativeLayout) this.findViewById(R.id.rel_img_second);
        photosSwitch = (SwitchCompat) findViewById(R.id.switch_setPhotos);
        firstPhotoView = (ImageView) findViewById(R.id.imageview_first);
        firstFrameView = (ImageView) findViewById(R.id.imageview_first_frame);
        secondPhotoView = (ImageView) findViewById(R.id.imageview_second);
        secondFrameView = (ImageView) findViewById(R.id.imageview_second_frame);
        maskRecyclerView = (RecyclerView) findViewById(R.id.mask_shape_recycler_view);
        backButton = (ImageView) findViewById(R.id.btn_back);
        //adView
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAdThenFinish();
                // showAdThenFinish only shows or starts loading an ad; this finish call is what
                // closes the screen.
                finish();
                break;
            case R.id.rel_img_first:
                // The two flags are always set as a pair, so only one slot is marked as pending at
                // a time.
                isPickingFirst = true;
                isPickingSecond = false;
                openGallery();
                break;
            case R.id.rel_img_second:
                isPickingSecond = true;
                isPickingFirst = false;
                openGallery();
                break;
            default:
                break;
        }
    }

    private void openGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            // Request code 1 is the value onActivityResult matches to recognise the picker result.
            startActivityForResult(photoPickerIntent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker result and the crop result are handled by two separate checks: code 1 starts
        // the crop, and the crop request code applies the photo. A cancelled pick fails the
        // RESULT_OK test and does nothing. An exception such as a null data Intent is only
        // printed.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                Uri selectedImageUri = data.getData();
                // Crop the picked image
                startCrop(selectedImageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            // The result is read before resultCode is checked. Only RESULT_OK applies the photo,
            // and a cancelled crop shows nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == RESULT_OK){
                try{
                    Uri resultUri = result.getUri();
                    applyPickedPhoto(resultUri);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Toast.makeText(SetPhotosActivity.this,"Something Went Wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the frame position from Prefs rather than the field, so a newly picked photo follows
     * the latest frame tapped in the list. The cropped file is copied via its path into app
     * storage, and the returned path is what later gets parsed back into a Uri.
     */
    private  void applyPickedPhoto(Uri selectedImageUri){
        int position = Prefs.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        if(isPickingFirst){
            firstPhotoPath = ImageFiles.copyToAppFiles(getApplicationContext(),selectedImageUri.getPath());
            Prefs.saveString(getApplicationContext(),"prf_selected_uri_first",firstPhotoPath);
            firstBitmap = BitmapLoader.loadBitmap(Uri.parse(firstPhotoPath));
            firstMaskedBitmap = composeMask(firstBitmap, frameProvider.loadNumberedMask(position));
            firstPhotoView.setImageBitmap(firstMaskedBitmap);
            firstFrameView.setImageBitmap(frameProvider.loadFrame(position));
            // The frame list re-masks only when both per-slot flags are true, so each slot sets
            // its own flag once it has a photo.
            Prefs.saveBoolean(getApplicationContext(),"prf_is_set_uri_first",true);
        }else{
            secondPhotoPath = ImageFiles.copyToAppFiles(getApplicationContext(),selectedImageUri.getPath());
            Prefs.saveString(getApplicationContext(),"prf_selected_uri_second",secondPhotoPath);
            secondBitmap = BitmapLoader.loadBitmap(Uri.parse(secondPhotoPath));
            secondMaskedBitmap = composeMask(secondBitmap, frameProvider.loadNumberedMask(position));
            secondPhotoView.setImageBitmap(secondMaskedBitmap);
            secondFrameView.setImageBitmap(frameProvider.loadFrame(position));
            Prefs.saveBoolean(getApplicationContext(),"prf_is_set_uri_second",true);
        }
        // Sets the key that onCreate checks before calling loadSavedPhotos.
        Prefs.storeBoolean(getApplicationContext(),"prf_isenabled_photo",true);
    }

    private void startCrop(Uri imageUri){
        try{
            // The fixed 1:1 ratio makes the crop square, so the 400x400 scaling in composeMask
            // keeps its proportions. The result comes back to onActivityResult under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false)
                    .setAspectRatio(1,1).setFixAspectRatio(true).start(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Scales the photo and keeps only the pixels covered by the mask
    public static Bitmap composeMask(Bitmap bitmap,Bitmap mask){
        // The photo is scaled to 400x400 and made mutable, but the output takes the mask's size.
        // For a 300x300 mask, only the top-left 300x300 of the scaled photo survives. For a
        // 500x500 mask, the area beyond 400 stays transparent.
        Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap,400,400,true).copy(Bitmap.Config.RGB_565, true);
        Bitmap emptyBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(emptyBitmap);
        Paint rPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already on the canvas and multiplies their alpha by the mask's
        // alpha. That is why the photo is drawn first with no paint and the mask second: where the
        // mask is transparent, the photo is removed.
        rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(copyBitmap,0,0,null);
        mCanvas.drawBitmap(mask,0,0,rPaint);
        rPaint.setXfermode(null);
        return emptyBitmap;
    }

    /**
     * Lists the frame thumbnails from an array of resource ids. A tap on a thumbnail re-masks both
     * saved photos with that position and stores it.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        private Integer[] maskResources;

        Context context;

        public FrameAdapter(Context context, Integer[] list) {
            this.context = context;
            this.maskResources = list;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }

        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {
            View cardView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_mask_frame_view, parent, false);
            return new FrameHolder(cardView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FrameHolder frameHolder = (FrameHolder) holder;

            bindFrame(frameHolder, position);
        }

        public void bindFrame(final FrameHolder holder, final int position) {
            // The click listener is replaced on every bind, so a recycled holder never keeps the
            // listener from an earlier item.
            holder.thumbnail.setImageResource(maskResources[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String firstUri = Prefs.getString(getApplicationContext(),"prf_selected_uri_first","");
                    String secondUri = Prefs.getString(getApplicationContext(),"prf_selected_uri_second","");
                    // Both slot flags must be true; otherwise a toast appears and the position is
                    // not saved, so with only one photo picked a frame tap changes nothing.
                    if(Prefs.getBoolean(getApplicationContext(), "prf_is_set_uri_first",false)
                            && Prefs.getBoolean(getApplicationContext(),"prf_is_set_uri_second",false)){
                        if(firstUri != null){
                            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(firstUri));
                            // The position is taken from the holder at click time rather than the
                            // bound position, so it reflects where the holder currently sits.
                            Bitmap maskedBitmap = composeMask(bitmap,frameProvider.loadNumberedMask(holder.getAdapterPosition()));
                            firstPhotoView.setImageBitmap(maskedBitmap);
                            firstFrameView.setImageBitmap(frameProvider.loadFrame(holder.getAdapterPosition()));
                        }
                        if(secondUri != null){
                            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(secondUri));
                            Bitmap maskedBitmap = composeMask(bitmap, frameProvider.loadNumberedMask(holder.getAdapterPosition()));
                            secondPhotoView.setImageBitmap(maskedBitmap);
                            secondFrameView.setImageBitmap(frameProvider.loadFrame(holder.getAdapterPosition()));
                        }
                        // Saving the position is what onCreate and applyPickedPhoto read next; the
                        // selectedFramePosition field keeps its old value.
                        Prefs.saveInt(getApplicationContext(),"prf_selected_frame_position",holder.getAdapterPosition());
                    }else{
                        Toast.makeText(context,"Please select both photos from the gallery",Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return maskResources.length;
        }

        public class FrameHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            /**
             * Caches the thumbnail view from the inflated raw_mask_frame_view item.
             */
            public FrameHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);
            }
        }
    }

    /**
     * Runs only when the isAdVisible resource is true. showAdThenFinish tests the same flag first,
     * so interstitialAd is created here whenever it is used there. The banner is hidden if it
     * fails to load and shown once it loads.
     */
    private void loadAds() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(bannerAdRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.INTERSTIAL_ID));
            // The interstitial reuses the banner's AdRequest; its listener callbacks do nothing.
            interstitialAd.loadAd(bannerAdRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                }
            });

        }

    }

    /**
     * While MitSplashCount is below 10, steps the splash counter up by one per screen open and
     * resets it to 0 when it equals mitSplashFrequency. If that frequency were 3, the count would
     * run 0, 1, 2, 3 and then reset to 0. At 10 or more, neither counter changes here.
     */
    private void rotateAdCycle() {
        if (AdPrefs.getMitSplashCount(activity) < 10) {
            if (AdPrefs.getSplashCount(activity) == AdPrefs.mitSplashFrequency) {
                AdPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPrefs.setSplashCount(activity, AdPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * When the interstitial has loaded, it is shown in both branches, and only the counters
     * differ. If rewardFrequency were 2, RewardGCount would go 0, 1, 2 over three exits and reset
     * to 0 on the fourth. When the interstitial has not loaded, a StartApp ad is requested and
     * shown once it arrives.
     */
    public void showAdThenFinish() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                if (AdPrefs.getRewardGCount(activity) == AdPrefs.rewardFrequency) {
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, (AdPrefs.getRewardGCount(activity) + 1));
                }
            } else {
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            startAppAd.showAd();
                            // Counters change only after an ad is received, so a failed load
                            // leaves the pacing state unchanged.
                            AdPrefs.setRewardCount(activity, (AdPrefs.getRewardCount(activity) + 1));
                            AdPrefs.setMitSplashCount(activity, AdPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Creates a fresh StartAppAd for each call; its completion listener does nothing.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                rewardedVideo.showAd();
                AdPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused before the base onPause and resumed after the base onResume, so it
        // only runs while the screen is in front.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
       // Frees the banner before the base class tears down the activity.
       if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same ad step as the on-screen back
        // button.
        super.onBackPressed();
        showAdThenFinish();
        finish();
    }

}
