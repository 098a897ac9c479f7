/*
 * Shows the category list for the chosen application and section, read from a categories JSON
 * stored in app files, and handles opening, previewing, downloading and deleting each category.
 * onCreate maps Global's application number to the folder name kept in app, then builds the ad
 * loaders, the header, the list and its four click handlers. Every file path built here has the
 * form scripts or downloaded_categories, then app, then section_<n>. Tapping an unlocked row may
 * first fetch new files when dbHelper.checkUpdated is true, then opens FrameActivity. The download
 * button passes through download, which calls downloadCategory at once for subscribers or shows an
 * unlock dialog, and downloadCategory fetches the files and records the unlock. viewGlobal and
 * positionGlobal carry the chosen row to callbacks that get no row of their own, and onStart and
 * onStop register and unregister the same two receivers.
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
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.adapters.Category;
import com.garnorix.photoeditor.adapters.CategoryAdapter;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.receivers.ReceiverHelper;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.IsInternetConnected;
import com.garnorix.photoeditor.util.RVPositionHelper;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;
import com.garnorix.photoeditor.util.StartBilling;
import com.garnorix.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private static ArrayList<String> urlsToCategories;
    ImageButton btn_save;
    String mDrawableName;
    boolean isDrawerOpen;
    Global m_global;
    Context context;
    ImageButton btn_more;
    private Activity activity;
    private ConstraintLayout drawerLayout;
    ConstraintLayout constraintLayout;
    private ArrayList<Category> categoriesPicture = new ArrayList<>(10);
    /**
     * Rows shown by the adapter, in file order and holding only the JSON entries whose show flag
     * is true. The same list object is handed to CategoryAdapter, and every handler indexes it by
     * the adapter position it receives, so its order must match what the adapter displays.
     */
    private ArrayList<Category> categories;
    private TextView textTitle;
    RewardedAd rewardedAd;
    boolean isRewarded = false;
    /**
     * Set to true by the ironSource listener when a rewarded video ends or grants its reward;
     * onRewardedVideoAdClosed downloads only while it is true. Nothing in this class sets it back
     * to false.
     */
    boolean isRewardedIron = false;
    /**
     * Folder name for the chosen application, set once in onCreate and concatenated into every
     * script and download path. Application numbers that the onCreate switch does not list leave
     * it null.
     */
    private String app;
    private String application;

    /**
     * Row view and adapter position from the last download tap. They are stored so that callbacks
     * receiving no row arguments, namely the ironSource close callback and the watch-ad button,
     * can pass the row on to downloadCategory.
     */
    private View viewGlobal;
    private int positionGlobal;

    /**
     * Stores per-category flags (unlocked, updated, seen, new items), keyed in each call by
     * category id, section number and application number. It is created in onCreate before the
     * adapter, which receives the same instance.
     */
    private DbHelper dbHelper;

    /**
     * Removes one downloaded category folder:
     * filesDir/downloaded_categories/<app>/section_<n>/<nameCheck>. It deletes only the files
     * directly inside the folder, then the folder itself, which matches the flat layout
     * downloadCategory writes. If the folder does not exist, nothing happens.
     */
    private void deleteDir(int position) {
        // Builds the same relative folder that downloadCategory passes for image files, so the two
        // must change together. For example, app "frames", section 2 and name_check "cats" give
        // filesDir/downloaded_categories/frames/section_2/cats.
        File f = new File(this.getFilesDir().getAbsolutePath()
                .concat("/")
                .concat("downloaded_categories")
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_")
                        .concat(String.valueOf(Global.getChosenSection())))
                .concat("/")
                .concat(categories.get(position).getNameCheck()));
        // isDirectory is false both when the path is missing and when it names a plain file, so in
        // either case nothing is deleted.
        if (f.isDirectory()) {
            for (String child : f.list())
                new File(f, child).delete();
            // File.delete removes a directory only when it is empty, which is why the children are
            // deleted first.
            f.delete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests fullscreen before the layout is inflated, so the screen opens without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Maps the application number to the folder name used in every path below. Numbers 1 to 9
        // are covered; any other value leaves app null.
        switch (Global.getChosenApplication()) {
            case 1:
                app = "frames";
                break;
            case 2:
                app = "borders";
                break;
            case 3:
                app = "montages";
                break;
            case 4:
                app = "stickers";
                break;
            case 5:
                app = "backgrounds";
                break;
            case 6:
                app = "wallpapers";
                break;
            case 7:
                app = "moving_objects";
                break;
            case 8:
                app = "face_stickers";
                break;
            case 9:
                app = "coloring_book";
                break;
            default:
                break;
        }

        // Created before the adapter and the click handlers, because all of them read and write
        // category state through it.
        dbHelper = new DbHelper(this);

        // getApplicationContext returns the Application object, so this cast holds only while
        // Global is the app's declared Application class.
        m_global = (Global) getApplicationContext();

        activity = this;
        context = CategoryActivity.this;

        // Requests the AdMob rewarded ad and an ironSource interstitial; the Wi-Fi receiver
        // repeats this call when Wi-Fi comes back on.
        loadAds();

        // The rewarded-video listener must be set before any video is shown, because its close
        // callback is what starts the ad-gated download.
        setListeners();


        // Skin name saved elsewhere, or "default" when nothing is stored. It drives setSkin and
        // the background of every dialog opened from this screen.
        SharedPreferences sharedPref = getSharedPreferences("skin", MODE_PRIVATE);
        String skin = sharedPref.getString("color", "default");

        this.constraintLayout = findViewById(R.id.header_option);

        // ironSource ads
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        // The second init names the rewarded-video ad unit explicitly, which the ironSource
        // rewarded listener depends on.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);


        // admob ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The native banner is hidden when the controls/banner JSON has "bottom check" set to
        // true. Unreadable JSON or a missing key is caught, which leaves hide false and the banner
        // requested.
        boolean hide = false;
        String str = ReadFromJsonInternal.asString(context, "controls", "banner");
        try {
            JSONObject json = new JSONObject(str);
            hide = json.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty ad unit id is how hiding is expressed here. Either the JSON flag or an active
        // subscription blanks it, but the loader is still built and the request is still sent.
        String bannerID = hide ? "" : context.getResources().getString(R.string.admob_native);

        if (CheckIfSubscribed.check(CategoryActivity.this))
            bannerID = "";

        AdLoader.Builder builder;

        builder = new AdLoader.Builder(context, bannerID);


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The template becomes visible only once an ad arrives. If the activity
                        // was destroyed before the callback ran, the ad is released right after
                        // being attached.
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);

                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure the template is set to GONE, so the layout keeps no empty
                        // space at the bottom.
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                });


        AdLoader adLoader = builder.build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);


        textTitle = findViewById(R.id.title);
        // The header title uses an italic font loaded from assets; the same font is applied to the
        // dialog messages below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        // Applications 6 and 7 have no case here, so for them the title keeps the text given by
        // the layout.
        switch (Global.getChosenApplication()) {
            case 1:
                textTitle.setText(R.string.select_frame_category_activity);
                break;
            case 2:
                textTitle.setText(R.string.select_border_category_activity);
                break;
            case 4:
                textTitle.setText(R.string.select_sticker_category_activity);
                break;
            case 3:
                textTitle.setText(R.string.select_montages_category_activity);
                break;
            case 5:
                textTitle.setText(R.string.select_background_category_activity);
                break;
            case 8:
                textTitle.setText(R.string.select_facesticker_category_activity);
                break;
            case 9:
                textTitle.setText(R.string.select_coloring_book_category_activity);
                break;
        }

        // The save slot becomes an info icon whose click listener does nothing; its caption is
        // hidden a few lines below.
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btn_save.setImageResource(R.mipmap.info_blanco);
        ImageView newImage = findViewById(R.id.more_new);
        newImage.setVisibility(View.GONE);
        TextView new_text = findViewById(R.id.more_new_text);
        new_text.setVisibility(View.GONE);
        TextView textBtnMore = findViewById(R.id.btn_more_text);
        textBtnMore.setVisibility(View.VISIBLE);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.drawer_layout);
        btn_more = findViewById(R.id.btn_more);
        // The header's more button is reused as a back button. It calls onBackPressed, so it
        // always returns to SectionActivity.
        btn_more.setImageResource(R.drawable.back_selector);
        btn_more.setVisibility(View.VISIBLE);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        textBtnMore.setText(R.string.sections);


        // Reads the categories file for the current application and section from
        // scripts/<app>/section_<n>. For example, app "borders" with section 3 reads from
        // scripts/borders/section_3.
        String str_categories = ReadFromJsonInternal.asString(this,
                "scripts"
                        .concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section".concat("_")
                                .concat(String.valueOf(Global.getChosenSection()))),
                "categories");

        // Starts empty, so that an unreadable or malformed file leaves an empty list, which
        // triggers the no-access dialog at the end of onCreate.
        categories = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(str_categories);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries whose show flag is false are skipped, so list positions do not match
                // JSON indexes; code that goes back to the JSON matches entries by id. Each entry
                // must hold all eight keys, because one missing key throws and ends the loop,
                // keeping only the entries already added.
                if (jsonArray.getJSONObject(i).getBoolean("show"))
                    categories.add(new Category(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getString("layout_mode"),
                            jsonArray.getJSONObject(i).getString("icon_img"),
                            jsonArray.getJSONObject(i).getString("info_img"),
                            jsonArray.getJSONObject(i).getString("name_check"),
                            jsonArray.getJSONObject(i).getString("link")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RecyclerView recyclerView = findViewById(R.id.rv_main);

        // The adapter receives both the list and dbHelper, so it can draw each row's locked or
        // unlocked controls from the same flags the handlers write.
        CategoryAdapter adapter =
                new CategoryAdapter(categories,
                        this, dbHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);
        // The drawable is set after the decoration is added; this still works because the
        // RecyclerView holds that same decoration object.
        itemDecorator.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));


        // Restores the scroll position saved for this application. Applications 6 and 7 have no
        // saved slot, so their list starts at the top.
        switch (Global.getChosenApplication()) {
            case 1:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                break;
            case 2:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                break;
            case 3:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                break;
            case 4:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                break;
            case 5:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                break;
            case 8:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                break;
            case 9:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                break;
        }


        // Row tap. It stores the category id in Global and saves the scroll position first, so
        // both are kept even when the row is locked. FrameActivity opens only for an unlocked
        // category, and on a locked row nothing else happens.
        adapter.setOnItemClickListener((view, position) -> {
            Global.setChosenCategory(categories.get(position).getId());

            switch (Global.getChosenApplication()) {
                case 1:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                    break;
                case 2:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                    break;
                case 3:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                    break;
                case 4:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                    break;
                case 5:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                    break;
                case 8:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                    break;
                case 9:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                    break;
            }

            boolean unlocked = dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());

            if (unlocked) {
                // When checkUpdated is true, the category's new files are fetched before
                // FrameActivity opens; their links come from dbHelper.getNewItems.
                boolean updated = dbHelper.checkUpdated(
                        Global.getChosenApplication(),
                        Global.getChosenSection(),
                        categories.get(position).getId());
                if (updated) {
                    Cursor cursor = dbHelper.getNewItems(
                            Global.getChosenApplication(),
                            Global.getChosenSection(),
                            categories.get(position).getId());
                    List<String> linkList = new ArrayList<>();

                    // All links are copied out before the cursor is closed, because the background
                    // step reads only the collected list.
                    while (cursor.moveToNext()) {
                        linkList.add(cursor.getString(cursor.getColumnIndex("link")));
                    }
                    cursor.close();


                    new Async.Builder(this)
                            .setOnPreExecuteListener(() -> {

                            })
                            .setOnDoInBackgroundListener(() -> {

                                // Re-reads the section file and searches it for the tapped
                                // category's id. Only when the id is found is the category's own
                                // JSON downloaded again into the scripts folder, named by its
                                // name_check with the extension json.
                                String str_section_categories = ReadFromJsonInternal.asString(this,
                                        "scripts"
                                                .concat("/")
                                                .concat(app)
                                                .concat("/")
                                                .concat("section".concat("_")
                                                        .concat(String.valueOf(Global.getChosenSection()))),
                                        "categories");

                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(str_section_categories);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Matching is by id rather than position, because hidden
                                        // entries shift positions. The first match downloads the
                                        // file and ends the loop.
                                        if (jsonArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                            DownloadFileInternal.download(
                                                    this,
                                                    categories.get(position).getLink(),
                                                    "scripts"
                                                            .concat("/")
                                                            .concat(app)
                                                            .concat("/")
                                                            .concat("section".concat("_")
                                                                    .concat(String.valueOf(Global.getChosenSection()))),
                                                    categories.get(position).getNameCheck(),
                                                    "json",
                                                    null);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                for (String link : linkList) {
                                    // The file name is the text between the last slash and the
                                    // last dot: for example, a link ending in /items/star_01.png
                                    // gives star_01, which is saved with the extension png. A link
                                    // with no dot, or whose last dot comes before its last slash,
                                    // makes substring throw.
                                    String name = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));
                                    DownloadFileInternal.download(
                                            this,
                                            link,
                                            "downloaded_categories"
                                                    .concat("/")
                                                    .concat(app)
                                                    .concat("/")
                                                    .concat("section".concat("_")
                                                            .concat(String.valueOf(Global.getChosenSection())))
                                                    .concat("/")
                                                    .concat(categories.get(position).getNameCheck()),
                                            name,
                                            "png",
                                            null);
                                }

                            })
                            .setOnPostExecuteListener(() -> {
                                // The updated flag is written only after the background step has
                                // returned, and then FrameActivity replaces this screen.
                                dbHelper.writeUpdated(
                                        Global.getChosenApplication(),
                                        Global.getChosenSection(),
                                        categories.get(position).getId());

                                startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                                CategoryActivity.this.finish();
                            }).build().start();
                } else {
                    // No pending updates, so the category opens directly.
                    startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                    CategoryActivity.this.finish();
                }
            }
        });

        // Delete tap. The row's controls are looked up from the tapped view before the dialog
        // opens, so the yes handler can flip them back to the locked state without asking the
        // adapter.
        adapter.setOnDeleteClickListener((view, position) -> {

            ImageView trash_btn = view.findViewById(R.id.trash_btn);
            TextView trash_text = view.findViewById(R.id.trash_text);
            ImageView info = view.findViewById(R.id.info);
            TextView info_text = view.findViewById(R.id.info_text);
            ImageView download_btn = view.findViewById(R.id.download_btn);
            TextView download_text = view.findViewById(R.id.download_text);

            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);

            TextView main = dialog.findViewById(R.id.main_text);
            TextView no = dialog.findViewById(R.id.no);
            TextView yes = dialog.findViewById(R.id.yes);

            main.setText(R.string.delete_dialog);
            no.setText(R.string.no);
            yes.setText(R.string.yes);

            no.setOnClickListener(v -> dialog.dismiss());

            yes.setOnClickListener(v -> {
                        // The lock is recorded before the files are deleted, and the row switches
                        // to its download and info controls, the reverse of what downloadCategory
                        // shows after an unlock.
                        dbHelper.writeCategoryLocked(
                                categories.get(position).getId(),
                                Global.getChosenSection(),
                                Global.getChosenApplication());

                        trash_btn.setVisibility(View.GONE);
                        trash_text.setVisibility(View.GONE);
                        download_btn.setVisibility(View.VISIBLE);
                        download_text.setVisibility(View.VISIBLE);
                        info.setVisibility(View.VISIBLE);
                        info_text.setVisibility(View.VISIBLE);

                        deleteDir(position);
                        dialog.dismiss();
                    }
            );
            dialog.show();
            Window window = dialog.getWindow();
            // Darkens the screen behind the dialog to 70 percent. The FLAG_DIM_BEHIND flag is what
            // makes the dim amount take effect; the same pair of lines follows every dialog here.
            window.getAttributes().dimAmount = 0.7f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        });


        // Download tap. The category id, view and position are stored first, so the ironSource
        // close callback and the watch-ad button can later act on this row.
        adapter.setOnDownloadClickListener((view, position) -> {

            Global.setChosenCategory(categories.get(position).getId());
            viewGlobal = view;
            positionGlobal = position;

            boolean isConnected = IsInternetConnected.check(this);

            if (isConnected) {

                switch (Global.getChosenApplication()) {
                    case 1:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                        break;
                    case 2:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                        break;
                    case 3:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                        break;
                    case 4:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                        break;
                    case 5:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                        break;
                    case 8:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                        break;
                    case 9:
                        RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                        break;
                }

                // download may build and show a dialog, so it is run through the UI thread.
                runOnUiThread(() -> download(view, position, skin));

            } else {
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);

                ImageView btn_wifi = dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                // The dialog background follows the saved skin, using the bg_2 family. Every named
                // skin sets the message text to white, while the default skin keeps the layout's
                // own colour.
                switch (skin) {
                    case "purple":
                        background.setBackgroundResource(R.drawable.app_bg_2_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        background.setBackgroundResource(R.drawable.app_bg_2_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        background.setBackgroundResource(R.drawable.app_bg_2_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        background.setBackgroundResource(R.drawable.app_bg_2_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        background.setBackgroundResource(R.drawable.app_bg_2_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        background.setBackgroundResource(R.drawable.app_bg_2_2);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        background.setBackgroundResource(R.drawable.app_bg_2_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        background.setBackgroundResource(R.drawable.app_bg_2_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        background.setBackgroundResource(R.drawable.app_bg_2_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "default":
                    default:
                        background.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }


                message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                btn_wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system Wi-Fi settings and closes the dialog. The download is
                        // not retried when Wi-Fi returns, although the Wi-Fi receiver does reload
                        // the ads.
                        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });
                dialog.show();
                Window window = dialog.getWindow();
                window.getAttributes().dimAmount = 0.7f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // Preview tap. When online, it shows a dialog with the category's info image and a timed
        // loading sequence. When offline, it shows a Wi-Fi dialog like the download one but built
        // from its own layout.
        adapter.setOnPreviewClickListener((view, pos) -> {

            boolean isConnected = IsInternetConnected.check(CategoryActivity.this);

            if (isConnected) {

                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);

                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    // Disable the back button
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        return true;

                    return false;
                });

                // The rotation is stretched to 5.5 s, but the thread below clears it about 2 s
                // after it starts.
                final Animation rotationAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                rotationAnimation.setDuration(5500);

                final TextView text_loading = dialog.findViewById(R.id.text_loading);
                text_loading.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                final ImageView loading = dialog.findViewById(R.id.proba);

                final ImageView okBtn = dialog.findViewById(R.id.okBtn);
                // The OK button stays hidden until the timed sequence ends, and the key listener
                // above blocks back, so the dialog can be closed only after about 3 s.
                okBtn.setVisibility(View.GONE);


                final ImageView scroll = dialog.findViewById(R.id.scroll);
                // NO_STORE keeps the preview image out of Picasso's disk cache, and the
                // placeholder shows while the image loads.
                Picasso.get()
                        .load(categories.get(pos).getInfoImage())
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .placeholder(R.drawable.app_loading)
                        .into(scroll);


                // Timed sequence: after 1 s the spinner and loading text appear, after 2 s more
                // they hide, and then the preview and OK button are shown. Each UI change is
                // posted to the main thread because this code runs off it.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (Exception e) {
                            Toast.makeText(CategoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.VISIBLE);
                                text_loading.setVisibility(View.VISIBLE);
                                loading.startAnimation(rotationAnimation);
                            }
                        });

                        try {
                            sleep(2000);
                        } catch (Exception e) {
                            Toast.makeText(CategoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // The two posts below are queued in order on the main thread, so the
                        // loading views hide before the preview and the OK button appear.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.clearAnimation();
                                loading.setVisibility(View.GONE);
                                text_loading.setVisibility(View.GONE);
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scroll.setVisibility(View.VISIBLE);

                                okBtn.setVisibility(View.VISIBLE);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                    }
                };
                // The thread starts before the dialog is shown; its first UI change comes about 1
                // s later, by which time the dialog is on screen.
                thread.start();

                dialog.show();
                Window window = dialog.getWindow();
                window.getAttributes().dimAmount = 0.7f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                // Offline preview: same skin rules and Wi-Fi button as the download dialog, but
                // built from the turnofwifi_preview layout.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi_preview);


                ImageView btn_wifi = dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                switch (skin) {
                    case "purple":
                        background.setBackgroundResource(R.drawable.app_bg_2_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        background.setBackgroundResource(R.drawable.app_bg_2_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        background.setBackgroundResource(R.drawable.app_bg_2_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        background.setBackgroundResource(R.drawable.app_bg_2_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        background.setBackgroundResource(R.drawable.app_bg_2_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        background.setBackgroundResource(R.drawable.app_bg_2_2);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        background.setBackgroundResource(R.drawable.app_bg_2_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        background.setBackgroundResource(R.drawable.app_bg_2_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        background.setBackgroundResource(R.drawable.app_bg_2_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "default":
                    default:
                        background.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }

                message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                btn_wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });
                dialog.show();
                Window window = dialog.getWindow();
                window.getAttributes().dimAmount = 0.7f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // Must run after drawerLayout, constraintLayout and textTitle have been found, since
        // setSkin writes to all three.
        setSkin(skin);


        // An empty list sends the user back to SectionActivity; it happens when the file is
        // unreadable, its JSON fails to parse before any entry is added, or every entry is hidden.
        // The dialog cannot be cancelled, so OK is the only way out.
        if (categories.size() <= 0) {
            Log.d("NOACCESSINTERNET", "Ovde 1");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CategoryActivity.this);
            alertDialog.setMessage(getResources().getString(R.string.no_access));
            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CategoryActivity.this, SectionActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.create().show();
        }

    }//onCreate


    /**
     * Registers one rewarded-video listener with ironSource. Only three callbacks act: ended and
     * rewarded both set isRewardedIron, and closed downloads the row held in viewGlobal and
     * positionGlobal once that flag is set.
     */
    private void setListeners() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The close callback receives no row, so it relies on the fields written by the
                // download tap handler.
                if (isRewardedIron) {
                    downloadCategory(viewGlobal, positionGlobal);
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {
                isRewardedIron = true;
            }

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

    /**
     * Subscribers skip the dialog and download at once. Others get an unlock dialog with watch-ad
     * and go-premium buttons, whose background follows the skin using the bg_3 family rather than
     * the bg_2 family of the Wi-Fi dialogs.
     */
    private void download(View view, int position, String skin) {
        if (CheckIfSubscribed.check(CategoryActivity.this)) {
            downloadCategory(view, position);
        } else {
            final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);

            RelativeLayout layoutWatchAd = dialog.findViewById(R.id.background_watch_ad);

            switch (skin) {
                case "purple":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "black":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "green":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                case "cyan":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "yellow":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "blue":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "red":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "pink":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "orange":
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "default":
                default:
                    layoutWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            ImageView withAd = dialog.findViewById(R.id.watch_ad);
            // Uses viewGlobal and positionGlobal instead of the view and position parameters. Both
            // name the same row, because the download tap handler sets the fields just before it
            // calls download.
            withAd.setOnClickListener(v -> {

                downloadCategory(viewGlobal, positionGlobal);

                dialog.dismiss();
            });

            ImageView goPremium = dialog.findViewById(R.id.go_premium);
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts billing but leaves the unlock dialog open behind it.
                    StartBilling.start(CategoryActivity.this);
                }
            });


            dialog.show();
            Window window = dialog.getWindow();
            window.getAttributes().dimAmount = 0.7f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Unlocks a category. In the background it downloads the category's JSON, reads it back, and
     * downloads every file it lists. Only afterwards, on the post-execute step, does it record the
     * unlock and open FrameActivity, and only if the whole manifest was read: a missing or
     * malformed one leaves the category locked.
     */
    private void downloadCategory(View view, int position) {
        // A one-element array, so the background lambda can set a flag that the post-execute
        // lambda reads. It turns true only after every manifest entry has been handled without a
        // JSON error.
        final boolean[] downloaded = {false};
        new Async.Builder(CategoryActivity.this)
                .setOnPreExecuteListener(() -> {

                })
                .setOnDoInBackgroundListener(() -> {


                    // Saves the category manifest into scripts/<app>/section_<n>, named by its
                    // name_check with the extension json; the next call reads it back from that
                    // same folder and name.
                    DownloadFileInternal.download(
                            CategoryActivity.this,
                            categories.get(position).getLink(),
                            "scripts"
                                    .concat("/")
                                    .concat(app)
                                    .concat("/")
                                    .concat("section".concat("_")
                                            .concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck(),
                            "json",
                            null);


                    String str = ReadFromJsonInternal.asString(this, "scripts"
                            .concat("/")
                            .concat(app)
                            .concat("/")
                            .concat("section".concat("_")
                                    .concat(String.valueOf(Global.getChosenSection()))), categories.get(position).getNameCheck());

                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each entry's name_check is split at its last dot: for example,
                            // "star_01.png" gives name star_01 and extension png. With no dot,
                            // lastIndexOf returns -1 and the name substring throws.
                            String name = jsonArray.getJSONObject(i).getString("name_check")
                                    .substring(0, jsonArray.getJSONObject(i).getString("name_check")
                                            .lastIndexOf("."));

                            String extension = jsonArray.getJSONObject(i).getString("name_check")
                                    .substring(jsonArray.getJSONObject(i).getString("name_check")
                                            .lastIndexOf(".") + 1);

                            // Files are written into
                            // downloaded_categories/<app>/section_<n>/<category name_check>, the
                            // folder that deleteDir later removes.
                            DownloadFileInternal.download(
                                    CategoryActivity.this,
                                    jsonArray.getJSONObject(i).getString("link"),
                                    "downloaded_categories"
                                            .concat("/")
                                            .concat(app)
                                            .concat("/")
                                            .concat("section".concat("_")
                                                    .concat(String.valueOf(Global.getChosenSection()))
                                                    .concat("/").concat(categories.get(position).getNameCheck())),
                                    name,
                                    extension,
                                    null);
                        }
                        downloaded[0] = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .setOnPostExecuteListener(() -> {
                    if (!downloaded[0])
                        return;

                    dbHelper.writeCategoryUnlocked(
                            categories.get(position).getId(),
                            Global.getChosenSection(),
                            Global.getChosenApplication());

                    // Switches the row to its unlocked look, hiding info and download and showing
                    // trash, the reverse of the delete handler's yes branch.
                    ImageView infoBtn = view.findViewById(R.id.info);
                    TextView infoText = view.findViewById(R.id.info_text);

                    ImageView downloadBtn = view.findViewById(R.id.download_btn);
                    TextView downloadText = view.findViewById(R.id.download_text);

                    ImageView trashBtn = view.findViewById(R.id.trash_btn);
                    TextView trashText = view.findViewById(R.id.trash_text);

                    infoBtn.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                    trashBtn.setVisibility(View.VISIBLE);
                    trashText.setVisibility(View.VISIBLE);

                    // Records both the seen and updated flags for the category before the screen
                    // is left.
                    dbHelper.writeSeen(
                            Global.getChosenApplication(),
                            Global.getChosenSection(),
                            categories.get(position).getId());

                    dbHelper.writeUpdated(
                            Global.getChosenApplication(),
                            Global.getChosenSection(),
                            categories.get(position).getId());

                    startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                    CategoryActivity.this.finish();
                })
                .build()
                .start();
    }

    /**
     * Applies the skin to the screen background, the header and the title colour. Yellow and cyan
     * get a black title and every other skin a white one; unknown names fall back to the default
     * look. drawerLayout, constraintLayout and textTitle must be assigned before this runs.
     */
    public void setSkin(String background) {
        switch (background) {
            case "orange":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                this.textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                this.textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
            default:
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }



    /**
     * Undoes exactly what onStart registered. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, so the two methods must stay paired.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and removed on every stop, so wifiStateReceiver only fires
        // while the screen is visible.
        ReceiverHelper.registerReceiver(context);
        IntentFilter filterWifi = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filterWifi);
    }

    /**
     * Repeats the native banner setup from onCreate with the same hide rules, then also requests
     * an ironSource interstitial. It is called only from the Wi-Fi receiver.
     */
    private void initAds() {

        boolean hide = false;
        String str = ReadFromJsonInternal.asString(context, "controls", "banner");
        try {
            JSONObject json = new JSONObject(str);
            hide = json.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bannerID = hide ? "" : context.getResources().getString(R.string.admob_native);

        if (CheckIfSubscribed.check(CategoryActivity.this))
            bannerID = "";

        AdLoader.Builder builder;

        builder = new AdLoader.Builder(context, bannerID);


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);

                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                });


        AdLoader adLoader = builder.build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

        IronSource.loadInterstitial();
    }

    /**
     * Acts only on WIFI_STATE_ENABLED and ignores enabling, disabling and unknown states. On
     * enable it reloads the rewarded ad and the native banner and requests an interstitial twice,
     * once in loadAds and once in initAds.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stateExtra = WifiManager.EXTRA_WIFI_STATE;

            // A missing extra reads as WIFI_STATE_UNKNOWN, which matches no case in the switch
            // below.
            int state = intent.getIntExtra(stateExtra, WifiManager.WIFI_STATE_UNKNOWN);

            switch (state) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };

    /**
     * Both requests start loading here; the rewarded ad loads into the rewardedAd field.
     */
    private void loadAds() {
        loadRewardedAd();
        IronSource.loadInterstitial();
    }


    /**
     * Each call replaces rewardedAd with a new instance; the load callbacks only log their result.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, this.getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
                Log.d("testt", "onRewardedAdLoaded: success");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(adError);
                Log.d("testt", "onRewardedAdFailedToLoad: failed");
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Always starts SectionActivity and finishes, instead of popping the back stack; the header
     * back button leads here too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SectionActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // context holds this activity, so the cast is to itself; ironSource is told when the
        // activity resumes and pauses.
        IronSource.onResume((Activity) context);
    }


    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause((Activity) context);
    }

    /**
     * Delegates to Utils with this activity as the context; share and more below do the same.
     */
    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        Utils.openShare(this);
    }

    private void more() {
        Utils.openMoreApps(this);
    }
}
