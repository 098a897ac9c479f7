/*
 * Runs the sticker picker and editor screen. A section list, read from the local
 * scripts/<app>/sections JSON, leads through a downloaded categories JSON to a category list, and
 * an unlocked category's sticker strip places images on a PhotoSortrView over the photo being
 * edited. Category downloads run in Async background tasks that write JSON scripts and images
 * under the app's files directory and record unlock, seen and updated state through DbHelper;
 * afterwards loadStickersAdapter swaps the list panels for the editor. The tempLinear field, the
 * clicked flag and the Global chosen application, section and category link these steps, so
 * gPosition or the tapped download row must be recorded before startCategory, downloadCategory or
 * loadStickersAdapter reads them. AdMob and IronSource interstitials, a rewarded video and a
 * native ad sit in front of opening a section and leaving with the edited bitmap, unless the
 * subscription check skips them.
 */
package com.garnorix.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.adapters.Category;
import com.garnorix.photoeditor.adapters.CategoryAdapter;
import com.garnorix.photoeditor.adapters.Section;
import com.garnorix.photoeditor.adapters.SectionAdapter;
import com.garnorix.photoeditor.adapters.Sticker;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.garnorix.photoeditor.receivers.ReceiverHelper;
import com.garnorix.photoeditor.stickers.PhotoSortrView;
import com.garnorix.photoeditor.stickers.StickersAdapter;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.IsInternetConnected;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;
import com.garnorix.photoeditor.util.StartBilling;
import com.garnorix.photoeditor.util.Utils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three areas share one layout: the section panel (main_section), the category panel
 * (main_category) and the editor, made of the footer, the header buttons and the PhotoSortrView
 * over the photo. The code moves between them only by changing view visibility, and tempLinear
 * records which list panel is current.
 */
public class StickerActivity extends AppCompatActivity {

    /**
     * Row view and adapter position of the category whose download button was tapped last. The
     * download click listener sets them, and the unlock dialog's watch-ad button and the
     * rewarded-video close callback read them when they start downloadCategory later.
     */
    private View viewGlobal;
    private int positionGlobal;
    /**
     * Index into sections of the section tapped last. startCategory reads it, including when an
     * interstitial's close callback runs it after the tap, so it must be set before any path that
     * can reach startCategory.
     */
    private int gPosition;
    /**
     * Reloads the ads when Wi-Fi reaches the enabled state and ignores every other Wi-Fi state.
     * onStart registers it and onStop unregisters it.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as WIFI_STATE_UNKNOWN, which the switch ignores.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    // loadAds creates new AdMob interstitial objects with their listeners, and
                    // initAds then asks IronSource for one more interstitial.
                    loadAds();
                    initAds();
                    break;
            }
        }
    };
    private ArrayList<Sticker> stickers;
    /**
     * Categories of the current section whose show flag is true, rebuilt in startCategory from the
     * categories script. Every category click listener indexes into it with the adapter position
     * it receives.
     */
    private ArrayList<Category> categories;
    private boolean isHandSelected = false;
    /**
     * gSkinColor comes from the "skin" preferences and is "default" when unset. It chooses the
     * backgrounds in setSkin and in the dialogs built here.
     */
    private String mDrawableName, gSkinColor;
    RelativeLayout background;
    RelativeLayout title;
    RelativeLayout imgPreview;
    ImageView iv_new;
    ImageButton right_rotation;
    ImageButton left_rotation;
    ImageView stickers_menu_btn, stickers_rotate;
    ImageButton flip_horizontal,flip_vertical,btn_cancel,btn_save;
    RotateLayout wrap;
    RelativeLayout relativeWrap;
    PhotoSortrView pStickerView;
    CategoryAdapter categoryAdapter;
    /**
     * tempLinear always refers to main_section or main_category, whichever list panel is current.
     * The back handler and btn_cancel compare it with equals to decide whether to step back to
     * sections or ask before leaving.
     */
    LinearLayout main_category,tempLinear,scroll;
    LinearLayout main_section;
    LinearLayout stickers_menu;
    ConstraintLayout footer,orientation,constraintLayout;
    ImageView btn_back,btn_finish,btn_sticker,menuDividerSticker,btn_remove_sticker,btn_stickers_menu;
    RewardedAd rewardedAd;
    boolean isRewarded=false;
    /**
     * Set by the IronSource reward callback and checked when the video closes. Nothing in this
     * class sets it back to false.
     */
    boolean isRewardedIron=false;
    Context context;
    private Activity activity;
    RelativeLayout mainActivity;
    /**
     * The application object cast to Global. onCreate reads the picture to edit from it, and the
     * save button writes the new bitmap and its path to it.
     */
    Global m_global;

    /**
     * Holds a copy of app, taken on each section click before app is compared against the folder
     * names.
     */
    private String application;

    /**
     * Only nextBtnClicked sets this. The single IronSource interstitial listener uses it on close
     * to choose between goNext (save flow) and startCategory (section flow).
     */
    boolean nextPressed=false;
    /**
     * True while the list panels have been reopened over the editor from the stickers_categories
     * button. onBackPressed branches on it, and loadStickersAdapter and downloadCategory reset it
     * when the editor is shown again.
     */
    boolean clicked=false;
    /**
     * Sections whose show flag is true, in script order. SectionAdapter positions index into it,
     * and gPosition points into it.
     */
    ArrayList<Section> sections;
    private TextView textTitle;
    TemplateView templateView;
    /**
     * Folder name used in every scripts and downloaded_categories path. onCreate picks it from
     * Global.getChosenApplication(); for example, id 5 gives "backgrounds".
     */
    String app="";
    /**
     * Header button that reopens the list panels over the editor. downloadCategory and
     * loadStickersAdapter set its icon back to stickers_normal when the editor returns.
     */
    private static ImageView stickers_categories;


    public ImageView getIv_new() {
        return iv_new;
    }

    public void setIv_new(ImageView iv_new) {
        this.iv_new = iv_new;
    }

    /**
     * Removes the downloaded images of the category at position from
     * files/downloaded_categories/<app>/section_<n>/<name_check>, where n is the chosen section.
     * Only entries directly inside are deleted. File.delete removes a directory only when it is
     * empty, so the folder goes last. Nothing happens when the folder is missing, and the category
     * script under scripts is left in place.
     */
    private void deleteDir(int position) {
        File dir = new File(getFilesDir().getAbsolutePath()
                .concat("/")
                .concat("downloaded_categories")
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/")
                .concat(categories.get(position).getNameCheck()));
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                File file = new File(dir, child);
                file.delete();
            }
            dir.delete();
        }
    }

    /**
     * Subscribers go straight to downloadCategory. Everyone else gets the unlock dialog, with a
     * choice between the watch-ad image and the premium image.
     */
    private void download(View view, int position, String skinColor) {
        if (CheckIfSubscribed.check(this)) {
            downloadCategory(view, position);
        } else {
            final Dialog dialogUnlockCatSticker = new Dialog(this, R.style.Theme_Transparent);
            dialogUnlockCatSticker.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogUnlockCatSticker.setContentView(R.layout.unlock_category);
            RelativeLayout background_watch_ad = dialogUnlockCatSticker.findViewById(R.id.background_watch_ad);
            // The "default" label shares its branch with default, so an unknown skin name such as
            // "teal" also uses app_bg_3.
            switch (skinColor) {
                case "default":
                default:
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3);
                    break;
                case "orange":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "red":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "blue":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "green":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                case "cyan":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "purple":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "yellow":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "pink":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
            }

            ImageView rewardedAds = dialogUnlockCatSticker.findViewById(R.id.watch_ad);
            // The watch-ad image starts downloadCategory with viewGlobal and positionGlobal. The
            // download click listener set these to this same row and position before calling here.
            // The dialog then closes.
            rewardedAds.setOnClickListener(v -> {
                downloadCategory(viewGlobal, positionGlobal);
                dialogUnlockCatSticker.dismiss();
            });

            ImageView goPremium = dialogUnlockCatSticker.findViewById(R.id.go_premium);
            // StartBilling.start runs with the dialog left open, so the dialog is still on screen
            // when the billing flow returns.
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartBilling.start(StickerActivity.this);
                }
            });
            dialogUnlockCatSticker.show();
            // The dim amount is set on the shown dialog's window attributes, and FLAG_DIM_BEHIND
            // then turns dimming on at 0.7. The other dialogs in this class use the same steps.
            dialogUnlockCatSticker.getWindow().getAttributes().dimAmount = 0.7f;
            dialogUnlockCatSticker.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    /**
     * Downloads the category script and then every image it lists, in the background. Afterwards,
     * if the whole script was read, it marks the category unlocked and switches from the list
     * panels to the editor. The callers are the subscriber path, the unlock dialog and the
     * rewarded-video close callback.
     */
    private void downloadCategory(View view, int position) {
        // A one-element array lets the background lambda report success to the post-execute
        // lambda, because lambdas can only capture effectively final locals.
        final boolean[] downloaded = {false};
        new Async.Builder(this)
                .setOnPreExecuteListener(() -> {

                })
                .setOnDoInBackgroundListener(() -> {
                    // Saves the category script under scripts/<app>/section_<n>, with name_check
                    // as the file name, so it can be read back just below and later by
                    // loadStickersAdapter.
                    DownloadFileInternal.download(StickerActivity.this, categories.get(position).getLink(),
                            "scripts"
                                    .concat("/")
                                    .concat(app)
                                    .concat("/")
                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck(), "json", null);
                    // Reads back the script just saved, to list the images that the category
                    // needs.
                    String readJson = ReadFromJsonInternal.asString(StickerActivity.this, "scripts"
                                    .concat("/")
                                    .concat(app)
                                    .concat("/")
                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck());

                    try {
                        JSONArray scriptsArray = new JSONArray(readJson);
                        // Each entry's name_check is split at its last dot into file name and
                        // extension. For example, "heart_02.png" gives "heart_02" and "png". The
                        // image at link is saved under
                        // downloaded_categories/<app>/section_<n>/<category name_check> with that
                        // name and extension. Every name_check is expected to contain a dot, since
                        // the split depends on it.
                        for (int n = 0; n < scriptsArray.length(); n++) {
                            String name = scriptsArray.getJSONObject(n).getString("name_check").substring(0, scriptsArray.getJSONObject(n).getString("name_check").lastIndexOf("."));
                            String extension = scriptsArray.getJSONObject(n).getString("name_check")
                                    .substring(scriptsArray.getJSONObject(n).getString("name_check").lastIndexOf(".") + 1);
                            DownloadFileInternal.download(StickerActivity.this, scriptsArray.getJSONObject(n).getString("link"),
                                    "downloaded_categories"
                                            .concat("/")
                                            .concat(app)
                                            .concat("/")
                                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())).concat("/").concat(categories.get(position).getNameCheck())),
                                    name, extension, null);

                        }
                        // Set only after every entry has been handled. A parse error part-way
                        // leaves it false, even though the images fetched before the error are
                        // already on disk.
                        downloaded[0] = true;
                    } catch (JSONException e) {
                        // A malformed script stops the remaining image downloads, and the category
                        // stays locked.
                        e.printStackTrace();
                    }


                })
                .setOnPostExecuteListener(() -> {
                    // Without a completely read script, nothing below runs: the row, the panels
                    // and the database stay as they were.
                    if (!downloaded[0])
                        return;

                    // The unlock record is keyed by category id, section and application. The
                    // category click listener reads these same three values through
                    // checkIfCatUnlocked before it opens the strip.
                    dbHelper.writeCategoryUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());

                    // The row view passed in is the adapter's item view, so its info and download
                    // controls give way to the trash controls at once.
                    ImageView infoBtn = view.findViewById(R.id.info);
                    TextView catInfo = view.findViewById(R.id.info_text);
                    ImageView downloadBtn = view.findViewById(R.id.download_btn);
                    TextView catDownload = view.findViewById(R.id.download_text);
                    ImageView trashBtn = view.findViewById(R.id.trash_btn);
                    TextView catDelete = view.findViewById(R.id.trash_text);
                    infoBtn.setVisibility(View.GONE);
                    catInfo.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.GONE);
                    catDownload.setVisibility(View.GONE);
                    trashBtn.setVisibility(View.VISIBLE);
                    catDelete.setVisibility(View.VISIBLE);
                    // From here the list panels give way to the editor. The footer and divider
                    // appear, the current list panel and the native ad are hidden, and the
                    // stickers menu opens. loadStickersAdapter repeats most of these steps once it
                    // has built the strip.
                    footer.setVisibility(View.VISIBLE);
                    menuDividerSticker.setVisibility(View.VISIBLE);
                    tempLinear.setVisibility(View.GONE);
                    templateView.setVisibility(View.GONE);
                    stickers_categories.setImageResource(R.drawable.stickers_normal);
                    clicked=false;

                    stickers_menu.setVisibility(View.VISIBLE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);

                    // 4 = stickers, 8 = face stickers
                    if(Global.getChosenApplication()==4) {
                        textTitle.setText(getString(R.string.select_sticker_picture));
                        Log.d("StickerActivityState", "Uslov 1");
                    }else if(Global.getChosenApplication()==8) {
                        textTitle.setText(getString(R.string.select_face_sticker_picture));
                        Log.d("StickerActivityState", "Uslov 2");
                    }

                    btn_save.setImageResource(R.drawable.next_selector);
                    btn_save.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    // The local save_text holds R.id.btn_more_text, the label under btn_cancel,
                    // and next_text holds R.id.save_text, the label under btn_save.
                    TextView save_text = findViewById(R.id.btn_more_text);
                    save_text.setVisibility(View.VISIBLE);
                    TextView next_text = findViewById(R.id.save_text);
                    next_text.setVisibility(View.VISIBLE);
                    categoryAdapter.notifyDataSetChanged();

                    // The category is recorded as seen and updated before the strip is built. The
                    // category click listener later checks checkUpdated against the same
                    // application, section and category ids.
                    dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    loadStickersAdapter();
                })
                .build().start();
    }

    DbHelper dbHelper;

    /**
     * Builds the horizontal sticker strip for Global.getChosenCategory(). It looks the category up
     * by id in the section's categories script, uses its name_check to pick the category script,
     * and turns that script's entries into Sticker models. Tapping a sticker loads its downloaded
     * image into the PhotoSortrView. The screen then switches from the list panels to the editor.
     * Callers must set the chosen section and category before calling this.
     */
    private void loadStickersAdapter() {
        String categoryNameCheck = "";

        String jsonStickerCategories = ReadFromJsonInternal.asString(this, "scripts"
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");

        try {
            JSONArray categoryArray = new JSONArray(jsonStickerCategories);
            // Linear scan; the first entry whose id equals the chosen category supplies the name,
            // and the loop stops there.
            for (int i = 0; i < categoryArray.length(); i++) {
                if (Global.getChosenCategory() == categoryArray.getJSONObject(i).getInt("id")) {
                    categoryNameCheck = categoryArray.getJSONObject(i).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            // A parse error can only occur before a match is found, so categoryNameCheck keeps its
            // initial value in that case.
            e.printStackTrace();
        }

        String jsonStickers = ReadFromJsonInternal.asString(this, "scripts"
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), categoryNameCheck);

        ArrayList<Sticker> stickersModels = new ArrayList<>();

        try {
            JSONArray stickerArray = new JSONArray(jsonStickers);

            // Stickers are added one at a time, so a bad entry ends the loop but keeps the
            // stickers parsed before it in the strip.
            for (int i = 0; i < stickerArray.length(); i++) {

                stickersModels.add(new Sticker(
                        stickerArray.getJSONObject(i).getInt("id"),
                        stickerArray.getJSONObject(i).getString("name"),
                        stickerArray.getJSONObject(i).getString("link"),
                        stickerArray.getJSONObject(i).getString("name_check"),
                        stickerArray.getJSONObject(i).getString("layout_mode"),
                        stickerArray.getJSONObject(i).getString("preview")));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a new adapter and layout manager, which replace whatever the
        // RecyclerView showed for an earlier category.
        LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(StickerActivity.this, RecyclerView.HORIZONTAL, false);
        RecyclerView stickersList = findViewById(R.id.stickersList);
        StickersAdapter stickersAdapter = new StickersAdapter(stickersModels,context,iv_new,pStickerView,categoryNameCheck);
        stickersAdapter.setOnItemClickListener((view, position) -> {

            // On the first tap of a new item, its new flag is cleared in the database.
            // notifyDataSetChanged then rebinds the strip so the rows reflect the database state.
            if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), stickersModels.get(position).getId())){
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), stickersModels.get(position).getId());
            }

            stickersAdapter.notifyDataSetChanged();

            // The image path points into the same downloaded_categories/<app>/section_<n> tree
            // that downloadCategory writes to. StickersAdapter.getCat() gives the folder and the
            // sticker's name_check gives the file name.
            String stickerImageSrc = context.getFilesDir().getAbsolutePath()
                    .concat("/")
                    .concat("downloaded_categories")
                    .concat("/")
                    .concat(app)
                    .concat("/")
                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                    .concat("/")
                    .concat(StickersAdapter.getCat())
                    .concat("/")
                    .concat(stickersModels.get(position).getNameCheck());
            // Picasso decodes the file in the background. Only a successful load hands the bitmap
            // to pStickerView.loadImages, and a failed load is dropped without any message.
            Picasso.get()
                    .load(new File(stickerImageSrc))
                    .placeholder(R.drawable.app_loading)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            pStickerView.loadImages(context, bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

        });

        // runOnUiThread runs the block at once when already on the main thread and otherwise
        // queues it there, so this method is safe to call from either thread.
        runOnUiThread(() -> {
            stickersList.setAdapter(stickersAdapter);
            stickersList.setLayoutManager(stickersLayoutManager);

            stickers_categories.setImageResource(R.drawable.stickers_normal);
            clicked = false;
            if(Global.getChosenApplication()==4) {
                textTitle.setText(getString(R.string.select_sticker_picture));
                Log.d("StickerActivityState", "Uslov 3");
            }else if(Global.getChosenApplication()==8) {
                textTitle.setText(getString(R.string.select_face_sticker_picture));
                Log.d("StickerActivityState", "Uslov 4");
            }
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setImageResource(R.drawable.next_selector);
            btn_cancel.setVisibility(View.VISIBLE);

            TextView save_text = findViewById(R.id.btn_more_text);
            save_text.setVisibility(View.VISIBLE);
            TextView next_text = findViewById(R.id.save_text);
            next_text.setVisibility(View.VISIBLE);

            tempLinear.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            menuDividerSticker.setVisibility(View.VISIBLE);

            stickers_menu.setVisibility(View.VISIBLE);
            stickers_menu_btn.setEnabled(true);
            stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);

            // btn_cancel now offers exit. Because tempLinear was hidden just above, its click
            // handler takes the else branch and shows the exit dialog.
            btn_cancel.setImageResource(R.drawable.exit_selector);
            save_text.setText(R.string.exit);

        });
    }


    /**
     * Sets up the window, picks app from the chosen application, wires the views and listeners,
     * starts the ads, reads the sections script and shows the photo to edit. setSkin runs last
     * because it needs background, tempLinear, main_category, the header layout and the title, all
     * assigned earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this call and the
        // fullscreen flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        dbHelper = new DbHelper(this);

        // Chosen application id selects the scripts folder
        switch (Global.getChosenApplication()) {
            case 4:
                app = "stickers";
                break;
            case 2:
                app = "borders";
                break;
            case 1:
                app = "frames";
                break;
            case 5:
                app = "backgrounds";
                break;
            case 3:
                app = "montages";
                break;
            case 8:
                app = "face_stickers";
                break;
        }

        mainActivity = findViewById(R.id.activitylayout);
        mainActivity.post(() -> getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)); // block touches while the screen settles

        // The 1200 ms delay counts from this point in onCreate, not from when the posted block
        // runs. Touches therefore come back about 1.2 seconds after the screen is created.
        new Handler().postDelayed(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE), 1200); // allow touches again



        main_category = findViewById(R.id.main_category);
        main_section = findViewById(R.id.main_section);
        // The sections panel is current at start. startCategory moves tempLinear to main_category,
        // and the back paths move it to main_section again.
        tempLinear=main_section;
        main_section.setVisibility(View.VISIBLE);
        context = this;
        activity = this;
        // Relies on the application object being a Global; any other application class makes this
        // cast throw ClassCastException.
        m_global = (Global) this.getApplicationContext();
        stickers_menu = findViewById(R.id.stickers_menu);
        btn_stickers_menu = findViewById(R.id.stickers_menu_btn);
        menuDividerSticker = findViewById(R.id.menuDividerSticker);
        stickers_menu_btn = findViewById(R.id.stickers_menu_btn);
        stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
        stickers_rotate = findViewById(R.id.stickers_rotate);
        orientation = findViewById(R.id.orientation);
        left_rotation = findViewById(R.id.left_rotation);
        right_rotation = findViewById(R.id.right_rotation);
        flip_horizontal = findViewById(R.id.flip_horizontal);
        // The flip buttons and their labels stay hidden on this screen, and this class sets no
        // click listener on them.
        flip_horizontal.setVisibility(View.GONE);
        TextView horizontal_text = findViewById(R.id.horizontal_text);
        horizontal_text.setVisibility(View.GONE);
        flip_vertical = findViewById(R.id.flip_vertical);
        flip_vertical.setVisibility(View.GONE);
        TextView vertical_text = findViewById(R.id.vertical_text);
        vertical_text.setVisibility(View.GONE);

        // loadAds, setListeners and nativeAds run before footer and templateView are looked up.
        // The native ad callbacks look up the template view themselves, so they do not depend on
        // that field.
        loadAds();
        setListeners();
        nativeAds();

        SharedPreferences prefs = getSharedPreferences("skin", Context.MODE_PRIVATE);
        gSkinColor = prefs.getString("color", "default");

        background = findViewById(R.id.editor);
        footer = findViewById(R.id.main_horizontal_list_cluster);
        constraintLayout=findViewById(R.id.header_option);
        templateView = findViewById(R.id.native_main_bottom);

        // IronSource is initialized twice: first with only the app key, then with the
        // rewarded-video ad unit that setListeners listens to. onResume and onPause pass lifecycle
        // events on to it below.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);


        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        if(Global.getChosenApplication()==4) {
            textTitle.setText(getString(R.string.select_sticker_activity));
            Log.d("StickerActivityState", "Uslov 5");
        }else if(Global.getChosenApplication()==8) {
            textTitle.setText(getString(R.string.select_face_sticker_activity));
            Log.d("StickerActivityState", "Uslov 6");
        }

        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);
        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);
        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);
        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);


        stickers = new ArrayList<>();

        stickers_categories = findViewById(R.id.stickers_categories);

        // Reads scripts/<app>/sections, which this class never downloads itself. Only entries with
        // show set to true are kept, and a parse error keeps the entries read before it.
        String jsonSections = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app), "sections");
        sections = new ArrayList<>();
        try {
            JSONArray sectionsArray = new JSONArray(jsonSections);
            for (int i = 0; i < sectionsArray.length(); i++) {
                if (sectionsArray.getJSONObject(i).getBoolean("show")) {
                    sections.add(new Section(
                            sectionsArray.getJSONObject(i).getInt("id"),
                            sectionsArray.getJSONObject(i).getString("name"),
                            sectionsArray.getJSONObject(i).getString("name_check"),
                            sectionsArray.getJSONObject(i).getInt("number"),
                            sectionsArray.getJSONObject(i).getString("link"),
                            sectionsArray.getJSONObject(i).getString("icon_img"),
                            sectionsArray.getJSONObject(i).getString("package_link")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.sections_stickers);
        SectionAdapter adapter = new SectionAdapter(sections, this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL
        );
        recyclerView.addItemDecoration(divider);
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider);
        divider.setDrawable(dividerDrawable);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnSectionClickListeners((view, pos) -> {
            gPosition = pos;
            // A section id of -1 does not load categories; instead it opens that section's package
            // link through Utils.openRateAd.
            if (sections.get(pos).getSectionId() == -1) {
                Utils.openRateAd(context, sections.get(pos).getPackageLink());
            } else {
                application = app;
                if (application.equals("stickers")) {
                    app = "stickers";
                } else if (application.equals("face_stickers")) {
                    app = "face_stickers";
                }

                // every fifth section click shows an interstitial first
                int count = PreferencesHelper.read(getApplicationContext(), app, "int", "click", 1);
                if (count == 5) {
                    showAds();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", 1);
                } else {
                    startCategory();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", ++count);
                }
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        btn_save.setImageResource(R.drawable.next_selector);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pStickerView.deseletAllImages();
                Bitmap bitmap = Utils.loadBitmapFromView(relativeWrap, relativeWrap.getWidth(), relativeWrap.getHeight());
                MySingleton.bitmapPhoto.add(bitmap);
                m_global.setSelectedPicture(bitmap);
                String path_new = Utils.saveTempBitmap(bitmap, StickerActivity.this);
                m_global.setIsSelectedPictureEdited(false);
                m_global.setSelectedPicturePath("file://" + path_new);
                m_global.setSelectedPicture(bitmap);
                nextBtnClicked();
            }
        });

        btn_cancel = findViewById(R.id.btn_more);
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setImageResource(R.drawable.exit_selector);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the category panel is showing, this button steps back to sections and
                // hides itself and its label. In every other state it asks before leaving the
                // screen.
                if (tempLinear.equals(main_category) && tempLinear.getVisibility() == View.VISIBLE) {
                    tempLinear.setVisibility(View.GONE);
                    tempLinear = main_section;
                    tempLinear.setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_more_text).setVisibility(View.INVISIBLE);
                    btn_cancel.setVisibility(View.INVISIBLE);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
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
                            dialog.dismiss();

                            // Only CHOOSE_ACTIVITY and START lead to another screen. For any other
                            // origin the dialog just closes and this screen stays.
                            switch (Global.getStickersFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(StickerActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // The stickers menu and the orientation panel are kept mutually exclusive: toggling the
        // menu always closes the orientation panel and resets the rotate icon, and the rotate
        // button does the reverse.
        stickers_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickers_menu.getVisibility() == View.VISIBLE) {
                    stickers_menu.setVisibility(View.GONE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
                } else {
                    stickers_menu.setVisibility(View.VISIBLE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
                }
                orientation.setVisibility(View.GONE);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
            }
        });
        iv_new = findViewById(R.id.iv_1);
        title = findViewById(R.id.header);
        imgPreview = findViewById(R.id.img_preview);

        btn_remove_sticker = findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        wrap = findViewById(R.id.wrap);
        relativeWrap = findViewById(R.id.relativeWrap);

        stickers_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orientation.getVisibility() == View.VISIBLE) {
                    orientation.setVisibility(View.GONE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                } else {
                    orientation.setVisibility(View.VISIBLE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_pressed);
                }
                stickers_menu.setVisibility(View.GONE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
            }
        });

        left_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Angles are not wrapped. Three taps on left_rotation from 0 give 270, and a
                // fourth gives 360; the right button subtracts 90 the same way. RotateLayout draws
                // the rotated content.
                int angle = wrap.getAngle();
                wrap.setAngle(angle + 90);
            }
        });

        right_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int angle = wrap.getAngle();
                wrap.setAngle(angle - 90);
            }
        });
        scroll = findViewById(R.id.sticker_tollbar);


        // Shows the current list panel and the native ad over the editor, and hides the footer,
        // the divider, the menu and the orientation panel. btn_save becomes the info icon, and
        // btn_cancel becomes a back button labelled with the sections string. clicked then tells
        // onBackPressed that the lists sit over the editor.
        stickers_categories.setOnClickListener(
                v -> {



                    if(Global.getChosenApplication()==4) {
                        textTitle.setText(getString(R.string.select_sticker_activity));
                        Log.d("StickerActivityState", "Uslov 7");
                    }else if(Global.getChosenApplication()==8) {
                        textTitle.setText(getString(R.string.select_face_sticker_activity));
                        Log.d("StickerActivityState", "Uslov 8");
                    }
                    tempLinear.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.VISIBLE);
                    menuDividerSticker.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    orientation.setVisibility(View.GONE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);

                    stickers_categories.setImageResource(R.drawable.stickers_pressed);
                    stickers_menu.setVisibility(View.GONE);

                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
                    btn_save.setVisibility(View.VISIBLE);
                    btn_save.setImageResource(R.mipmap.info_blanco);

                    // save_text here is onCreate's local for R.id.save_text, the label under
                    // btn_save.
                    save_text.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.setImageResource(R.drawable.back_selector);
                    btn_more_text.setVisibility(View.VISIBLE);
                    btn_more_text.setText(R.string.sections);
                    clicked=true;
                }
        );

        // Clears the stickers placed on the sticker view; the photo underneath is not touched.
        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pStickerView.unloadImages();
            }
        });

        // pStickerView is looked up after the listeners that use it are registered. Those
        // listeners run only on later taps, by which time the field is set.
        pStickerView = findViewById(R.id.photoSorterStickerView);

        // The photo comes, in order of preference, from the edited picture path, then from
        // MySingleton.bitmapPhoto at tempIndex when a submenu was chosen, and otherwise from the
        // selected picture path.
        if (m_global.getIsSelectedPictureEdited()) {
            Picasso.get().load(m_global.getEditedPicturePath()).placeholder(R.drawable.app_loading).into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 1 sticker activity");
        } else if(MySingleton.isSubMenuChoosen){
            Log.d("ChooseActivityLifecycle", "Submenu choosen");
            iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
        }
        else {
            Picasso.get().load(m_global.getSelectedPicturePath()).placeholder(R.drawable.app_loading).into(iv_new);
            Log.d("ChooseActivityLifecycle", "Gallery choosen");

        }
        setSkin(gSkinColor);
        // With no visible section, the only way on is a non-cancelable dialog whose OK opens
        // ChooseActivity and finishes this screen.
        if (sections.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.no_access));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(StickerActivity.this,ChooseActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();

        }

    }



    /**
     * Subscribers go straight on. Everyone else sees, in order of preference, the AdMob next
     * interstitial if it has loaded, then an IronSource interstitial if one is ready, and
     * otherwise goes straight on. Both ads' close callbacks lead to goNext, the IronSource one
     * because nextPressed is now true.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else {
            if (interstitialAdsNext.isLoaded()) {
                interstitialAdsNext.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }else {
                    goNext();
                }
            }
        }


    }

    /**
     * Clears isSubMenuChoosen, so the next StickerActivity loads its photo from a Global path
     * instead of MySingleton.bitmapPhoto.
     */
    private void goNext() {
        Intent intent = new Intent(this, ChooseActivity.class);
        startActivity(intent);
        MySingleton.isSubMenuChoosen = false;
        finish();
    }

    /**
     * Makes sections[gPosition] the chosen section and switches the header buttons to back and
     * info. It then downloads that section's categories script in the background and, once that
     * finishes, shows the category panel built from it. gPosition must already be set by a section
     * click; the ad close callbacks call this later with the same value.
     */
    private void startCategory() {
        Global.setChosenSection(sections.get(gPosition).getSectionId());
        runOnUiThread(() -> {

            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setImageResource(R.drawable.back_selector);
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setImageResource(R.mipmap.info_blanco);
            TextView back_text = findViewById(R.id.btn_more_text);
            back_text.setVisibility(View.VISIBLE);
            back_text.setText(R.string.sections);

            // The Async task is built inside runOnUiThread, so it is started from the main thread
            // even when this method is called from an ad callback.
            new Async.Builder(StickerActivity.this)
                    .setOnPreExecuteListener(() -> {

                    })
                    .setOnDoInBackgroundListener(() -> {

                        // Saves the script under the name categories with type json in
                        // scripts/<app>/section_<id>. The post step reads it back through
                        // Global.getChosenSection(), which was set to the same id just above.
                        DownloadFileInternal.download(StickerActivity.this, sections.get(gPosition).getLink(), "scripts"
                                        .concat("/")
                                        .concat(app)
                                        .concat("/")
                                        .concat("section".concat("_").concat(String.valueOf(sections.get(gPosition).getSectionId()))),
                                "categories", "json", null);

                    })
                    .setOnPostExecuteListener(() -> {

                        tempLinear.setVisibility(View.GONE);
                        tempLinear = main_category;
                        tempLinear.setVisibility(View.VISIBLE);


                        String jsonStickerCategories = ReadFromJsonInternal.asString(this, "scripts"
                                        .concat("/")
                                        .concat(app)
                                        .concat("/")
                                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                "categories");

                        // categories is rebuilt on every section open. A new CategoryAdapter is
                        // created with it, and all four listeners are attached again.
                        categories = new ArrayList<>();


                        try {
                            JSONArray stickerCategoryArray = new JSONArray(jsonStickerCategories);

                            for (int i = 0; i < stickerCategoryArray.length(); i++) {
                                if (stickerCategoryArray.getJSONObject(i).getBoolean("show")) {
                                    categories.add(
                                            new Category(
                                                    stickerCategoryArray.getJSONObject(i).getInt("id"),
                                                    stickerCategoryArray.getJSONObject(i).getString("name"),
                                                    stickerCategoryArray.getJSONObject(i).getInt("number"),
                                                    stickerCategoryArray.getJSONObject(i).getString("layout_mode"),
                                                    stickerCategoryArray.getJSONObject(i).getString("icon_img"),
                                                    stickerCategoryArray.getJSONObject(i).getString("info_img"),
                                                    stickerCategoryArray.getJSONObject(i).getString("name_check"),
                                                    stickerCategoryArray.getJSONObject(i).getString("link")));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                        categoryAdapter = new CategoryAdapter(categories, this, dbHelper);


                        categoryAdapter.setOnItemClickListener((view, position) -> {

                            // Rows that the database does not list as unlocked only show the
                            // must_download toast; their strip is not opened.
                            if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication())) {

                                Global.setChosenCategory(categories.get(position).getId());

                                // refresh the category script and fetch newly added items first
                                if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                                    // The link column of each returned row is the image URL of an
                                    // item added since the category was downloaded.
                                    Cursor cursorUpdated = dbHelper.getNewItems(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());

                                    List<String> listUpdated = new ArrayList<>();

                                    while (cursorUpdated.moveToNext()) {
                                        listUpdated.add(cursorUpdated.getString(cursorUpdated.getColumnIndex("link")));
                                    }
                                    cursorUpdated.close();

                                    new Async.Builder(StickerActivity.this)
                                            .setOnPreExecuteListener(() -> {

                                            })
                                            .setOnDoInBackgroundListener(() -> {

                                                // Scans the categories script for this category's id
                                                // and downloads its category script again, so the
                                                // strip lists the new items. The loop stops at the
                                                // first match, and other categories are left alone.
                                                String readJson = ReadFromJsonInternal.asString(StickerActivity.this, "scripts"
                                                                .concat("/")
                                                                .concat(app)
                                                                .concat("/")
                                                                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                                        "categories");

                                                try {

                                                    JSONArray scriptsArray = new JSONArray(readJson);

                                                    for (int n = 0; n < scriptsArray.length(); n++) {

                                                        int id = scriptsArray.getJSONObject(n).getInt("id");

                                                        if (id == categories.get(position).getId()) {

                                                            DownloadFileInternal.download(StickerActivity.this, categories.get(position).getLink(),
                                                                    "scripts"
                                                                            .concat("/")
                                                                            .concat(app)
                                                                            .concat("/")
                                                                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                                                    categories.get(position).getNameCheck(), "json", null);

                                                            break;

                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // The file name is the text between the last slash
                                                // and the last dot of each link, and the extension
                                                // is always png. For example, .../pack/star_3.webp
                                                // is saved as star_3 with extension png in this
                                                // category's folder.
                                                for (String link : listUpdated) {
                                                    String name = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));
                                                    String extension = "png";
                                                    DownloadFileInternal.download(StickerActivity.this, link,
                                                            "downloaded_categories"
                                                                    .concat("/")
                                                                    .concat(app)
                                                                    .concat("/")
                                                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                                                    .concat("/")
                                                                    .concat(categories.get(position).getNameCheck()),
                                                            name, extension, null);
                                                }
                                            })
                                            .setOnPostExecuteListener(() -> {

                                                // writeUpdated runs only after all the downloads
                                                // have finished, and the strip is then built from
                                                // the refreshed script.
                                                categoryAdapter.notifyDataSetChanged();
                                                dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                                loadStickersAdapter();
                                            })
                                            .build().start();
                                } else {
                                    loadStickersAdapter();
                                }

                            } else {
                                Toast.makeText(context, getApplicationContext().getString(R.string.must_download), Toast.LENGTH_SHORT).show();
                            }

                        });

                        // With a connection, shows the category's info image in a dialog whose
                        // back key is consumed, so the dialog ends through the OK button that the
                        // timed thread reveals. Without a connection, shows the Wi-Fi prompt.
                        categoryAdapter.setOnPreviewClickListener((view, position) -> {

                            if ((IsInternetConnected.check(this))) {

                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.custom_dialog);
                                // Returning true for KEYCODE_BACK consumes both its press and its
                                // release, so the back key never reaches the dialog's default
                                // cancel.
                                dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                                final Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                                animation.setDuration(5500);
                                final TextView textLoading = dialog.findViewById(R.id.text_loading);
                                Typeface fontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

                                textLoading.setTypeface(fontFamily);
                                final ImageView loading = dialog.findViewById(R.id.proba);
                                final ImageView okbtn = dialog.findViewById(R.id.okBtn);
                                okbtn.setVisibility(View.GONE);
                                final ImageView scroll = dialog.findViewById(R.id.scroll);
                                // NO_STORE keeps Picasso from writing the info image to its disk
                                // cache.
                                Picasso.get()
                                        .load(categories.get(position).getInfoImage())
                                        .networkPolicy(NetworkPolicy.NO_STORE)
                                        .placeholder(R.drawable.app_loading)
                                        .into(scroll);

                                // show the loading spinner briefly, then reveal the info image
                                Thread thread = new Thread() {
                                    // Timeline: one second with nothing shown, then the spinner
                                    // and its text for two seconds, then the info image and the OK
                                    // button. View changes are posted to the main thread, as
                                    // this thread is not it.
                                    public void run() {
                                        try {
                                            sleep(1000);
                                        } catch (Exception e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loading.setVisibility(View.VISIBLE);
                                                textLoading.setVisibility(View.VISIBLE);
                                                loading.startAnimation(animation);
                                            }
                                        });
                                        try {

                                            sleep(2000);

                                        } catch (Exception e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loading.clearAnimation();
                                                loading.setVisibility(View.GONE);
                                                textLoading.setVisibility(View.GONE);
                                            }
                                        });

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                scroll.setVisibility(View.VISIBLE);
                                                okbtn.setVisibility(View.VISIBLE);
                                                okbtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        });

                                    }
                                };
                                thread.start();

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            } else {
                                // The Wi-Fi prompt follows the skin. The default skin keeps the
                                // layout's text colour, and every other named skin switches the
                                // message to white.
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.turnofwifi_preview);
                                ImageView turn_wifi_preview = dialog.findViewById(R.id.turn_wifi);
                                TextView wifi_message = dialog.findViewById(R.id.message);
                                RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                                switch (gSkinColor) {
                                    case "default":
                                    default:
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "orange":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_6);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_7);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "blue":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_2);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_4);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_3);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_9);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_5);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_8);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_10);
                                        wifi_message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                }


                                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

                                wifi_message.setTypeface(font);

                                turn_wifi_preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the system Wi-Fi settings and cancels the prompt,
                                        // so the user comes back to the category list.
                                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(i);
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }
                        });

                        // Asks for confirmation in the exit_dialog layout, with its texts replaced
                        // by the delete wording.
                        categoryAdapter.setOnDeleteClickListener((view, position) -> {
                            ImageView deleteButton = view.findViewById(R.id.trash_btn);
                            TextView deleteText = view.findViewById(R.id.trash_text);
                            ImageView infoButton = view.findViewById(R.id.info);
                            TextView infoText = view.findViewById(R.id.info_text);
                            ImageView downloadButton = view.findViewById(R.id.download_btn);
                            TextView downloadText = view.findViewById(R.id.download_text);

                            final Dialog dialogDelete = new Dialog(context, R.style.Theme_Transparent);
                            dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogDelete.setContentView(R.layout.exit_dialog);
                            TextView content = dialogDelete.findViewById(R.id.main_text);
                            TextView no = dialogDelete.findViewById(R.id.no);
                            TextView yes = dialogDelete.findViewById(R.id.yes);

                            content.setText(R.string.delete_dialog);
                            no.setText(R.string.no);
                            yes.setText(R.string.yes);

                            no.setOnClickListener(v -> dialogDelete.dismiss());
                            // Steps in order: lock the category in the database, switch the row
                            // back to download and info, then remove the image files. The category
                            // script under scripts remains, so only a new download unlocks the
                            // category again.
                            yes.setOnClickListener(v -> {
                                dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                                deleteButton.setVisibility(View.GONE);
                                deleteText.setVisibility(View.GONE);
                                downloadButton.setVisibility(View.VISIBLE);
                                downloadText.setVisibility(View.VISIBLE);
                                infoButton.setVisibility(View.VISIBLE);
                                infoText.setVisibility(View.VISIBLE);

                                deleteDir(position);
                                dialogDelete.dismiss();
                            });
                            dialogDelete.show();
                            dialogDelete.getWindow().getAttributes().dimAmount = 0.7f;
                            dialogDelete.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        });

                        categoryAdapter.setOnDownloadClickListener((view, position) -> {

                            // The chosen category and the row are recorded before any dialog or ad
                            // is shown. downloadCategory and loadStickersAdapter read them later,
                            // possibly from the rewarded-video close callback.
                            Global.setChosenCategory(categories.get(position).getId());
                            viewGlobal = view;
                            positionGlobal = position;
                            // download builds dialogs, so it is posted to the main thread.
                            if ((IsInternetConnected.check(StickerActivity.this))) {
                                runOnUiThread(() -> download(view, position, gSkinColor));

                            } else {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.turnofwifi);
                                ImageView wifi = dialog.findViewById(R.id.turn_wifi);
                                TextView wifi_msg = dialog.findViewById(R.id.message);
                                RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                                switch (gSkinColor) {
                                    case "default":
                                    default:
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "orange":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_6);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_7);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "blue":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_2);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_4);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_3);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_9);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_5);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_8);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        background_dialog.setBackgroundResource(R.drawable.app_bg_2_10);
                                        wifi_msg.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                }


                                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

                                wifi_msg.setTypeface(tf);

                                wifi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(i);
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }

                        });


                        RecyclerView recyclerCategory = findViewById(R.id.categories_stickers);
                        recyclerCategory.setAdapter(categoryAdapter);
                        recyclerCategory.setLayoutManager(layoutManager);
                        // If no category is visible after filtering, a non-cancelable dialog
                        // appears whose OK returns to the sections panel.
                        if (categories.size() <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StickerActivity.this);
                            builder.setMessage(getResources().getString(R.string.no_access));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    tempLinear.setVisibility(View.GONE);
                                    tempLinear = main_section;
                                    tempLinear.setVisibility(View.VISIBLE);
                                }
                            });
                            builder.setCancelable(false);
                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    })
                    .build().start();

        });
    }

    /**
     * The section-open counterpart of nextBtnClicked. Subscribers open the category at once.
     * Others see the AdMob section interstitial if it has loaded, or else an IronSource one, and
     * those ads' close callbacks then call startCategory; with no ad ready, the category opens
     * directly.
     */
    private void showAds() {
        if (CheckIfSubscribed.check(this)) {
            startCategory();
        } else {
            if (interstitialAd_sticker.isLoaded()) {
                interstitialAd_sticker.show();
            }else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    startCategory();
                }
            }
        }

    }

    /**
     * Applies the skin to the editor background, the current list panel, the category panel, the
     * header and the title colour. Cyan and yellow use black title text, every other skin white,
     * and unknown names fall through to the default. onCreate calls it once while tempLinear is
     * main_section, so both list panels receive the skin.
     */
    public void setSkin(String color) {
        switch (color) {
            case "orange":
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_6);
                main_category.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_7);
                main_category.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_2);
                main_category.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_4);
                main_category.setBackgroundResource(R.drawable.app_bg_2_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_3);
                main_category.setBackgroundResource(R.drawable.app_bg_2_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_9);
                main_category.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_5);
                main_category.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                background.setBackgroundResource(R.drawable.app_bg_2_8);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_8);
                main_category.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                background.setBackgroundResource(R.drawable.app_bg_2_10);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_10);
                main_category.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
            default:
                background.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2);
                main_category.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Never calls super, so the back key only leaves the screen through a confirm dialog. With
     * clicked set, the category panel steps back to sections, and any other panel asks with
     * stickers_dialog. Without it, a visible sections panel asks with stickers_dialog, a visible
     * category panel steps back, and the editor asks with exit_dialog.
     */
    @Override
    public void onBackPressed() {
        if(clicked) {
            // Visibility is not checked in this branch, because clicked already means the lists
            // are shown over the editor.
            if (tempLinear.equals(main_category)) {
                tempLinear.setVisibility(View.GONE);
                tempLinear = main_section;
                tempLinear.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.INVISIBLE);
                TextView save_text = findViewById(R.id.btn_more_text);
                save_text.setVisibility(View.INVISIBLE);

                if(Global.getChosenApplication()==4) {
                    textTitle.setText(getString(R.string.select_sticker_activity));
                    Log.d("StickerActivityState", "Uslov 9");
                }else if(Global.getChosenApplication()==8) {
                    textTitle.setText(getString(R.string.select_face_sticker_activity));
                    Log.d("StickerActivityState", "Uslov 10");
                }
            } else {
                // clicked stays true after stepping back to sections, so a second back press in
                // this state reaches this leave dialog.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.stickers_dialog);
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
                        dialog.dismiss();


                                    switch (Global.getStickersFrom()) {
                                        case CHOOSE_ACTIVITY:
                                            Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
                                            startActivity(intent);
                                            finish();
                                            break;
                                        case START:
                                            intent = new Intent(StickerActivity.this, StartActivity.class);
                                            startActivity(intent);
                                            finish();
                                            break;
                                    }

                    }
                });
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }else if (tempLinear.equals(main_section) && tempLinear.getVisibility() == View.VISIBLE) {

            // Reached when the sections panel is shown first and no sticker strip has been opened
            // yet.
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.stickers_dialog);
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
                    dialog.dismiss();

                        switch (Global.getStickersFrom()) {
                            case CHOOSE_ACTIVITY:
                                Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case START:
                                intent = new Intent(StickerActivity.this, StartActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                    }
                }
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        } else if (tempLinear.equals(main_category) && tempLinear.getVisibility() == View.VISIBLE) {
            tempLinear.setVisibility(View.GONE);
            tempLinear = main_section;
            tempLinear.setVisibility(View.VISIBLE);
            // Unlike the clicked branch, the label is GONE rather than INVISIBLE here, and the
            // title text is left as it was.
            btn_cancel.setVisibility(View.INVISIBLE);
            TextView save_text = findViewById(R.id.btn_more_text);
            save_text.setVisibility(View.GONE);


        } else {
            // Reached from the editor, where tempLinear is hidden and clicked is false.
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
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
                    dialog.dismiss();


                            switch (Global.getStickersFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(StickerActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;

                    }


                }
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors the registrations made in onStart. unregisterReceiver throws when the receiver
        // is not registered, so the two methods must stay paired.
        ReceiverHelper.unregisterReceiver(context);
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ReceiverHelper.registerReceiver(context);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
        // state at once. With Wi-Fi on, loadAds and initAds therefore run again on every onStart.
        registerReceiver(wifiStateReceiver, filter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // IronSource needs the activity's resume and pause events to manage its ads.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Shows the lost-internet dialog once if a flag asks for it, then loads a native ad into the
     * bottom template view unless the banner controls or a subscription rule it out.
     */
    private void nativeAds() {

        Context applicationContext = getApplicationContext();
        // The flag is reset right after the dialog is shown, so the dialog appears once per lost
        // connection.
        Boolean check = PreferencesHelper.read(applicationContext, "after_lost_internet", "boolean", "has_lost_internet", false);
        if (check) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }
        // Initialization is not waited for; the ad loader below is built straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String adUnitId = "";

        String loaded;
        Boolean isBottom = false;
        // Reads the "bottom check" flag from the controls/banner script. A parse failure leaves
        // isBottom false.
        loaded = ReadFromJsonInternal.asString(context, "controls", "banner");
        try {
            JSONObject object = new JSONObject(loaded);
            isBottom = object.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The unit id is taken from admob_native only when bottom check is false and the user is
        // not subscribed.
        if (isBottom) {
            adUnitId = "";
        } else {
            adUnitId = context.getResources().getString(R.string.admob_native);

        }
        boolean isSubscribed = CheckIfSubscribed.check(this);
        if (isSubscribed) {
            adUnitId = "";
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // On load, the ad fills the template view and makes it visible. The view is looked up
        // again here instead of using the field.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);

                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
            }
        }).withAdListener(new AdListener() {
            // A failed load hides the template view so no empty ad area is shown.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * interstitialAd_sticker stands before opening a section, and interstitialAdsNext before
     * leaving with the edited picture. loadAds replaces these objects each time it runs.
     */
    InterstitialAd interstitialAd_sticker,interstitialAdsBack,interstitialAdsNext;

    /**
     * Starts the rewarded ad load, an IronSource interstitial load and two AdMob interstitial
     * loads. Each AdMob interstitial loads again when closed and then continues the flow it
     * interrupted. The IronSource listener does the same, using nextPressed to choose which flow
     * to continue.
     */
    private void loadAds() {

            loadRewardedAd();

            IronSource.loadInterstitial();
            int stickersSectionAd = 0;
            // The section interstitial unit depends on the chosen application, 4 or 8, the same
            // ids that set the titles.
            if (Global.getChosenApplication() == 4) {
                stickersSectionAd = R.string.admob_interstitial_section_stickers;
            } else if (Global.getChosenApplication() == 8) {
                stickersSectionAd = R.string.admob_interstitial_section_face_stickers;
            }
            interstitialAd_sticker = new InterstitialAd(getApplicationContext());
            interstitialAd_sticker.setAdUnitId(getResources().getString(stickersSectionAd));
            interstitialAd_sticker.loadAd(new AdRequest.Builder().build());
            interstitialAd_sticker.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd_sticker.loadAd(new AdRequest.Builder().build());
                    startCategory();
                }
            });

        // The next interstitial unit is chosen from the same two application ids.
        int nextAd = 0;

        if (Global.getChosenApplication() == 4) {
            nextAd = R.string.admob_interstitial_23;
        } else if (Global.getChosenApplication() == 8) {
            nextAd = R.string.admob_interstitial_24;
        }

        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(nextAd));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
            }
        });

            // One IronSource listener serves both flows. Only the close event acts: it requests a
            // new interstitial and then continues.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                // nextPressed is true only after the save button, so a close after the section ad
                // opens the category instead of leaving.
                @Override
                public void onInterstitialAdClosed() {
                    IronSource.loadInterstitial();
                    if (nextPressed) {
                        goNext();
                    } else {
                        startCategory();
                    }
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
        }

    /**
     * Requests one more IronSource interstitial; the Wi-Fi receiver calls this right after
     * loadAds.
     */
    private void initAds() {
        IronSource.loadInterstitial();
    }

    /**
     * Creates and loads an AdMob rewarded ad into rewardedAd. A failed load is only logged, under
     * the tag testiranje.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                Log.d("testiranje", "onRewardedAdFailedToLoad: "+loadAdError );
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }


    /**
     * Registers the IronSource rewarded-video listener. The reward callback sets isRewardedIron,
     * and the close callback uses it to decide whether downloadCategory runs for the row saved in
     * viewGlobal and positionGlobal.
     */
    private void setListeners() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            // The category is downloaded only after a reward has come in; closing the video before
            // that leaves it locked.
            @Override
            public void onRewardedVideoAdClosed() {
                if (isRewardedIron) {
                    // downloadCategory changes views later, so it is started through
                    // runOnUiThread.
                    runOnUiThread(
                            new Runnable() {
                                public void run() {
                                    downloadCategory(viewGlobal, positionGlobal);
                                }
                            });
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            // Called when IronSource grants the reward, before or independently of the close
            // callback that checks this flag.
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewardedIron = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
    }

}
