/*
 * Shows the list of sections for whichever application number Global.getChosenApplication() holds
 * (frames, borders, montages, stickers, backgrounds, wallpapers, moving objects, face stickers or
 * coloring book), then opens the chosen section's categories. onCreate turns that number into the
 * folder name in app and reads the visible entries of the "sections" JSON under scripts/<app> into
 * the list. A click either opens a promotion link or goes to startCategory, which downloads the
 * section's categories JSON in the background and then starts the next screen. A click counter
 * kept in per-application preferences sends every fifth click through showAds, and when an
 * interstitial is shown, its close callback set up in loadAds opens the section. The field
 * gPosition carries the clicked index between the click listener and those ad callbacks, and
 * onBackPressed uses app plus the stored origin screen to decide where to return.
 */
package com.garnorix.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.adapters.Section;
import com.garnorix.photoeditor.adapters.SectionAdapter;
import com.garnorix.photoeditor.collage.ActivityCollageMain;
import com.garnorix.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.garnorix.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.garnorix.photoeditor.receivers.ReceiverHelper;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.RVPositionHelper;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;
import com.garnorix.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionActivity extends AppCompatActivity {
    boolean isRewarded = false;
    boolean isRewardedIron = false;
    private Activity activity;
    private ArrayList<Section> sections;
    private Context context;
    private ConstraintLayout drawerLayout;
    ConstraintLayout constraintLayout;
    private static ArrayList<String> urlsToSections;
    ImageButton btn_save,btn_more;
    private TextView textTitle;
    String mDrawableName;
    private int adCounter=0;
    private InterstitialAd interstitialAd;
    /**
     * Index into sections of the last clicked entry; showAds and both interstitial close callbacks
     * read it to open the section the user picked before the ad appeared.
     */
    private int gPosition;
    Global m_global;
    /**
     * app is the folder name chosen in onCreate and stays "" for an application number outside 1
     * to 9; startCategory and onBackPressed branch on it. appPrefs names the preference file that
     * holds the click counter for the current application.
     */
    String app = "",application,appPrefs="";
    boolean isDrawerOpen;

    public static ArrayList<String> getUrlsToSections() {
        return urlsToSections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set before super.onCreate and setContentView, so the layout is drawn
        // without the status bar from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        // loadAds reads Global.getChosenApplication() directly rather than app, so it can run
        // before the switch below fills app.
        loadAds();
        initAds();
        // Maps the application number to its script folder name and clears the saved list position
        // stored under that application's key, so the following screen starts from the top. The
        // SECTION_ keys used further down are separate keys, so this reset does not touch the
        // scroll position of this list.
        switch (Global.getChosenApplication()) {
            case 1:
                app = "frames";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                break;
            case 2:
                app = "borders";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                break;
            case 3:
                app = "montages";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                break;
            case 4:
                app = "stickers";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                break;

            case 5:
                app = "backgrounds";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                break;

            case 6:
                app = "wallpapers";
                RVPositionHelper.resetPosition(this,RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS);
                break;
            case 7:
                app = "moving_objects";
                RVPositionHelper.resetPosition(this,RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS);
                break;
            case 8:
                app = "face_stickers";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                break;
            case 9:
                app = "coloring_book";
                RVPositionHelper.resetPosition(this,RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);

                break;

        }
        // The cast requires the manifest to declare Global as the application class; any other
        // class makes it throw ClassCastException.
        m_global = (Global) getApplicationContext();
        this.activity = this;
        context = this;
        // The skin name is read here and applied by setSkin near the end of onCreate, once the
        // header, root layout and title views have been looked up.
        String skin = context.getSharedPreferences("skin", MODE_PRIVATE).getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);
        // IronSource is started with the app key from resources; the second call also names the
        // rewarded video unit.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);
        // The "bottom check" flag in the controls/banner JSON decides whether the bottom native ad
        // is requested. If the text does not parse or the key is missing, the exception is caught
        // and bottomCheck stays false, so the usual ad unit is kept.
        String jsonString = ReadFromJsonInternal.asString(context, "controls", "banner");
        String adUnitId = context.getResources().getString(R.string.admob_native);
        boolean bottomCheck = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bottomCheck = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For either reason the unit id is blanked; the loader below is still built and its
        // request is still sent with that id.
        if (bottomCheck) {
            adUnitId = "";
        }
        if (CheckIfSubscribed.check(this)) {
            adUnitId = "";
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The native template starts hidden in the layout and becomes visible only when an
                // ad arrives. If the activity was destroyed before the ad came back, the ad object
                // is destroyed to release it.
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On a failed load the template is hidden with GONE, so it takes no space below
                // the list.
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());


        textTitle = findViewById(R.id.title);
        // Typeface.createFromAsset throws if the font file is absent from assets, which would stop
        // onCreate here.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(type);
        // Picks the header title for the application number; for any other number the title keeps
        // the text from the layout.
        switch (Global.getChosenApplication()) {
            case 1:
                textTitle.setText(R.string.select_frame_section_activity);
                break;
            case 2:
                textTitle.setText(R.string.select_border_section_activity);
                break;
            case 3:
                textTitle.setText(R.string.select_montages_section_activity);
                break;
            case 4:
                textTitle.setText(R.string.select_sticker_section_activity);
                break;
            case 5:
                textTitle.setText(R.string.select_background_section_activity);
                break;
            case 6:
                textTitle.setText(R.string.select_lw_section_activity);
                break;
            case 7:
                textTitle.setText(R.string.select_mo_section_activity);
                break;
            case 8:
                textTitle.setText(R.string.select_facesticker_section_activity);
                break;
            case 9:
                textTitle.setText(R.string.select_coloring_book_section_activity);
                break;
        }


        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> {

        });
        // The shared header is reused here: the save button shows the info icon and the extra
        // header buttons and labels are hidden. btn_more is made INVISIBLE rather than GONE, so it
        // still takes its space in the header.
        btn_save.setImageResource(R.mipmap.info_blanco);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        findViewById(R.id.btn_more_text).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.drawer_layout);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);
        // The section list comes from the "sections" file under the app's script folder; for app
        // "frames" the folder is "scripts/frames".
        String jsonScript = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app), "sections");
        sections = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonScript);
            // Only entries whose "show" is true become sections. Each shown entry must have id,
            // name, name_check, number, link, icon_img and package_link; a missing key throws
            // JSONException, which ends the loop and keeps only the sections added before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getBoolean("show")) {
                    sections.add(new Section(jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("name_check"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getString("link"),
                            jsonArray.getJSONObject(i).getString("icon_img"),
                            jsonArray.getJSONObject(i).getString("package_link")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RecyclerView recyclerView = findViewById(R.id.rv_section);
        // The adapter gets the same list object, so the click listener can look up
        // sections.get(position) for the position the adapter reports.
        SectionAdapter adapter = new SectionAdapter(sections, this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Replaces the default divider with the app's own drawable for the vertical list.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Restores the scroll position saved for this application's section list. The key matches
        // the one written in the click listener, so returning to this screen lands where the user
        // last tapped.
        switch (Global.getChosenApplication()) {

            case 1:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FRAMES);
                break;
            case 2:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BORDERS);
                break;
            case 3:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MONTAGES);
                break;

            case 5:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BACKGROUNDS);
                break;

            case 4:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_STICKERS);
                break;
            case 6:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_WALLPAPERS);
                break;
            case 7:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MOVING_OBJECTS);
                break;
            case 8:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FACE_STICKERS);
                break;
            case 9:
                RVPositionHelper.restorePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_COLORING_BOOK);
                break;


        }

        // Every tap records the chosen section in Global and keeps its index in gPosition before
        // anything else, because the ad path opens the section later from a callback.
        adapter.setOnSectionClickListeners((view, position) -> {
            Global.setChosenSection(sections.get(position).getSectionId());
            gPosition = position;



            // Saves the current scroll position under the same SECTION_ key that onCreate restores
            // from.
            switch (Global.getChosenApplication()) {

                case 1:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FRAMES);
                    break;
                case 2:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BORDERS);
                    break;
                case 3:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MONTAGES);
                    break;

                case 5:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BACKGROUNDS);
                    break;

                case 4:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_STICKERS);
                    break;
                case 6:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_WALLPAPERS);
                    break;
                case 7:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MOVING_OBJECTS);
                    break;
                case 8:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FACE_STICKERS);
                    break;
                case 9:
                    RVPositionHelper.savePosition(context, recyclerView,RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_COLORING_BOOK);
                    break;
            }

            // An id of -1 marks an entry that opens the rate link for its package_link through
            // Utils.openRateAd; these taps neither open a section nor change the click counter.
            if (sections.get(position).getSectionId() == -1) {
                Utils.openRateAd(context, sections.get(position).getPackageLink());

            } else {
                // Chooses the preference file that holds this application's click counter; each
                // application counts separately. If app matches none of the names, appPrefs keeps
                // its earlier value, which starts as "".
                application = app;
                if (application.equals("frames")) {
                    appPrefs = "frame_click_prefs";
                }
                if (application.equals("borders")) {
                    appPrefs = "border_click_prefs";
                }
                if (application.equals("backgrounds")) {
                    appPrefs = "bg_click_prefs";
                }
                if (application.equals("montages")) {
                    appPrefs = "montages_click_prefs";
                }
                if (application.equals("stickers")) {
                    appPrefs = "sticker_click_prefs";
                }
                if (application.equals("wallpapers")) {
                    appPrefs = "live_wp_click_prefs";
                }
                if (application.equals("moving_objects")) {
                    appPrefs = "live_mo_click_prefs";
                }
                if (application.equals("face_stickers")) {
                    appPrefs = "face_stickers_click_prefs";
                }
                if (application.equals("coloring_book")) {
                    appPrefs = "coloring_book_click_prefs";
                }

                // Every fifth click goes through an interstitial before opening the section
                int AdCount = PreferencesHelper.read(getApplicationContext(), appPrefs, "int", "click", 1);
                // Example: the stored counter reads 4, so the section opens directly and 5 is
                // written; the next tap reads 5, goes to showAds and writes 1, so the counter
                // cycles 1 to 5.
                if (AdCount == 5) {
                    showAds();
                    PreferencesHelper.write(getApplicationContext(), appPrefs, "int", "click", 1);


                } else {
                    // startCategory only starts an asynchronous task, so the counter write below
                    // still runs right away, before the next screen opens.
                    startCategory(gPosition);
                    PreferencesHelper.write(getApplicationContext(), appPrefs, "int", "click", AdCount + 1);

                }
            }
        });

        // setSkin needs drawerLayout, constraintLayout and textTitle already found above, so it
        // must stay after those lookups.
        setSkin(skin);

        // With no visible sections (an empty or unreadable script, or every entry hidden) the user
        // gets a dialog that cannot be cancelled, so the only way out is the OK button, which
        // leaves this screen.
        if (sections.size() <= 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getResources().getString(R.string.no_access));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Frames, borders, montages and coloring book return to ChooseActivity or
                    // StartActivity according to the origin stored in Global; wallpapers and
                    // moving objects go to WallpaperMenuActivity; every other number, including
                    // stickers, backgrounds and face stickers, goes to StartActivity. If the
                    // stored origin is neither CHOOSE_ACTIVITY nor START, the dialog closes and
                    // the activity stays open.
                    switch (Global.getChosenApplication()) {
                        case 1:
                            switch (Global.getFramesFrom()) {
                                case CHOOSE_ACTIVITY:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, ChooseActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                                case START:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, StartActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                            }
                            break;
                        case 2:
                            switch (Global.getBordersFrom()) {
                                case CHOOSE_ACTIVITY:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, ChooseActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                                case START:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, StartActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                            }
                            break;
                        case 3:
                            switch (Global.getMontagesFrom()) {
                                case CHOOSE_ACTIVITY:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, ChooseActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                                case START:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, StartActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                            }
                            break;
                        case 9:
                            switch (Global.getColoringFrom()) {
                                case CHOOSE_ACTIVITY:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, ChooseActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                                case START:
                                    SectionActivity.this.startActivity(new Intent(SectionActivity.this, StartActivity.class));
                                    SectionActivity.this.finish();
                                    break;
                            }
                            break;

                        case 6:
                        case 7:
                            SectionActivity.this.startActivity(new Intent(SectionActivity.this, WallpaperMenuActivity.class));
                            SectionActivity.this.finish();
                            break;
                        default:
                            SectionActivity.this.startActivity(new Intent(SectionActivity.this, StartActivity.class));
                            SectionActivity.this.finish();
                            break;
                    }
                }
            });
            dialogBuilder.setCancelable(false);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * Applies one of the colour themes to the root layout background, the header background and
     * the title text colour. Yellow and cyan use black title text; every other skin uses white.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "yellow":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "cyan":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            // The default label shares the "default" branch, so any unknown skin name gets the
            // default background, header and white title.
            default:
            case "default":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }






    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        Utils.openShare(this);
    }

    private void more() {
        Utils.openMoreApps(this);
    }

    /**
     * Decides how the fifth click goes on. Subscribers open the section at once. Otherwise a
     * loaded AdMob interstitial is shown first, then a ready IronSource interstitial, and with
     * neither the section opens directly. When an ad is shown, the section is opened only from
     * that ad's close callback set in loadAds.
     */
    private void showAds() {

        if (CheckIfSubscribed.check(this)) {
            startCategory(gPosition);
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    startCategory(gPosition);
                }
            }
        }
    }

    /**
     * The receiver is registered in onStart and unregistered in onStop, so the two calls stay
     * paired while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    /**
     * Opens the section at the given index. The section id is written to Global again because this
     * method is also reached from the ad close callbacks. The background step downloads the
     * section's link into a per-section folder: for app "frames" and id 12 the folder is
     * "scripts/frames/section_12", with file name "categories" and extension "json".
     */
    private void startCategory(int position) {
        Global.setChosenSection(sections.get(position).getSectionId());
        Async async = new Async.Builder(this)
                .setOnPreExecuteListener(() -> {
                    Log.d("testt", "startCategory: "+app);
                })
                .setOnDoInBackgroundListener(() -> DownloadFileInternal.download(this,
                        sections.get(position).getLink(),
                        "scripts".concat("/").concat(app).concat("/")
                                .concat("section".concat("_").concat(String.valueOf(sections.get(position).getSectionId()))),
                        "categories", "json", null))
                .setOnPostExecuteListener(() -> {
                    // After the background step returns, the next screen is chosen by app and this
                    // activity finishes. The default label shares the frames branch, so an app of
                    // "" also goes to CategoryActivity. Wallpapers and moving objects first store
                    // the section id in lw_settings_prefs under separate keys ("sec_id_wp" and
                    // "sect_id_mo") for LWCategoryActivity to read.
                    switch (app) {
                        case "frames":
                        case "montages":
                        case "borders":
                        case "coloring_book":
                        default:
                            startActivity(new Intent(SectionActivity.this, CategoryActivity.class));
                            finish();
                            break;
                        case "wallpapers":
                            PreferencesHelper.write(this,"lw_settings_prefs","int","sec_id_wp",sections.get(position).getSectionId());
                            startActivity(new Intent(SectionActivity.this, LWCategoryActivity.class));
                            finish();
                            break;

                        case "moving_objects":
                            PreferencesHelper.write(this,"lw_settings_prefs","int","sect_id_mo",sections.get(position).getSectionId());
                            startActivity(new Intent(SectionActivity.this, LWCategoryActivity.class));
                            finish();
                            break;
                        case "stickers":
                        case "face_stickers":
                            startActivity(new Intent(SectionActivity.this, StickerActivity.class));
                            finish();
                            break;
                        case "backgrounds":
                            startActivity(new Intent(SectionActivity.this, ActivityCollageMain.class));
                            finish();
                            break;
                    }
                })
                .build();
        async.start();
    }

    /**
     * Starts the Mobile Ads SDK; the completion callback is empty, so nothing here waits for it to
     * finish.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }




    /**
     * Passes the resume event to the IronSource SDK, paired with the pause call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }

    /**
     * Prepares both interstitial sources. IronSource starts loading its interstitial, and the
     * AdMob unit id is chosen from the application number. Stickers and face stickers (4 and 8)
     * share the sticker unit.
     */
    private void loadAds() {
        IronSource.loadInterstitial();
        int interstitialId = 0;

        switch (Global.getChosenApplication()) {
            case 1:
                interstitialId = R.string.admob_interstitial_section_frames;
                break;
            case 2:
                interstitialId = R.string.admob_interstitial_section_borders;
                break;
            case 3:
                interstitialId = R.string.admob_interstitial_section_montages;
                break;
            case 5:
                interstitialId = R.string.admob_interstitial_section_backgrounds;
                break;
            case 4:
            case 8:
                interstitialId = R.string.admob_interstitial_section_stickers;
                break;
            case 6:
                interstitialId = R.string.admob_interstitial_section_wallpapers;
                break;
            case 7:
                interstitialId = R.string.admob_interstitial_section_moving_objects;
                break;

            case 9:
                interstitialId = R.string.admob_interstitial_coloring_book;
                break;
        }

        // Interstitial Ad

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(interstitialId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // When the AdMob ad closes, a new one is requested for the next fifth click and the
        // section stored in gPosition is opened.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                SectionActivity.this.startCategory(gPosition);
            }
        });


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

            // This is the only IronSource callback that does anything: on close it loads the next
            // interstitial and opens the section held in gPosition.
            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                SectionActivity.this.startCategory(gPosition);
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
     * super is not called. For an app value not listed here (backgrounds or "") the back press is
     * consumed with no navigation. Frames and borders coming from START return to
     * ChooseFramesActivity, while montages, coloring book and stickers return to StartActivity.
     */
    @Override
    public void onBackPressed() {
        // The origin for each application is read from its own getter in Global; face stickers
        // share the stickers origin. Wallpapers and moving objects always return to
        // WallpaperMenuActivity. For a stored origin other than CHOOSE_ACTIVITY or START, the back
        // press does nothing.
        switch (app) {
            case "frames":
                switch (Global.getFramesFrom()) {
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                    case START:
                        startActivity(new Intent(this, ChooseFramesActivity.class));
                        finish();
                        break;
                }
                break;
            case "borders":
                switch (Global.getBordersFrom()) {
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                    case START:
                        startActivity(new Intent(this, ChooseFramesActivity.class));

                        finish();
                        break;
                }
                break;
            case "montages":
                switch (Global.getMontagesFrom()) {
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                    case START:
                        startActivity(new Intent(this, StartActivity.class));
                        finish();
                        break;
                }
                break;
            case "wallpapers":
            case "moving_objects":
                startActivity(new Intent(this, WallpaperMenuActivity.class));
                finish();
                break;
            case "coloring_book":
                switch (Global.getColoringFrom()) {
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                    case START:
                        startActivity(new Intent(this, StartActivity.class));
                        finish();
                        break;
                }
                break;
            case "stickers":
            case "face_stickers":
                switch (Global.getStickersFrom()) {
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                    case START:
                        startActivity(new Intent(this, StartActivity.class));
                        finish();
                        break;
                }
                break;

        }
    }
}
