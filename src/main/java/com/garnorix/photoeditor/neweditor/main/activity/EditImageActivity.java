/*
 * Runs the photo editing screen. It loads the chosen photo in the background, shows it in a
 * PhotoEditorView, and switches among tools such as orientation, rounding, filters, adjust
 * sliders, inner glow, overlays, crop, splash, blur and added photos through the shared
 * currentMode field. onToolSelected sets currentMode and slides the matching panel up; okClick,
 * cancelClick and onBackPressed then branch on currentMode to keep or undo the change and put the
 * header buttons back. The field bitmap holds the committed image that every slider preview is
 * rendered from, while temp keeps the image that orientation or filter restores on cancel. Saving
 * writes a temp file, records its path in Global, and leaves through an interstitial ad unless the
 * subscription check passes; the ad close callbacks then call goNext or goBack.
 */
package com.garnorix.photoeditor.neweditor.main.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.ZoomLayoutPhotoEditor;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.activities.ChooseEditorActivity;
import com.garnorix.photoeditor.neweditor.editor.featuresfoto.ColorSplashDialog;
import com.garnorix.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.garnorix.photoeditor.neweditor.editor.featuresfoto.draw.ColorAdapter;
import com.garnorix.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.garnorix.photoeditor.neweditor.editor.filterscolor.DegreeSeekBar;
import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterUtils;
import com.garnorix.photoeditor.neweditor.editor.filterscolor.FilterViewAdapter;
import com.garnorix.photoeditor.neweditor.editor.sticker.Sticker;
import com.garnorix.photoeditor.neweditor.helper.BitmapHelper;
import com.garnorix.photoeditor.neweditor.insta.InstaDialog;
import com.garnorix.photoeditor.neweditor.main.BaseActivity;
import com.garnorix.photoeditor.neweditor.main.adapter.AdjustTools;
import com.garnorix.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.garnorix.photoeditor.neweditor.main.adapter.ToolType;
import com.garnorix.photoeditor.neweditor.uielements.PhotoSortrView;
import com.garnorix.photoeditor.neweditor.util.AppConstants;
import com.garnorix.photoeditor.neweditor.util.FileUtils;
import com.garnorix.photoeditor.neweditor.util.SystemUtil;
import com.garnorix.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.garnorix.photoeditor.neweditor.view.OnSaveBitmap;
import com.garnorix.photoeditor.neweditor.view.PhotoEditor;
import com.garnorix.photoeditor.neweditor.view.PhotoEditorView;
import com.garnorix.photoeditor.neweditor.view.ViewType;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The listener interfaces let the crop, insta and splash dialogs, both tool adapters and the
 * filter list call straight back into this activity. The two adapter fields are built with this in
 * their initialisers, so they exist before onCreate attaches them to their RecyclerViews.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener
        , View.OnClickListener, CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {
    /**
     * Minimum gap in milliseconds between live slider previews. Each onProgressChanged handler
     * renders only when more than 400 ms have passed since mLastTime, so a fast drag gives roughly
     * two renders a second, while onStopTrackingTouch renders the final value whatever the timing.
     */
    private static final int TIME_BETWEEN_TASKS = 400;
    /**
     * Divisor for the squared pixelate slider value in invokePixelization: progress 50 gives 2500
     * / 100000 = 0.025, and the top value 100 gives 10000 / 100000 = 0.1.
     */
    private static final float PROGRESS_TO_PIXELIZATION_FACTOR = 100000;
    private static final String TAG = "testTag";
    public static ImageView selectedImageView;
    public static RelativeLayout selectedLayout;
    PhotoEditorView mPhotoEditorView;
    ConstraintLayout overlayOptionMenu;
    boolean supportsAlpha = true;
    RelativeLayout arrow_left, arrow_left_adjust, arrow_right, arrow_right_adjust;
    LinearLayout linearOrientation, headerLayout, activitylayout;
    boolean isEditor;
    /**
     * Counts images that onActivityResult has sent to Glide in the current add-photo session;
     * okClick and cancelClick unload pSortView this many times and then reset it to 0.
     */
    int counter = 0;
    /**
     * Counts images Glide has actually delivered into pSortView. onActivityResult turns away
     * further images once it reaches 8, the delete button lowers it, and okClick and cancelClick
     * reset it to 0.
     */
    int brojac = 0;
    LinearLayout linearAddPhoto;
    ImageView addPhoto, deletePhoto;
    ImageView pippeteGlow, pippetePaint, pippeteText;
    Global global;
    Context context;
    RelativeLayout wrapPhotoView;
    String picturePath;
    boolean isNext = false;
    ImageButton inner_color_picker;
    protected SharedPreferences prefs;
    int defaultColorEditor;
    /**
     * Set by nextBtnClicked and read by the IronSource close callback, which checks it before
     * backPressed to pick goNext over goBack.
     */
    boolean nextPressed = false;
    boolean backPressed = false;
    /**
     * Last value asked of showLoading. Its delayed UI runnables read this flag, so a hide
     * requested during the 300 ms wait keeps a pending show from bringing the spinner back, and
     * the other way round.
     */
    boolean loadingShown = false;
    private ZoomLayoutPhotoEditor zoomLayout;
    private PhotoEditor mPhotoEditor;
    private PhotoSortrView pSortView;
    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);
    private AdjustTools mAdjustToolsAdapter = new AdjustTools(this);
    private ConstraintLayout mRootView, textLayout, stickerLayout, filterLayout, adjustLayout, brushLayout, linearSeekBar, linearFilters, overlayLayout, linearSeekBarGlow, linearGlow, saveControl;
    private SeekBar seekBar, filterIntensity, seekBarGlow, overlayIntensity, stickerAlpha;
    private DegreeSeekBar adjustSeekBar;
    private ToggleButton btnInnerGlowColorMenu;
    private TextView seekBar_text, seekBar_value, seekBarGlow_value, seekBar_val;
    private RecyclerView mRvTools, mRvOverlays, rvAdjustTools, mColorBush, mMagicBrush;
    /**
     * Time of the last render from any slider. Round, the adjust sliders, inner glow and
     * pixelation all share it, so the 400 ms throttle holds across tools too.
     */
    private long mLastTime = 0;
    /**
     * The open tool. okClick, cancelClick and onBackPressed branch on it to decide what to keep,
     * restore or close; goBack sets it to null just before finishing.
     */
    private ToolType currentMode = ToolType.NONE;
    /**
     * bitmap is the committed image that round, adjust, glow and pixelate previews start from and
     * that their cancel restores; temp is the image saved on entering orientation or filter;
     * orientationBitmap accumulates rotations and flips.
     */
    private Bitmap orientationBitmap, temp, bitmap;
    private RelativeLayout loadingView, mainLayoutTextWrapper;
    private ImageButton saveSplash, cancelSplash, saveOverlay, cancelOverlay, exitEditMode, okEditMode, cancelEditMode, saveBitmap;
    private static long back_pressed_time;
    private static long back_pressed_time_dialog;
    private static long PERIOD = 1 * 1000;
    private static long PERIOD_BEAUTY = 1 * 1000;
    private ImageView loading, redo, undo, fitImageButton, erase, compareOverlay;
    private TextView textTitle, magicBrush, brush, brushBlur, fitText;
    private LinearLayout allFilters, allGlowColors;
    /**
     * Overlay thumbnails, filled by LoadOverlayBitmap on a background thread and handed to the
     * FilterViewAdapter; cleared when the overlay tool is left with back.
     */
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    private SeekBar brushSize;
    private SeekBar eraseSize;
    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;
    /**
     * Replaced in onCreate by the valueColors resource array, whose length sets how many glow
     * colour buttons the glow menu builds.
     */
    private int[] colorValues = new int[22];
    /**
     * Colour passed to BitmapHelper.setInnerGlow. It starts as the default picker colour and
     * changes when a palette button is tapped or the colour dialog confirms.
     */
    private int innerGlowColor = 0;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    /**
     * setSkin sets the flag of the skin it applies to false and leaves the others as they are.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true, yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    /**
     * Used here for setPaintColor, which stores the chosen glow colour in prefs and hands the
     * colour back.
     */
    private MyView myView;
    /**
     * Fades the GL surface view out while the compare button is held and back in on release.
     * Returning true from ACTION_DOWN claims the gesture, which is what makes the view receive the
     * matching ACTION_UP.
     */
    OnTouchListener onCompareTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                    return true;
                case MotionEvent.ACTION_UP:
                    mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
            }
            return true;
        }
    };
    /**
     * Holds the last created editor until that editor is destroyed.
     */
    private static EditImageActivity instance = null;

    /**
     * Returns the most recently created editor, or null before its onCreate has run or after
     * onDestroy has cleared it.
     */
    public static EditImageActivity getInstance() {
        return instance;
    }

    /**
     * Turns on the view's drawing cache, copies the cached bitmap into a new one and turns the
     * cache off again. The result therefore has the view's laid-out size, and the copy is made
     * first because the cached bitmap belongs to the view and can go when caching is disabled.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Starts both ad SDKs, reading the IronSource key from resources. onCreate calls it just
     * before loadAds.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }


    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told of every pause and resume of the hosting activity, as its SDK
        // expects.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Requests two AdMob interstitials with the same unit id, one shown when leaving forward and
     * one when leaving back, plus one IronSource interstitial. Each close listener reloads its ad
     * before navigating, so a fresh ad is requested even as the screen is left.
     */
    private void loadAds() {
        IronSource.loadInterstitial();
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                // A closed next-ad leads on to ChooseActivity through goNext.
                goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                // A closed back-ad returns to the screen that opened the editor through goBack.
                goBack();
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                // nextPressed wins when both flags are set; with neither set, closing the ad
                // leaves the screen as it is.
                if (nextPressed)
                    goNext();
                else if (backPressed)
                    goBack();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }
        });

    }

    /**
     * Waits 300 ms on a Handler and then another 300 ms posted to the view itself, about 600 ms in
     * all, before showing the editor and hiding the spinner. Callers run it after setting a new
     * image so the image appears once it has been laid out.
     */
    public void updateLayout() {
        new Handler().postDelayed(() -> mPhotoEditorView.postDelayed(() -> {
            // Reveal the editor once the new image has been laid out
            mPhotoEditorView.setVisibility(View.VISIBLE);
            showLoading(false);
        }, 300), 300);
    }

    /**
     * The order matters: setContentView comes before initViews, which fills the view fields that
     * the RecyclerView setup, the PhotoEditor builder and the menu set-up use right after. The
     * photo from the SELECTED_PHOTOS extra is loaded last, once instance and the skin are set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EditImageActivity.this;
        global = ((Global) getApplicationContext());
        initAds();
        loadAds();
        makeFullScreen();
        setContentView(R.layout.activity_edit_image);

        initViews();

        // The native filter library asks mLoadImageCallback for images by name, and that callback
        // reads them from the app assets.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O the window neither resizes nor pans when the soft keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // The skin name comes from the skin preferences, with default as the fallback, and is
        // applied by setSkin further down.
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        String skinColor = colorChoice.getString("color", "default");
        skinColorApp = skinColor;
        // The flag lives in AppConstants and so outlives this activity, while the glow colour row
        // it guards is new with each layout; resetting it here makes the glow menu build its
        // buttons again.
        AppConstants.FIRST_TIME_GLOW = true;
        seekBar = findViewById(R.id.seekBar);
        colorValues = getResources().getIntArray(R.array.valueColors);
        inner_color_picker = findViewById(R.id.color_picker_glow);
        myView = new MyView(this);
        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), MODE_PRIVATE);
        // The colour dialog and the inner glow both start from the default picker colour.
        defaultColorEditor = getColor(R.color.default_colorpicker);
        innerGlowColor = getColor(R.color.default_colorpicker);

        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(llmTools);
        mRvTools.setAdapter(mEditingToolsAdapter);

        LinearLayoutManager llmAdjust = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjustTools.setLayoutManager(llmAdjust);
        rvAdjustTools.setAdapter(mAdjustToolsAdapter);

        // The overlay list gets no adapter here; LoadOverlayBitmap sets one once its thumbnails
        // are ready.
        LinearLayoutManager llmOverlay = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvOverlays.setLayoutManager(llmOverlay);
        mRvOverlays.setHasFixedSize(true);

        LinearLayoutManager llmColorPalette = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mColorBush.setLayoutManager(llmColorPalette);
        mColorBush.setHasFixedSize(true);

        // The PhotoEditor wraps mPhotoEditorView and carries the brush, filter and sticker calls
        // used below.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        pSortView = findViewById(R.id.photoSorterView);

        initializeHeaderMenu(createHeaderMenuClickListener());
        initializeOrientationMenu(createOrientationOptionMenuClickListener());
        initializeInnerGlowOptionMenu();

        mPhotoEditor.setOnPhotoEditorListener(this);
        toogleDrawBottomToolbar(false);

        // Panels are made transparent, moved down by their own height once the root has been laid
        // out, since a view's height is 0 before that, and made opaque again after 1 s. They thus
        // start off screen without briefly showing in place.
        brushLayout.setAlpha(0f);
        adjustLayout.setAlpha(0f);
        filterLayout.setAlpha(0f);
        stickerLayout.setAlpha(0f);
        textLayout.setAlpha(0f);
        linearOrientation.setAlpha(0f);
        linearSeekBar.setAlpha(0f);
        linearFilters.setAlpha(0f);
        linearSeekBarGlow.setAlpha(0f);
        linearGlow.setAlpha(0f);
        rvAdjustTools.setAlpha(0f);
        linearAddPhoto.setAlpha(0f);
        overlayOptionMenu.setAlpha(0f);

        View activitylayout = findViewById(R.id.activitylayout);
        // Posting to the root view delays slideDown until after layout, so each panel's getHeight
        // is its real height.
        activitylayout.post(() -> {
            slideDown(brushLayout);
            slideDown(adjustLayout);
            slideDown(filterLayout);
            slideDown(stickerLayout);
            slideDown(textLayout);
            slideDown(linearOrientation);
            slideDown(linearSeekBar);
            slideDown(linearFilters);
            slideDown(linearSeekBarGlow);
            slideDown(linearGlow);
            slideDown(rvAdjustTools);
            slideDown(linearAddPhoto);
            slideDown(overlayOptionMenu);
        });
        Handler handler = new Handler();
        // After 1 s the panels are opaque again; slideUp can then bring any of them into view.
        handler.postDelayed(() -> {
            brushLayout.setAlpha(1f);
            adjustLayout.setAlpha(1f);
            filterLayout.setAlpha(1f);
            stickerLayout.setAlpha(1f);
            textLayout.setAlpha(1f);
            linearOrientation.setAlpha(1f);
            linearSeekBar.setAlpha(1f);
            linearFilters.setAlpha(1f);
            linearSeekBarGlow.setAlpha(1f);
            linearGlow.setAlpha(1f);
            rvAdjustTools.setAlpha(1f);
            linearAddPhoto.setAlpha(1f);
            overlayOptionMenu.setAlpha(1f);
        }, 1000);

        // Set here, after the views and menus exist, so code reaching the editor through
        // getInstance finds it set up.
        instance = this;
        setSkin(skinColor);
        Bundle b = getIntent().getExtras();
        // The extra holds a file path, which OnLoadBitmapFromUri turns into a file Uri.
        String photoPath = b.getString("SELECTED_PHOTOS");
        new OnLoadBitmapFromUri().execute(photoPath);
    }

    /**
     * Hides the fit control and saves the zoom layout's scale and offsets into MySingleton, so
     * setZoomOn can put them back when the tool closes.
     */
    private void setZoomOff() {
        fitImageButton.setVisibility(View.GONE);
        fitText.setVisibility(View.GONE);
        MySingleton.zoomOffPhotoEditor = true;

        MySingleton.zoomScale = zoomLayout.scale;
        MySingleton.zoomScaleDy = zoomLayout.dy;
        MySingleton.zoomScaleDx = zoomLayout.dx;

    }

    /**
     * Copies the scale and offsets held in MySingleton onto zoomLayout and its first child. After
     * setZoomOff these are the values saved on entry; the save button and goBack reset them to
     * scale 1 with no offset.
     */
    private void setZoomOn() {
        fitImageButton.setVisibility(View.VISIBLE);
        fitText.setVisibility(View.VISIBLE);
        MySingleton.zoomOffPhotoEditor = false;
        View view = zoomLayout.getChildAt(0);
        zoomLayout.scale = MySingleton.zoomScale;
        zoomLayout.dx = MySingleton.zoomScaleDx;
        zoomLayout.dy = MySingleton.zoomScaleDy;
        view.setScaleX(zoomLayout.scale);
        view.setScaleY(zoomLayout.scale);
        view.setTranslationX(zoomLayout.dx);
        view.setTranslationY(zoomLayout.dy);
    }

    /**
     * Shows or hides all six drawing controls together.
     */
    private void toogleDrawBottomToolbar(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;

        brush.setVisibility(visibility);
        magicBrush.setVisibility(visibility);
        brushBlur.setVisibility(visibility);
        erase.setVisibility(visibility);
        undo.setVisibility(visibility);
        redo.setVisibility(visibility);
    }

    /**
     * mColorBush must already have a ColorAdapter for the cast and reset to work. The blur brush
     * mode is used with a size of 20.
     */
    private void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        ColorAdapter mADapter = (ColorAdapter) mColorBush.getAdapter();
        // The first colour is selected and scrolled to; notifyDataSetChanged redraws the list so
        // the highlight moves there.
        mADapter.setSelectedColorIndex(0);
        mColorBush.scrollToPosition(0);
        mADapter.notifyDataSetChanged();
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.GONE);

        // The blur tab gets the underline and accent colour, while the brush and magic brush tabs
        // lose their background and go back to the normal text colour.
        erase.setImageResource(R.drawable.erase);
        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brushBlur.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brushBlur.setTextColor(getResources().getColor(R.color.colorAccent));

        mPhotoEditor.setBrushMode(PhotoEditor.BRUSH_MODE_BLUR);

        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }

    /**
     * Looks up every view field used elsewhere. The photo editor view starts invisible and is
     * revealed by updateLayout once the photo has loaded.
     */
    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);

        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRootView = findViewById(R.id.rootView);
        rvAdjustTools = findViewById(R.id.rvAdjustTools);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        textLayout = findViewById(R.id.textControl);
        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        stickerAlpha = findViewById(R.id.stickerAlpha);
        stickerAlpha.setVisibility(View.GONE);
        brushLayout = findViewById(R.id.brushLayout);
        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);
        allGlowColors = findViewById(R.id.all_glow_colors);

        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        magicBrush = findViewById(R.id.brush_magic);
        erase = findViewById(R.id.erase);
        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        eraseSize = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // Raised above its siblings so the loading overlay covers the editor while it is shown.
        loadingView.bringToFront();
        allFilters = findViewById(R.id.all_filters);
        fitImageButton = findViewById(R.id.fitImageButton);
        fitText = findViewById(R.id.fitText);
        zoomLayout = findViewById(R.id.zoomLayout);
        saveBitmap = findViewById(R.id.save);
        saveControl = findViewById(R.id.saveControl);
        linearOrientation = findViewById(R.id.linear_orientation);
        exitEditMode = findViewById(R.id.exitEditMode);
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        linearSeekBar = findViewById(R.id.linear_seek_bar);
        linearSeekBarGlow = findViewById(R.id.linear_seek_bar_glow);
        seekBar_text = findViewById(R.id.seekBar_text);
        seekBar_value = findViewById(R.id.seekBar_value);
        seekBarGlow_value = findViewById(R.id.seekBarGlow_value);
        seekBar_val = findViewById(R.id.seekBar_val);
        linearFilters = findViewById(R.id.linear_filters);
        linearGlow = findViewById(R.id.linear_glow_color);
        seekBarGlow = findViewById(R.id.seekBar_glow);
        saveOverlay = findViewById(R.id.saveOverlay);
        cancelOverlay = findViewById(R.id.cancelOverlay);
        saveSplash = findViewById(R.id.saveSplash);
        cancelSplash = findViewById(R.id.cancelSplash);
        linearAddPhoto = findViewById(R.id.linear_add_photo);
        addPhoto = findViewById(R.id.inline_add_photo);
        deletePhoto = findViewById(R.id.inline_delete_photo);
        overlayOptionMenu = findViewById(R.id.overlayOptionMenu);
        activitylayout = findViewById(R.id.activitylayout);
        headerLayout = findViewById(R.id.photoEditor_header);
        loading = findViewById(R.id.loading_splash);
        arrow_left = findViewById(R.id.arrow_left);
        arrow_right = findViewById(R.id.arrow_right);
        arrow_right_adjust = findViewById(R.id.arrow_right_adjust);
        arrow_left_adjust = findViewById(R.id.arrow_left_adjust);
        textTitle = findViewById(R.id.title);
        // The title font is loaded from the fonts folder in the assets.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeFace);
        cancelEditMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClick();
            }
        });
        compareOverlay = findViewById(R.id.compareOverlay);
        // Pressing and releasing this button runs onCompareTouchListener, which fades the GL
        // surface out and in.
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);
        findViewById(R.id.exitEditMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditImageActivity.super.onBackPressed();
            }
        });
        brushBlur.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showColorBlurBrush();
            }
        });
        // Fits the image again by setting scale 1 and zero offsets both on the zoom layout's
        // fields and on its child view.
        fitImageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                View view = zoomLayout.getChildAt(0);
                zoomLayout.scale = 1.0f;
                zoomLayout.dx = 0.0f;
                zoomLayout.dy = 0.0f;
                view.setScaleX(zoomLayout.scale);
                view.setScaleY(zoomLayout.scale);
                view.setTranslationX(zoomLayout.dx);
                view.setTranslationY(zoomLayout.dy);
            }
        });

        stickerAlpha.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getCurrentSticker is null when no sticker is selected, and then the slider
                // changes nothing; the progress is passed as the alpha without scaling.
                Sticker sticker = mPhotoEditorView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }
        });

        filterIntensity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The 0 to 100 progress is turned into a fraction, so 70 becomes 0.7.
                mPhotoEditorView.setFilterIntensity(progress / 100f);
            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scaling as filterIntensity, and the label shows the raw progress.
                mPhotoEditorView.setFilterIntensity(progress / 100f);
                seekBar_val.setText(String.valueOf(progress));
            }
        });
    }

    /**
     * Picks the backgrounds for the activity, the photo area and the header, plus the title
     * colour, from the skin name, and clears that skin's flag. An unknown name runs the branch
     * above the default label and then falls through into it, so it ends with the same default
     * resources.
     */
    public void setSkin(String skinColor) {
        switch (skinColor) {
            case "red":
                redSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_7);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                orangeSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_6);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_5);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                pinkSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_8);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_9);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                blueSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_3);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "black":
                blackSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_10);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                greenSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_4);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
            case "default":
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    private void setDefaultZoom() {
        Log.d("DEFAULTZOOM", "Izvrseno");
    }

    /**
     * loadImage opens the named asset and decodes it, yielding null if the asset can't be opened.
     * loadImageOK recycles the bitmap it is handed, so that bitmap can't be drawn once that call
     * returns.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = getAssets();

            try (InputStream is = am.open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };

    /**
     * Sets the save button's icon and binds the four header buttons to one listener, which tells
     * them apart by view id.
     */
    private void initializeHeaderMenu(View.OnClickListener listener) {
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        saveBitmap = findViewById(R.id.save);
        saveBitmap.setImageResource(R.drawable.next_selector);
        exitEditMode = findViewById(R.id.exitEditMode);
        okEditMode.setOnClickListener(listener);
        cancelEditMode.setOnClickListener(listener);
        saveBitmap.setOnClickListener(listener);
        exitEditMode.setOnClickListener(listener);
    }

    private View.OnClickListener createHeaderMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.okEditMode) {
                    okClick();
                } else if (id == R.id.cancelEditMode) {
                    cancelClick();
                } else if (id == R.id.save) {
                    // The current image is appended to MySingleton.bitmapPhoto, and the shared
                    // zoom is reset to scale 1 with no offset and marked off, before Save writes
                    // the file and moves on.
                    MySingleton.bitmapPhoto.add(mPhotoEditorView.getCurrentBitmap());
                    MySingleton.zoomOffPhotoEditor = true;
                    MySingleton.zoomScale = 1.0f;
                    MySingleton.zoomScaleDy = 0.0f;
                    MySingleton.zoomScaleDx = 0.0f;
                    Log.d("PhotoEditorState", "Cuvaj sliku choose mode");
                    new Save().execute(mPhotoEditorView.getCurrentBitmap());
                } else if (id == R.id.exitEditMode) {
                    onBackPressed();
                }
            }
        };
    }

    /**
     * All four orientation buttons share one listener that dispatches by view id.
     */
    private void initializeOrientationMenu(View.OnClickListener listener) {
        findViewById(R.id.right_rotation).setOnClickListener(listener);
        findViewById(R.id.left_rotation).setOnClickListener(listener);
        findViewById(R.id.flip_horizontal).setOnClickListener(listener);
        findViewById(R.id.flip_vertical).setOnClickListener(listener);
    }

    private View.OnClickListener createOrientationOptionMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.right_rotation) {
                    onRightRotationClick();
                } else if (id == R.id.left_rotation) {
                    onLeftRotationClick();
                } else if (id == R.id.flip_horizontal) {
                    onFlipHorizontalClick();
                } else if (id == R.id.flip_vertical) {
                    onFlipVerticalClick();
                }
            }
        };
    }

    /**
     * Turning the toggle on shows the glow colour row, and the first time after onCreate it also
     * builds one round button per entry in colorValues. Each button and the colour dialog
     * re-render the glow from bitmap with the current seekBarGlow value; turning the toggle off
     * hides the row.
     */
    private void initializeInnerGlowOptionMenu() {
        btnInnerGlowColorMenu = findViewById(R.id.btn_inner_glow_color_menu);
        btnInnerGlowColorMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inner_color_picker = findViewById(R.id.color_picker_glow);
                if (isChecked) {
                    EditImageActivity.this.linearGlow.setVisibility(View.VISIBLE);
                    if (AppConstants.FIRST_TIME_GLOW) {
                        AppConstants.FIRST_TIME_GLOW = false;
                        int lengthColors = EditImageActivity.this.colorValues.length;
                        for (int n = 0; n < lengthColors; n++) {
                            // An effectively final copy of n, because the click listener can
                            // capture only that and n changes with each pass of the loop.
                            int currentColorIndex = n;
                            ImageButton btnColor = new ImageButton(EditImageActivity.this);
                            btnColor.setLayoutParams(new ViewGroup.LayoutParams((int) EditImageActivity.this.getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) EditImageActivity.this.getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            btnColor.setBackgroundColor(Color.TRANSPARENT);
                            btnColor.setLayoutParams(new ViewGroup.LayoutParams((int) EditImageActivity.this.getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) EditImageActivity.this.getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            btnColor.setBackgroundColor(Color.TRANSPARENT);
                            btnColor.setScaleType(ScaleType.FIT_CENTER);
                            btnColor.setAdjustViewBounds(true);
                            // Each button shows a round swatch made by drawCircle at the
                            // btn_size_colors size.
                            btnColor.setImageBitmap(EditImageActivity.this.drawCircle(EditImageActivity.this.colorValues[n], (int) EditImageActivity.this.getResources().getDimension(R.dimen.btn_size_colors)));
                            EditImageActivity.this.allGlowColors.addView(btnColor);
                            btnColor.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    // A tap picks that swatch's colour and re-renders right away
                                    // with the current glow size.
                                    EditImageActivity.this.innerGlowColor = EditImageActivity.this.colorValues[currentColorIndex];
                                    EditImageActivity.this.inner_color_picker.setBackgroundColor(EditImageActivity.this.innerGlowColor);
                                    EditImageActivity.this.mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(EditImageActivity.this.bitmap, EditImageActivity.this.innerGlowColor, EditImageActivity.this.seekBarGlow.getProgress()));
                                }
                            });
                        }
                    }
                    // The dialog listener is set again on each toggle. The dialog opens on
                    // defaultColorEditor, which holds the last colour confirmed in it.
                    EditImageActivity.this.inner_color_picker.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, EditImageActivity.this.defaultColorEditor, EditImageActivity.this.supportsAlpha, new OnAmbilWarnaListener() {
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    EditImageActivity.this.defaultColorEditor = color;
                                    // setPaintColor saves the colour to prefs and returns it
                                    // unchanged, so the glow uses the exact colour that was
                                    // picked.
                                    EditImageActivity.this.innerGlowColor = EditImageActivity.this.myView.setPaintColor(EditImageActivity.this.defaultColorEditor);
                                    EditImageActivity.this.inner_color_picker.setBackgroundColor(color);
                                    EditImageActivity.this.mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(EditImageActivity.this.bitmap, EditImageActivity.this.innerGlowColor, EditImageActivity.this.seekBarGlow.getProgress()));
                                }

                                public void onCancel(AmbilWarnaDialog dialog) {
                                }
                            });
                            dialog.show();
                        }
                    });
                    // Returning here skips the hide below, which runs only when the toggle is
                    // turned off.
                    return;
                }
                EditImageActivity.this.linearGlow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws a white disc over the full size and then the colour disc inset by 5 px on each side,
     * leaving a 5 px white ring; a size of 60 gives a coloured disc from 5 to 55.
     */
    private Bitmap drawCircle(int color, int sizeOfColor) {
        Bitmap output = Bitmap.createBitmap(sizeOfColor,
                sizeOfColor, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Draw white oval
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, sizeOfColor, sizeOfColor), paint);

        // Draw color oval
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, sizeOfColor - 5, sizeOfColor - 5), paint);

        return output;
    }

    /**
     * Touch is blocked or unblocked at once. The spinner's visibility changes 300 ms later, posted
     * back to the UI thread, as the last call asked.
     */
    public void showLoading(boolean show) {
        loadingShown = show;
        final Animation aniRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        aniRotate.setDuration(3000);
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the window ignore touches until the hide branch clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread so a hide that arrives during the 300 ms
                            // wait wins over this show.
                            if (loadingShown) {
                                loadingView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingShown) {
                                loading.setVisibility(View.VISIBLE);
                                loading.startAnimation(aniRotate);
                            }
                        }
                    });
                }
            }.start();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                        Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A show that arrives during the wait leaves the spinner visible.
                            if (!loadingShown) {
                                loadingView.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Shows the spinner 50 ms after the call and hides it about a second later, from a background
     * thread that posts each change to the UI thread. Unlike showLoading it doesn't block touches
     * and doesn't check loadingShown.
     */
    private void startAnimation() {
        final Animation aniRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        aniRotate.setDuration(1000);
        new Thread() {
            public void run() {
                try {
                    sleep(50);
                } catch (Exception e) {
                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(aniRotate);
                    }
                });

                try {
                    sleep(1000);
                } catch (Exception e) {
                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        // The PhotoEditor view callbacks below only write to the log under testTag; text edits are
        // ignored.
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }

    /**
     * Dispatches by view id: brush undo and redo, and the overlay panel's save, close and cancel
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                mPhotoEditor.undoBrush();
                break;
            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;
            case R.id.saveOverlay:
                // SaveFilterAsBitmap captures the GL surface with the overlay applied, while the
                // overlay panel closes and the header returns to its main state.
                new SaveFilterAsBitmap()
                        .execute();
                setZoomOn();
                slideDown(overlayOptionMenu);

                slideUp(mRvTools);
                slideDownSaveView();
                textTitle.setText(getString(R.string.text_photo_editor));
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);

                saveOverlay.setVisibility(View.GONE);
                cancelOverlay.setVisibility(View.GONE);
                break;
            // Closing or cancelling goes through onBackPressed, which, with currentMode OVERLAY,
            // clears the effect and the thumbnails.
            case R.id.imgCloseFilter:
            case R.id.cancelOverlay:
                slideDownSaveView();
                onBackPressed();

                break;
        }
    }

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        // Once the permission is granted, the image is written to a file in the background and
        // SaveAndShareActivity is opened with its path.
        if (isGranted) {
            new SaveBitmapAsFile().execute();
        }
    }

    /**
     * Applies the named effect and resets both intensity bars, filter to 100 and overlay to 70.
     * setProgress runs a bar's listener only when the value changes, so setFilterIntensity may be
     * called with 1.0 and then 0.7; in overlay mode 0.7 is also set on the GL surface directly.
     */
    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        if (currentMode == ToolType.OVERLAY) {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    /**
     * Records the tool in currentMode and then opens its panel or dialog. Whichever tool is
     * picked, the selected sticker is released at the end.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        currentMode = toolType;

        switch (toolType) {

            case OVERLAY:
                // Zoom state is saved before the overlay panel opens; LoadOverlayBitmap builds the
                // thumbnails and opens the panel when they are ready.
                setZoomOff();
                new LoadOverlayBitmap().execute();
                hideArrows();
                break;
            case INSTA:
                // InSTA, SPLASH and BLUR first build their extra images in the background with the
                // spinner shown, then open their dialogs.
                new ShowInstaDialog().execute();
                currentMode = ToolType.INSTA;
                break;
            case SPLASH:
                new ShowSplashDialog(true).execute();
                currentMode = ToolType.SPLASH;
                break;
            case BLUR:
                new ShowSplashDialog(false).execute();
                currentMode = ToolType.BLUR;
                break;
            case COLOR:
                // Colour and crop open their dialogs directly on the current image; crop reports
                // back through finishCrop.
                ColorSplashDialog.show(this, mPhotoEditorView.getCurrentBitmap());
                break;
            case CROP:
                CropDialogFragment.show(this, this, mPhotoEditorView.getCurrentBitmap());
                break;
            case ORIENTATION:
                setZoomOff();
                fitImageButton.setVisibility(View.GONE);
                fitText.setVisibility(View.GONE);
                slideDown(mRvTools);
                hideArrows();
                Log.d("PhotoEditorState", "Rotate clicked");
                // onOrientationClick saves temp and orientationBitmap before any rotation can
                // happen.
                onOrientationClick();
                break;
            case ROUND:
                setZoomOff();
                fitImageButton.setVisibility(View.GONE);
                fitText.setVisibility(View.GONE);
                slideDown(mRvTools);
                hideArrows();
                onRoundClick();
                break;
            case FILTER:
                setZoomOff();
                slideDown(mRvTools);
                hideArrows();
                onFilterClick();
                break;
            case BRIGHTNESS:


                // Each adjust sub-tool hides the adjust list and its arrows and opens its own
                // slider; okClick and cancelClick bring the list back with currentMode ADJUST.
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onBrightnessClick();
                break;
            case CONTRAST:

                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onContrastClick();
                break;
            case VIGNETTE:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onVignetteClick();
                break;
            case SATURATION:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onSaturationClick();
                break;
            case EXPOSURE:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onExposureClick();
                break;
            case WARMTH:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onWarmthClick();
                break;
            case HUE:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onHUEClick();
                break;
            case SHARPNESS:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onSharpnessClick();
                break;
            case PIXELATE:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onPixelateClick();
                break;
            case INNERGLOW:


                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onInnerGlowClick();
                break;
            // Opens the adjust list in place of the main tools, with Cancel and Done in the
            // header; Done or Cancel here goes back to the main tools.
            case ADJUST:

                slideDown(mRvTools);
                slideUp(rvAdjustTools);
                setZoomOff();
                fitImageButton.setVisibility(View.GONE);
                fitText.setVisibility(View.GONE);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                hideArrows();
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
                ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
                break;
            case ADD_PHOTO:
                setZoomOff();
                currentMode = ToolType.ADD_PHOTO;
                // Request code 1 is the one onActivityResult handles; the add-photo layout opens
                // only when a picked image comes back.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
            default:
                break;
        }
        // Runs after every case, so any selected sticker loses its selection whenever a tool is
        // chosen.
        mPhotoEditorView.setHandlingSticker(null);
    }

    /**
     * For request 1 with an OK result, decodes each picked image, one or several, and loads each
     * into pSortView through Glide, fitted within 1024 x 1024. Past the limit checked on brojac a
     * toast is shown instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            RelativeLayout rl = findViewById(R.id.dp_main_layout);
            ImageView imageView = rl.findViewById(R.id.image);
            // The add-photo layout's own image is set to the current editor image, and okClick
            // later captures that whole layout.
            imageView.setImageBitmap(mPhotoEditorView.getCurrentBitmap());

            List<Bitmap> lstImgs = new ArrayList<>();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                // A pick of more than 9 items loads nothing and shows a toast.
                if (data.getClipData().getItemCount() <= 9) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        try (InputStream in = getContentResolver().openInputStream(uri)) {
                            Bitmap bm = BitmapFactory.decodeStream(in);
                            // A 1024 x 768 copy is made in every case, without keeping the aspect
                            // ratio, but it is kept only below Android O; O and newer keep the
                            // bitmap as decoded.
                            Bitmap btm = Bitmap.createScaledBitmap(bm, 1024, 768, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                lstImgs.add(bm);
                            } else {
                                lstImgs.add(btm);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.max_photo_count), Toast.LENGTH_SHORT).show();
                }
            } else {
                Uri uri = data.getData();
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    Bitmap btm = Bitmap.createScaledBitmap(bm, 1024, 768, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        lstImgs.add(bm);
                    } else {
                        lstImgs.add(btm);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // brojac is raised in the Glide callback rather than in this loop, and
            // onActivityResult and the callback both run on the UI thread.
            for (Bitmap bitmap : lstImgs) {
                if (brojac < 8) {
                    counter = counter + 1;
                    // Each image switches the screen into add-photo mode; onAddPhotoClick resets
                    // the panel and its listeners every time.
                    onAddPhotoClick();

                    Glide.with(context).asBitmap().load(bitmap).fitCenter().skipMemoryCache(true).dontAnimate().placeholder(R.drawable.app_loading).into(new CustomTarget<Bitmap>(1024, 1024) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Each delivered image is added to pSortView, the main tools slide
                            // away and the add-photo panel slides in.
                            pSortView.loadImages(context, resource);
                            slideDown(mRvTools);
                            slideUp(linearAddPhoto);
                            brojac++;
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                } else {
                    Toast.makeText(context, context.getString(R.string.add_photo_limit), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Animates translationY from the view's height to 0, bringing a panel that was pushed below
     * its slot back into place; a view with height 0 doesn't move.
     */
    public void slideUp(View view) {
        ObjectAnimator mAnimationUp = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        mAnimationUp.start();
    }

    /**
     * Enters the orientation header state: Cancel and OK replace Exit and Save, the labels read
     * Cancel and Done, and the title changes.
     */
    public void slideUpOrientationMenu() {
        slideUp(linearOrientation);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);

        textTitle.setText(getString(R.string.text_orientation));
    }

    /**
     * Puts Exit and Save back and hides Cancel and OK, with the save label set to Done.
     */
    public void slideDownOrientationMenu() {
        slideDown(linearOrientation);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
    }

    /**
     * Opens the filter strip and switches the header to Cancel and Done.
     */
    public void slideUpFilterMenu() {
        slideUp(linearFilters);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_filter));

        ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
    }

    /**
     * Closes the filter strip and puts the header back to Exit and Next.
     */
    public void slideDownFilterMenu() {
        slideDown(linearFilters);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.next_image);
    }

    /**
     * Opens the shared seekBar panel and switches the header to Cancel and Done.
     */
    public void slideUpSeekBar() {
        slideUp(linearSeekBar);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
    }

    /**
     * Closes the shared seekBar panel and puts the header back to Exit and Next.
     */
    public void slideDownSeekBar() {
        slideDown(linearSeekBar);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.next_image);
    }

    /**
     * Opens the glow slider panel and switches the header to Cancel and Done.
     */
    public void slideUpSeekBarGlow() {
        slideUp(linearSeekBarGlow);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
    }

    /**
     * Closes the glow slider panel and puts Exit and Save back, leaving the header labels as they
     * are.
     */
    public void slideDownSeekBarGlow() {
        slideDown(linearSeekBarGlow);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    /**
     * Hides the save controls outright, with no animation.
     */
    public void slideUpSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    public void slideDownSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    public void slideUpSaveView() {
    }

    /**
     * Shows the save controls again, with no animation.
     */
    public void slideDownSaveView() {
        saveControl.setVisibility(View.VISIBLE);
    }


    /**
     * Animates translationY from 0 to the view's height, pushing a panel one height down out of
     * its slot.
     */
    public void slideDown(View view) {
        ObjectAnimator mAnimationUp = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        mAnimationUp.start();
    }

    /**
     * Snapshots the current image into bitmap first, so whatever the open tool produced becomes
     * the base for later previews and cancels, then closes the panel for currentMode and restores
     * the header. Adjust sub-tools and glow return to the adjust list; the other tools return to
     * the main tool list.
     */
    private void okClick() {
        bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);

        Log.d("PhotoEditorState", "Cuvaj sliku u niz");
        switch (currentMode) {
            case ORIENTATION:
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownOrientationMenu();
                break;
            case ROUND:
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownSeekBar();
                break;
            case FILTER:
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownFilterMenu();
                break;
            case BRIGHTNESS:
            case CONTRAST:
            case VIGNETTE:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:
                // The sub-tool's result is already in bitmap; the mode falls back to ADJUST so a
                // second Done leaves the adjust list.
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                break;
            case INNERGLOW:
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                // The glow colour row is closed along with the glow slider.
                linearGlow.setVisibility(View.GONE);
                break;
            case ADJUST:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                setZoomOn();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                break;
            case ADD_PHOTO:
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                currentMode = ToolType.NONE;
                setZoomOn();
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                // Images are deselected before the layout is captured. The capture then replaces
                // the editor image. The loose images are unloaded counter times, and both counts
                // start again from 0.
                pSortView.deseletAllImages();
                RelativeLayout RelativeLayoutToBitmap = findViewById(R.id.dp_main_layout);
                // Captures the add-photo layout, base image and added photos together, at the size
                // it is laid out.
                bitmap = loadBitmapFromView(RelativeLayoutToBitmap, RelativeLayoutToBitmap.getWidth(), RelativeLayoutToBitmap.getHeight());
                for (int i = 0; i < this.counter; i++) {
                    pSortView.unloadImages();
                }
                counter = 0;
                brojac = 0;
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayoutToBitmap.setVisibility(View.GONE);
                // The captured image replaces the editor image, while bitmap keeps it as the new
                // base.
                mPhotoEditorView.setImageSource(bitmap);
                break;
            default:
                break;
        }

        // The shared seekBar loses its listener, so a stray change to the hidden bar no longer
        // re-renders with the tool just closed; each tool attaches a fresh listener when it opens.
        seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Undoes the open tool. Orientation and filter restore temp, saved when they opened; round,
     * the adjust sub-tools and glow restore bitmap, the base their previews were drawn from. The
     * panel and header then change as in okClick, but no new snapshot is taken.
     */
    private void cancelClick() {
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);
        Log.d("PhotoEditorState", "Ne cuvaj sliku");
        switch (currentMode) {
            case ORIENTATION:
                // temp holds the image from before the first rotation or flip, so all of them are
                // undone together.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                setZoomOn();
                currentMode = ToolType.NONE;
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownOrientationMenu();
                break;
            case ROUND:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                setZoomOn();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.NONE;
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                break;
            case FILTER:
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();

                currentMode = ToolType.NONE;
                setZoomOn();
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                break;
            case BRIGHTNESS:
            case CONTRAST:
            case VIGNETTE:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                // Cancelling a sub-tool returns to the adjust list, not to the main tools.
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                break;
            case INNERGLOW:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                linearGlow.setVisibility(View.GONE);
                break;
            case ADJUST:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                setZoomOn();
                showArrows();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                break;
            case ADD_PHOTO:
                currentMode = ToolType.NONE;
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                setZoomOn();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                // Each image is deselected and unloaded counter times, so everything added during
                // this session is removed before returning to the editor view, and both counts
                // start again from 0.
                for (int i = 0; i < this.counter; i++) {
                    pSortView.deseletAllImages();
                    pSortView.unloadImages();
                }
                counter = 0;
                brojac = 0;
                // The editor view comes back and the add-photo layout is hidden, leaving the
                // editor image as it was.
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayout RelativeLayoutToBitmap = findViewById(R.id.dp_main_layout);
                RelativeLayoutToBitmap.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * In browse mode or a dialog-based mode it asks whether to leave; inside a tool panel it
     * cancels that tool. Any exception thrown in here is caught and ignored, so a failing branch
     * leaves the screen as it was.
     */
    @Override
    public void onBackPressed() {
        try {
            textTitle.setText(getString(R.string.text_photo_editor));
            switch (currentMode) {
                case NONE:
                case CROP:
                case BEAUTY:
                case INSTA:
                case SPLASH:
                case BLUR:
                case COLOR:

                    final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);
                    TextView no = dialog.findViewById(R.id.no);
                    TextView yes = dialog.findViewById(R.id.yes);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // backPressed tells the IronSource close callback to go back.
                            backPressed = true;
                            // Subscribers leave at once; otherwise the AdMob ad is shown if
                            // loaded, then IronSource's if ready, and with neither the screen is
                            // left at once. The ad close listeners call goBack.
                            if (CheckIfSubscribed.check(EditImageActivity.this)) {
                                goBack();
                            } else if (interstitialAdsBack.isLoaded()) {
                                interstitialAdsBack.show();
                            } else if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else
                                goBack();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case ORIENTATION:
                    // cancelClick restores the image and closes the panel; the calls after it set
                    // the header, tool list and arrows again.
                    this.cancelClick();
                    slideDownOrientationMenu();
                    slideUp(mRvTools);
                    showArrows();
                    currentMode = ToolType.NONE;
                    break;
                case ROUND:
                    this.cancelClick();
                    currentMode = ToolType.NONE;
                    slideDownSeekBar();
                    slideUp(mRvTools);
                    showArrows();
                    break;
                case FILTER:
                    this.cancelClick();
                    slideDownFilterMenu();
                    slideUp(mRvTools);
                    showArrows();
                    currentMode = ToolType.NONE;
                    break;
                case OVERLAY:
                    setZoomOn();
                    // Leaving the overlay without saving clears the live effect with an empty
                    // filter name, drops the thumbnails and refreshes the overlay list.
                    mPhotoEditor.setFilterEffect("");
                    compareOverlay.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveOverlay.setVisibility(View.GONE);
                    cancelOverlay.setVisibility(View.GONE);
                    lstBitmapWithOverlay.clear();
                    slideUp(mRvTools);
                    slideDown(overlayOptionMenu);
                    slideDownSaveView();
                    showArrows();

                    ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
                    ((TextView) findViewById(R.id.saveText)).setText(R.string.next_image);

                    mRvOverlays.getAdapter().notifyDataSetChanged();
                    currentMode = ToolType.NONE;
                    break;
                case BRIGHTNESS:
                case CONTRAST:
                case VIGNETTE:
                case SATURATION:
                case EXPOSURE:
                case WARMTH:
                case HUE:
                case SHARPNESS:
                case PIXELATE:
                    cancelClick();
                    break;
                case INNERGLOW:
                    cancelClick();
                    break;
                case ADJUST:
                    cancelClick();
                    break;
                case ADD_PHOTO:
                    cancelClick();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the shared zoom to scale 1 with no offset and zoom on, then returns to the screen
     * recorded by Global.getEditorFrom; for any other value it does nothing.
     */
    private void goBack() {
        MySingleton.zoomOffPhotoEditor = false;
        MySingleton.zoomScale = 1.0f;
        MySingleton.zoomScaleDy = 0.0f;
        MySingleton.zoomScaleDx = 0.0f;
        switch (Global.getEditorFrom()) {
            case START:
                startActivity(new Intent(this, ChooseEditorActivity.class));
                currentMode = null;
                finish();
                break;
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                currentMode = null;
                finish();
                break;
        }

    }

    /**
     * Same chain as the exit dialog: subscribers go on at once, otherwise the AdMob ad, then
     * IronSource's, and with neither ready goNext runs at once. nextPressed tells the IronSource
     * callback which way to go.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else if (interstitialAdsNext.isLoaded()) {
            interstitialAdsNext.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else
            goNext();
    }

    /**
     * Opens ChooseActivity, clears MySingleton.isSubMenuChoosen and finishes this editor.
     */
    private void goNext() {
        startActivity(new Intent(this, ChooseActivity.class));
        MySingleton.isSubMenuChoosen = false;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer editor created before this one was
        // destroyed stays reachable through getInstance.
        if (instance == this)
            instance = null;
    }

    /**
     * The cropped image replaces the current one and is snapshotted into bitmap as the new base;
     * updateLayout then reveals the view and hides the spinner.
     */
    @Override
    public void finishCrop(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        // The insta result is applied the same way as a crop.
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    /**
     * The splash result becomes the image and the new base, but updateLayout isn't called here.
     */
    @Override
    public void onSaveSplash(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
    }

    /**
     * temp keeps the image for cancel, and orientationBitmap is a separate copy that each rotate
     * or flip replaces, so clicks add up: two right rotations give 180 degrees.
     */
    private void onOrientationClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.ORIENTATION;
        textTitle.setText(getString(R.string.text_orientation));
        slideUpOrientationMenu();
        orientationBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
    }

    /**
     * Each button works on the previous result, not on the image from before the tool opened.
     */
    private void onRightRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, 90.0f);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onLeftRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, -90.0f);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipHorizontalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, false);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipVerticalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, true);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onRoundClick() {
        slideUpSeekBar();
        currentMode = ToolType.ROUND;
        textTitle.setText(getString(R.string.text_round));
        seekBar_text.setText(R.string.text_round);
        setSeekBarSizeRoundFunction();
    }

    /**
     * The largest radius is half the shorter side, so a 1200 x 800 image gives a maximum of 400.
     * While dragging, previews are limited to one per 400 ms; releasing always renders the final
     * radius, each time from bitmap.
     */
    @SuppressLint("NewApi")
    private void setSeekBarSizeRoundFunction() {
        seekBar.incrementProgressBy(1);
        if (bitmap.getHeight() < bitmap.getWidth())
            seekBar.setMax(bitmap.getHeight() / 2);
        else
            seekBar.setMax(bitmap.getWidth() / 2);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Every render starts from bitmap, so moving the slider never rounds an already
                // rounded image.
                mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(bitmap, seekBar.getProgress()));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(bitmap, progress));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        // The listener runs only if the bar held some other value before.
        seekBar.setProgress(0);
    }

    private void onFilterClick() {
        // temp is the image each filter thumbnail is applied to, and what cancel restores.
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        slideUpFilterMenu();
        currentMode = ToolType.FILTER;
        linearFilters.setVisibility(View.VISIBLE);
        // The old thumbnails are removed so reopening the tool doesn't add a second set.
        allFilters.removeAllViews();
        new LoadFilter(this, AppConstants.ALL_FILTERS.length).execute();
    }

    /**
     * Builds one thumbnail per colour-matrix filter in the background and adds it to allFilters on
     * the UI thread. Tapping a thumbnail applies that filter to temp rather than to the shown
     * image, so picking another filter replaces the last one instead of stacking on it.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFilter extends AsyncTask<Void, Integer, Void> {
        private final int filterArrayLength;
        private final ProgressDialog pDialog;

        LoadFilter(EditImageActivity activity, int filterArrayLength) {
            this.filterArrayLength = filterArrayLength;
            pDialog = new ProgressDialog(activity);
            pDialog.setTitle("Loading filters");
            pDialog.setMessage("Preparing filter, please wait.");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(filterArrayLength);
            pDialog.setProgress(0);
            // In indeterminate mode the dialog shows ongoing activity rather than the counts
            // published from doInBackground.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Thumbnails are baseDimen tall and keep the aspect ratio: a 4000 x 3000 image with a
            // 90 px base gives 90 high and 4000 * (90 / 3000) = 120 wide.
            float width = mPhotoEditorView.getCurrentBitmap().getWidth();
            float height = mPhotoEditorView.getCurrentBitmap().getHeight();

            float baseDimen = getResources().getDimension(R.dimen.filter_element_size);

            int margin = (int) getResources().getDimension(R.dimen.filter_element_margin);

            Bitmap current = mPhotoEditorView.getCurrentBitmap();

            int newHeight = (int) baseDimen;
            int newWidth = (int) (width * (baseDimen / height));


            // One small copy is made and every filter is applied to it, so each filter doesn't
            // work on the full-size image.
            final Bitmap bitmap = Bitmap.createScaledBitmap(current, newWidth, newHeight, false);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
            layoutParams.setMargins(margin, margin, margin, 0);

            for (int currentFilterIndex = 0; currentFilterIndex < filterArrayLength; currentFilterIndex++) {
                final Bitmap filteredBitmap = BitmapHelper.setColorMatrix(bitmap, AppConstants.ALL_FILTERS[currentFilterIndex]);

                final int finalI = currentFilterIndex;
                // The ImageView has to be built and added on the UI thread, so each thumbnail is
                // handed over as it is ready.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView itemImage = new ImageView(EditImageActivity.this);
                        itemImage.setImageBitmap(filteredBitmap);
                        itemImage.setBackgroundColor(Color.TRANSPARENT);
                        itemImage.setScaleType(ScaleType.CENTER_CROP);
                        itemImage.setAdjustViewBounds(true);
                        itemImage.setLayoutParams(layoutParams);
                        allFilters.addView(itemImage);
                        itemImage.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // The chosen index is kept in AppConstants.SELECTED_FILTER.
                                AppConstants.SELECTED_FILTER = finalI;
                                mPhotoEditorView.setImageSource(BitmapHelper.setColorMatrix(temp, AppConstants.ALL_FILTERS[AppConstants.SELECTED_FILTER]));
                            }
                        });
                    }
                });
                publishProgress(currentFilterIndex);
            }
            return null;
        }
    }

    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            String path = Utils.saveTempBitmap(bitmaps[0], EditImageActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + path);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            nextBtnClicked();
        }
    }

    /**
     * Declares no onDraw here. It holds a fill paint with OVERLAY blending and a rounded stroke
     * paint in the same colour, both recoloured by setPaintColor.
     */
    public class MyView extends View {
        private Paint paint;
        private Paint strokePaint;

        public MyView(Context context) {
            super(context);
            this.paint = new Paint();

            paint.setColor(getResources().getColor(R.color.color001));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            this.strokePaint = new Paint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Saves the colour under SelectedColor in prefs and recolours both paints, then returns
         * the colour as passed in. Pure black is replaced by another colour before it is stored
         * and painted.
         */
        public int setPaintColor(int paintColor) {
            int storedColor = paintColor;
            if (paintColor == Color.BLACK)
                storedColor = Color.parseColor("#ff010101");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SelectedColor", storedColor);
            // commit writes to disk synchronously on the calling thread, here the UI thread.
            editor.commit();

            paint.setColor(storedColor);
            strokePaint.setColor(storedColor);
            return paintColor;
        }

        public int getPaintColor() {
            return paint.getColor();
        }
    }

    private void onBrightnessClick() {
        currentMode = ToolType.BRIGHTNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_brightness));
        seekBar_text.setText(R.string.text_brightness);
        setSeekBarBrightnessFunction();
    }

    /**
     * Runs from 0 to 200 with 100 in the middle: progress 150 passes +50 to setBrightness and 30
     * passes -70. Each render starts from bitmap, so changes don't build on each other.
     */
    private void setSeekBarBrightnessFunction() {
        seekBar.setMax(200);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(bitmap, seekBar.getProgress() - 100));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(bitmap, progress - 100));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        // The label is set by hand because the listener runs only when progress actually changes.
        seekBar.setProgress(100);
        seekBar_value.setText("100");
    }

    private void onContrastClick() {
        currentMode = ToolType.CONTRAST;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_contrast));
        seekBar_text.setText(R.string.text_contrast);
        setSeekBarContrastFunction();
    }

    /**
     * Runs from 0 to 150 with 75 in the middle, mapped to (p - 75) / 150: 75 gives 0, 150 gives
     * 0.5 and 0 gives -0.5.
     */
    private void setSeekBarContrastFunction() {
        seekBar.setMax(150);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setContrast(bitmap, (seekBar.getProgress() - 75) / 150f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(bitmap, (progress - 75) / 150f));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(75);
        seekBar_value.setText("75");
    }

    private void onVignetteClick() {
        currentMode = ToolType.VIGNETTE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_vignette));
        seekBar_text.setText(R.string.text_vignette);
        setSeekBarVignetteFunction();
    }

    /**
     * Runs from 0 to 140 with 70 in the middle. At 70 bitmap is shown unchanged; any other value
     * passes p - 70, from -70 to +70.
     */
    private void setSeekBarVignetteFunction() {
        seekBar.setMax(140);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Value 0 skips setVignette and shows bitmap itself.
                int progress = seekBar.getProgress() - 70;
                if (progress != 0)
                    mPhotoEditorView.setImageSource(BitmapHelper.setVignette(bitmap, progress));
                else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    int vignette = progress - 70;
                    if (vignette != 0)
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(bitmap, vignette));
                    else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(70);
        seekBar_value.setText("70");
    }

    private void onSaturationClick() {
        currentMode = ToolType.SATURATION;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_saturation));
        seekBar_text.setText(R.string.text_saturation);
        setSeekBarSaturationFunction();
    }

    /**
     * Runs from 0 to 250 divided by 50: the start value 50 gives 1.0, 250 gives 5.0 and 0 gives 0.
     */
    private void setSeekBarSaturationFunction() {
        seekBar.setMax(250);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(bitmap, seekBar.getProgress() / 50f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(bitmap, progress / 50f));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(50);
        seekBar_value.setText("50");
    }

    private void onExposureClick() {
        currentMode = ToolType.EXPOSURE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_exposure));
        seekBar_text.setText(R.string.text_exposure);
        setSeekBarExposureFunction();
    }

    /**
     * Runs from 0 to 15 and passes p + 3, from 3 to 18; the start value 7 gives 10.
     */
    private void setSeekBarExposureFunction() {
        seekBar.setMax(15);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, seekBar.getProgress() + 3f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, progress + 3f));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(7);
        seekBar_value.setText("7");
    }

    private void onWarmthClick() {
        currentMode = ToolType.WARMTH;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_warmth));
        seekBar_text.setText(R.string.text_warmth);
        setSeekBarWarmthFunction();
    }

    /**
     * Runs from 0 to 20, mapped to (p - 10) / 20, from -0.5 to 0.5. Positive values warm, and
     * negative ones cool by their size, so p 4 gives -0.3 and calls setCold with 0.3; at 10 bitmap
     * is shown unchanged.
     */
    private void setSeekBarWarmthFunction() {
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float progress = (seekBar.getProgress() - 10) / 20f;
                if (progress > 0)
                    mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, progress));
                else if (progress < 0)
                    mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap, progress * -1));
                else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    float warmth = (progress - 10) / 20f;
                    if (warmth > 0)
                        mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, warmth));
                    else if (warmth < 0)
                        mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap, warmth * -1));
                    else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(10);
        seekBar_value.setText("10");
    }

    private void onHUEClick() {
        currentMode = ToolType.HUE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_hue));
        seekBar_text.setText(R.string.text_hue);
        setSeekBarHUEFunction();
    }

    /**
     * Runs from 0 to 600 divided by 100, so from 0.0 to 6.0, and starts at 0.
     */
    private void setSeekBarHUEFunction() {
        seekBar.setKeyProgressIncrement(1);
        seekBar.setMax(600);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, seekBar.getProgress() / 100f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, progress / 100f));
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    private void onSharpnessClick() {
        currentMode = ToolType.SHARPNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_sharpness));
        seekBar_text.setText(R.string.text_sharpness);
        setSeekBarSharpnessFunction();
    }

    /**
     * Runs from 0 to 20 with 10 in the middle. Above 10 it sharpens by p - 10, up to 10; below 10
     * it blurs by (10 - p) * 2.5, so 6 gives 10 and 0 gives 25; at 10 bitmap is shown unchanged.
     */
    private void setSeekBarSharpnessFunction() {
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() > 10)
                    mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, bitmap, seekBar.getProgress() - 10f));
                else if (seekBar.getProgress() < 10) {
                    float blurValue = (seekBar.getProgress() - 10) * -2.5f;
                    mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, bitmap, blurValue));
                } else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS) {
                    if (progress > 10)
                        mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, bitmap, progress - 10f));
                    else if (progress < 10) {
                        float blurValue = (progress - 10) * -2.5f;
                        mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, bitmap, blurValue));
                    } else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(10);
        seekBar_value.setText("10");
    }

    private void onPixelateClick() {
        currentMode = ToolType.PIXELATE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_pixelate));
        seekBar_text.setText(R.string.text_pixelate);
        setSeekBarPixelizationFunction();
    }

    /**
     * Runs from 0 to 100. While dragging, changes go through the 400 ms throttle in
     * checkIfShouldPixelization; releasing always starts a final render.
     */
    private void setSeekBarPixelizationFunction() {
        seekBar.setKeyProgressIncrement(1);
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                invokePixelization();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                checkIfShouldPixelization();
                seekBar_value.setText(String.valueOf(progress));
            }
        });

        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    /**
     * Starts a render only when more than 400 ms have passed since the last one.
     */
    private void checkIfShouldPixelization() {
        if (System.currentTimeMillis() - mLastTime > TIME_BETWEEN_TASKS)
            invokePixelization();
    }

    /**
     * mLastTime is stamped before the task starts, so the throttle counts from the request, not
     * from when the result arrives. The amount is progress squared over the factor: 30 gives 900 /
     * 100000 = 0.009.
     */
    private void invokePixelization() {
        mLastTime = System.currentTimeMillis();
        new BitmapHelper.ImagePixelizationAsyncTask(this, mPhotoEditorView)
                .execute(seekBar.getProgress() * seekBar.getProgress() / PROGRESS_TO_PIXELIZATION_FACTOR, bitmap);
    }

    private void onInnerGlowClick() {
        currentMode = ToolType.INNERGLOW;
        slideUpSeekBarGlow();
        textTitle.setText(getString(R.string.text_inner_glow));
        // Unchecking the toggle runs its listener, which hides the colour row.
        btnInnerGlowColorMenu.setChecked(false);
        setSeekBarInnerGlowFunction();
    }

    /**
     * The largest glow size is a quarter of the shorter side, so 1200 x 800 gives 200. Every
     * change also closes the colour row and unchecks its toggle, and each render starts from
     * bitmap with the current innerGlowColor.
     */
    private void setSeekBarInnerGlowFunction() {
        this.seekBarGlow.incrementProgressBy(1);
        if (this.bitmap.getHeight() < this.bitmap.getWidth()) {
            this.seekBarGlow.setMax(this.bitmap.getHeight() / 4);
        } else {
            this.seekBarGlow.setMax(this.bitmap.getWidth() / 4);
        }
        this.seekBarGlow.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                EditImageActivity.this.mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(EditImageActivity.this.bitmap, EditImageActivity.this.innerGlowColor, seekBar.getProgress()));
                EditImageActivity.this.mLastTime = System.currentTimeMillis();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - EditImageActivity.this.mLastTime > TIME_BETWEEN_TASKS) {
                    EditImageActivity.this.mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(EditImageActivity.this.bitmap, EditImageActivity.this.innerGlowColor, progress));
                    EditImageActivity.this.mLastTime = System.currentTimeMillis();
                }
                EditImageActivity.this.linearGlow.setVisibility(View.GONE);
                EditImageActivity.this.btnInnerGlowColorMenu.setChecked(false);
                EditImageActivity.this.seekBarGlow_value.setText(String.valueOf(progress));

            }
        });

        this.seekBarGlow.setProgress(0);
        this.seekBarGlow_value.setText("0");
    }

    /**
     * Switches to add-photo mode: the editor view is hidden, the add-photo layout and panel are
     * shown, and the header reads Cancel and Done. onActivityResult calls it once per picked
     * image, so the two button listeners are set again each time.
     */
    private void onAddPhotoClick() {
        currentMode = ToolType.ADD_PHOTO;
        saveBitmap.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.VISIBLE);
        mPhotoEditorView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
        slideDown(mRvTools);
        linearAddPhoto.setVisibility(View.VISIBLE);
        RelativeLayout rl = findViewById(R.id.dp_main_layout);
        rl.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_add_photo));

        addPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        deletePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // unloadImages runs even when brojac is 0, but the count is lowered only when
                // above 0, so it never goes negative.
                pSortView.unloadImages();
                if (brojac == 0) {
                    Toast.makeText(context, context.getString(R.string.add_photo_remove), Toast.LENGTH_SHORT).show();
                } else
                    brojac--;

            }
        });
    }

    /**
     * The main tool arrows are shown and raised above sibling views.
     */
    private void showArrows() {
        arrow_left.setVisibility(View.VISIBLE);
        arrow_left.bringToFront();
        arrow_right.setVisibility(View.VISIBLE);
        arrow_right.bringToFront();
    }

    private void hideArrows() {
        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
    }

    /**
     * Opens the path from the intent as a file Uri, shrinks large photos and applies the EXIF
     * rotation. Any exception yields null, and onPostExecute then leaves the editor.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        public OnLoadBitmapFromUri() {
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                Uri photoUri = Uri.fromFile(new File(params[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxSize = 1920;
                boolean bitmapIsLandscape = width > height;
                // Scaling is keyed to the shorter side: a 4000 x 3000 landscape image gets 1920 /
                // 3000 = 0.64 and becomes 2560 x 1920. A photo whose shorter side is at most 1920
                // is kept as decoded.
                if (maxSize < Math.min(width, height)) {
                    float scaleKoef = bitmapIsLandscape ? (float) maxSize / height : (float) maxSize / width;
                    bitmap = FileUtils.getResizedBitmap(bitmap, (int) (width * scaleKoef), (int) (height * scaleKoef));
                }

                // The EXIF orientation is read from a second stream on the same file; without the
                // tag it counts as normal.
                InputStream inputStream = getContentResolver().openInputStream(photoUri);
                ExifInterface ei = new ExifInterface(inputStream);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                inputStream.close();

                Bitmap rotatedBitmap = SystemUtil.rotateBitmap(bitmap, orientation);

                // The bitmap from before rotation is recycled only when rotateBitmap returned a
                // new object; when it returns the same one, that bitmap is the result and must
                // stay.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                }

                return rotatedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A photo that can't be read leaves the editor, as exit does.
            if (result == null) {
                Toast.makeText(EditImageActivity.this, R.string.editor_photo_unreadable, Toast.LENGTH_SHORT).show();
                goBack();
                return;
            }
            mPhotoEditorView.setImageSource(result);
            // The loaded image becomes the first base for previews and cancels.
            bitmap = mPhotoEditorView.getCurrentBitmap();
            updateLayout();
        }
    }

    /**
     * Hides the GL surface, then waits on a background thread for saveStickerAsBitmap to deliver
     * the image with its stickers drawn in. The one-element array lets the anonymous callback
     * write a result the task can read.
     */
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        public SaveStickerAsBitmap() {
        }

        @Override
        protected void onPreExecute() {
            mPhotoEditorView.getGLSurfaceView().setAlpha(0f);
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            final Bitmap[] bitmap = {null};
            // The outer loop calls again after an exception from the call; the inner loop polls
            // every 100 ms until onBitmapReady fills the array.
            while (bitmap[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new OnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap oBitmap) {
                            bitmap[0] = oBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

                    while (bitmap[0] == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                }
            }

            return bitmap[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The delivered image replaces the current one, the stickers are cleared, and the
            // surface is shown again.
            mPhotoEditorView.setImageSource(result);
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1f);
            showLoading(false);
            updateLayout();
        }
    }

    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        public SaveFilterAsBitmap() {
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // One-element arrays let the anonymous callback set values that the polling loop below
            // reads.
            final Bitmap[] bitmap = {null};
            final boolean[] failed = {false};
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap oBitmap) {
                    bitmap[0] = oBitmap;
                }

                @Override
                public void onFailure(Exception e) {
                    failed[0] = true;
                }
            });

            // Polls every 100 ms with no timeout. The task ends once onBitmapReady has delivered
            // a bitmap, or onFailure has said that none will come.
            while (bitmap[0] == null && !failed[0]) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return bitmap[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // On failure only the spinner is hidden; the effect stays on the surface and the image
            // is unchanged.
            if (result == null) {
                showLoading(false);
                return;
            }
            mPhotoEditorView.setImageSource(result);
            // The captured image becomes the new base, and the live effect is cleared so it isn't
            // applied a second time over the result that already contains it.
            bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    /**
     * Writes the current image to a file, asks the media scanner to index it, and opens
     * SaveAndShareActivity with the path; an exception from the scan request gives null and an
     * error toast instead.
     */
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        public SaveBitmapAsFile() {
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            File file = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap(), EditImageActivity.this);
            try {
                MediaScannerConnection.scanFile(EditImageActivity.this,
                        new String[]{file.getAbsolutePath()}, null,
                        (path, uri) -> {
                        });
            } catch (Exception e) {
                return null;
            }

            return file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            showLoading(false);
            if (result == null)
                Toast.makeText(EditImageActivity.this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
            else {
                Intent intent = new Intent(EditImageActivity.this, SaveAndShareActivity.class);
                intent.putExtra("path", result);
                startActivity(intent);
            }
        }
    }

    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        public LoadOverlayBitmap() {
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        /**
         * Builds a 150 x 150 center-cropped thumbnail and from it one preview per overlay, all in
         * the background.
         */
        @Override
        protected Void doInBackground(Void... params) {
            lstBitmapWithOverlay.clear();
            Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 150, 150);
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(resizedBitmap));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter receives the thumbnails, this activity as filter listener, and the
            // overlay settings list.
            FilterViewAdapter mFilterViewAdapter = new FilterViewAdapter(lstBitmapWithOverlay, EditImageActivity.this, EditImageActivity.this, Arrays.asList(FilterUtils.OVERLAY_CONFIG));
            mRvOverlays.setAdapter(mFilterViewAdapter);
            slideDown(mRvTools);
            slideUp(overlayOptionMenu);

            textTitle.setText(getString(R.string.text_overlay));

            saveBitmap.setVisibility(View.GONE);
            exitEditMode.setVisibility(View.GONE);

            saveOverlay.setVisibility(View.VISIBLE);
            cancelOverlay.setVisibility(View.VISIBLE);
            compareOverlay.setVisibility(View.VISIBLE);
            // Setting 100 runs the listener if the value changes, setting the intensity to 1.0 and
            // the label to 100.
            overlayIntensity.setProgress(100);

            showLoading(false);
            ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
            ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);

        }

    }

    /**
     * Makes a blurred copy with level 5 in the background, then opens InstaDialog with the current
     * image and that copy.
     */
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showLoading(false);
            InstaDialog.show(EditImageActivity.this, EditImageActivity.this, mPhotoEditorView.getCurrentBitmap(), result);
        }
    }

    /**
     * Builds the original plus a black-and-white copy for splash, or plus a copy blurred at level
     * 3 for blur. The second image goes into the dialog argument slot for its mode, with null in
     * the other slot.
     */
    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        boolean isSplash;

        public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            Bitmap origin = mPhotoEditorView.getCurrentBitmap();
            List<Bitmap> list = new ArrayList<>();
            list.add(origin);

            if (isSplash)
                list.add(FilterUtils.getBlackAndWhiteImageFromBitmap(origin));
            else
                list.add(FilterUtils.getBlurImageFromBitmap(origin, 3));

            return list;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            if (isSplash)
                SplashDialog.show(EditImageActivity.this, result.get(0), null, result.get(1), EditImageActivity.this, true);
            else
                SplashDialog.show(EditImageActivity.this, result.get(0), result.get(1), null, EditImageActivity.this, false);
            showLoading(false);
        }
    }
}
