/*
 * Lists the items of one chosen category and opens the matching editor for the item the user taps.
 * onCreate turns the chosen application number from Global into a folder name. It then reads the
 * section's category list to find the chosen category's name_check, and reads the item list stored
 * under that name into Frame objects shown in a grid. A tap marks the item seen in DbHelper,
 * writes its downloaded file path (plus an overlay path in coloring book mode) through
 * Utils.writeToFile, and keeps a drawable of it in MySingleton before starting the drawing,
 * portrait or landscape screen. The screen also applies the saved skin, loads a native ad unless
 * settings or a subscription blank the unit id, and keeps a receiver registered between onStart
 * and onStop.
 */
package com.garnorix.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.adapters.Frame;
import com.garnorix.photoeditor.adapters.FrameAdapter;
import com.garnorix.photoeditor.coloringbook.activities.DrawingActivity;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.receivers.ReceiverHelper;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;
import com.garnorix.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameActivity extends AppCompatActivity {

    private Context context;
    /**
     * Every item parsed from the category JSON, in file order; the grid shows this list directly
     * unless the coloring book is selected.
     */
    private ArrayList<Frame> frames;
    /**
     * Item tapped last; set in the click listener before its id and name_check are used to mark it
     * seen and build its path.
     */
    private Frame chosenFrame;
    /**
     * Overlay paired with chosenFrame in coloring book mode, taken from transparentPhoto at the
     * same grid position.
     */
    private Frame transFrame;
    private TextView textTitle;
    private DbHelper dbHelper;
    private Intent intent;
    private ConstraintLayout drawerLayout;
    boolean isDrawerOpen;
    ImageButton  btn_more;
    ImageButton btn_save;
    ConstraintLayout constraintLayout;
    private String category;
    Global m_global;
    /**
     * Even-index items of frames in coloring book mode; grid positions index this list in that
     * mode.
     */
    private ArrayList<Frame> framesCopy = new ArrayList<>(10);
    /**
     * Odd-index items, so transparentPhoto.get(p) is the overlay of framesCopy.get(p); with items
     * 0 to 3, drawings are 0 and 2 and overlays 1 and 3.
     */
    private ArrayList<Frame> transparentPhoto = new ArrayList<>(10);
    private String application;
    /**
     * Folder name for the chosen application; it stays empty when the number matches no case in
     * onCreate.
     */
    String app = "";
    /**
     * name_check of the chosen category; it is the key of the item list in the section file and is
     * also handed to FrameAdapter.
     */
    String nameCheck ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);

        dbHelper = new DbHelper(FrameActivity.this);
        // Maps the numeric application id to the folder name used in every script and download
        // path below; 6, 7 and any other unlisted number leave app empty.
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
            case 8:
                app = "face_stickers";
                break;
            case 9:
                app = "coloring_book";
                break;
        }

        // The cast needs the application object to be Global; m_global is used later to clear the
        // edited-picture flag on back.
        m_global = (Global) FrameActivity.this.getApplicationContext();
        context = FrameActivity.this;
        frames = new ArrayList<Frame>();
        textTitle = findViewById(R.id.title);
        // Skin name stored under color in the skin preferences; it is applied by setSkin at the
        // end of onCreate, once every view it touches is found.
        SharedPreferences prefs = getSharedPreferences("skin", Context.MODE_PRIVATE);
        String skinName = prefs.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);
        // Only frames, borders, montages and coloring_book set a font and title here; stickers,
        // backgrounds and face_stickers keep the title from the layout.
        switch (app) {

            case "frames":
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(typeface);
                textTitle.setText(getString(R.string.select_a_frame_activity));
                break;
            case "borders":
              typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(typeface);
                textTitle.setText(getString(R.string.select_a_border_activity));
                break;
            case "montages":
                typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(typeface);
                textTitle.setText(getString(R.string.select_a_montages_activity));
                break;
            case "coloring_book":
                typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(typeface);
                textTitle.setText(getString(R.string.select_coloring_book_activity));
                break;
        }
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);
        // The shared header is adapted: the new badge and save label are hidden, and the more
        // button below becomes a back button labelled with categories.
        ImageView imageNew = findViewById(R.id.more_new);
        imageNew.setVisibility(View.GONE);
        TextView textNew = findViewById(R.id.more_new_text);
        textNew.setVisibility(View.GONE);
        TextView btnMoreText = findViewById(R.id.btn_more_text);
        btnMoreText.setVisibility(View.VISIBLE);
        TextView saveText = findViewById(R.id.save_text);
        saveText.setVisibility(View.GONE);


        drawerLayout = findViewById(R.id.drawer_layout);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.back_selector);
        btn_more.setVisibility(View.VISIBLE);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same path as the system back key, so both reach
                // CategoryActivity.
                onBackPressed();
            }
        });
        btnMoreText.setText(R.string.categories);

        // Reads scripts/<app>/section_<n>, for example scripts/frames/section_3 when section 3 is
        // chosen; its categories entry is a JSON array of objects with id and name_check.
        String categories = ReadFromJsonInternal.asString(FrameActivity.this,
                "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                "categories");
        try {
            JSONArray arrCategory = new JSONArray(categories);
            // Linear search for the chosen category id, where the first match wins; if none
            // matches or parsing fails, nameCheck stays empty.
            for (int i = 0; i < arrCategory.length(); i++) {
                if (Global.getChosenCategory() == arrCategory.getJSONObject(i).getInt("id")) {
                    nameCheck = arrCategory.getJSONObject(i).getString("name_check");
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item list lives in the same section file, keyed by the category's name_check.
        String frameJson = ReadFromJsonInternal.asString(FrameActivity.this,
                "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                nameCheck);
        try {
            JSONArray arrFrame = new JSONArray(frameJson);
            // Every object needs all six fields; a missing one throws JSONException, which ends
            // the loop and keeps only the items added before it.
            for (int i = 0; i < arrFrame.length(); i++) {
                frames.add(new Frame(
                        arrFrame.getJSONObject(i).getInt("id"),
                        arrFrame.getJSONObject(i).getString("name"),
                        arrFrame.getJSONObject(i).getString("link"),
                        arrFrame.getJSONObject(i).getString("name_check"),
                        arrFrame.getJSONObject(i).getString("layout_mode"),
                        arrFrame.getJSONObject(i).getString("preview")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Coloring book items come in pairs: drawing at even index, transparent overlay at odd index.
        // A last drawing without its overlay is left out.
        if (MySingleton.isColoringBookSelected ){
            // size / 2 * 2 rounds down to an even count by integer division, so 5 items give a
            // limit of 4.
            for (int i = 0; i < frames.size() / 2 * 2; i++) {
                if (i % 2 == 0) {
                    framesCopy.add(frames.get(i));
                } else {
                    transparentPhoto.add(frames.get(i));
                }
            }
        }

        GridView gridview = findViewById(R.id.gridview);
        // Grid positions map to framesCopy in coloring book mode and to frames otherwise, and the
        // click listener relies on this.
        gridview.setAdapter(MySingleton.isColoringBookSelected ?
                new FrameAdapter(FrameActivity.this, framesCopy, nameCheck) :
                new FrameAdapter(FrameActivity.this, frames,nameCheck));


        gridview.setOnItemClickListener((parent, view, position, id) -> {
            if (MySingleton.isColoringBookSelected) {
                chosenFrame = framesCopy.get(position);
                // Using the same position in both lists gives the drawing and its own overlay.
                transFrame = transparentPhoto.get(position);

            } else {
                chosenFrame = frames.get(position);
            }

            // When checkNewItem returns true for this application, section, category and item id,
            // writeSeenItem records that item for the same four keys.
            if (dbHelper.checkNewItem(
                    Global.getChosenApplication(),
                    Global.getChosenSection(),
                    Global.getChosenCategory(),
                    chosenFrame.getId())) {
                dbHelper.writeSeenItem(
                        Global.getChosenApplication(),
                        Global.getChosenSection(),
                        Global.getChosenCategory(),
                        chosenFrame.getId());
            }

            // Builds <filesDir>/downloaded_categories/<app>/section_<n>/<cat>/<name_check>, with
            // the category folder taken from FrameAdapter's static getCat.
            String chosenFramePath = context.getFilesDir()
                    .getAbsolutePath()
                    .concat("/")
                    .concat("downloaded_categories")
                    .concat("/")
                    .concat(app)
                    .concat("/")
                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                    .concat("/")
                    .concat(FrameAdapter.getCat())
                    .concat("/")
                    .concat(chosenFrame.getNameCheck());


            if (MySingleton.isColoringBookSelected) {
             String  chosenTransFramePath = context.getFilesDir()
                        .getAbsolutePath()
                        .concat("/")
                        .concat("downloaded_categories")
                        .concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                        .concat("/")
                        .concat(FrameAdapter.getCat())
                        .concat("/")
                        .concat(transFrame.getNameCheck());

             // The overlay path is written under chosen_trans_frame only in coloring book mode,
             // before the drawing path is written.
             Utils. writeToFile(context, chosenTransFramePath, "chosen_trans_frame");


            }

            // The chosen item's path is stored under chosen_frame for every mode.
            Utils.writeToFile(context, chosenFramePath, "chosen_frame");

            // Drawable.createFromPath returns null when the file is missing or cannot be decoded,
            // so customDrawable may be null afterwards.
            MySingleton.customDrawable = Drawable.createFromPath(chosenFramePath);


            // Each branch calls finish after starting the next screen, which removes this screen
            // from the back stack.
            if (MySingleton.isColoringBookSelected) {
                intent = new Intent(FrameActivity.this, DrawingActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The layout mode must equal Portrait exactly; any other value, including a
                // different letter case, opens the landscape screen.
                if (chosenFrame.getLayoutMode().equals("Portrait")) {
                    intent = new Intent(FrameActivity.this, SelectedFrameActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(FrameActivity.this, SelectedLandscapeFrameActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        });


        // Reads the banner entry of the controls file, an object whose bottom check boolean hides
        // the native ad.
        String settings = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean hide = false;
        try {
            JSONObject json = new JSONObject(settings);
            // If the settings JSON can't be parsed, hide stays false and the native ad unit id is
            // used.
            hide = json.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strAdUnit = hide ? "" : context.getResources().getString(R.string.admob_native);
        // A subscription overrides the banner setting and blanks the ad unit id whatever hide is.
        strAdUnit = CheckIfSubscribed.check(FrameActivity.this) ? "" : strAdUnit;
        // The builder is given the resolved unit id, which is empty when either the setting or the
        // subscription blanked it.
        AdLoader.Builder builder = new AdLoader.Builder(context, strAdUnit);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // When an ad arrives it is bound to the template view, which is then
                        // shown.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // If loading fails, the template is hidden so no empty ad space remains on
                        // screen.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
        // The skin is applied last, after all three views it changes have been found.
        setSkin(skinName);

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the activity is started.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }
    /**
     * Sets the page background, header background and title colour for the skin name; names
     * outside the cases fall back to the same look as default. drawerLayout, constraintLayout and
     * textTitle must already be set when this runs.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "default":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":

                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                // Cyan and yellow use black title text to contrast with their headers; every other
                // skin uses white.
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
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
            default:
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Clears the edited-picture flag in Global before leaving this screen.
        m_global.setIsSelectedPictureEdited(false);
        Intent intent = new Intent(this, CategoryActivity.class);
        // NEW_TASK together with CLEAR_TASK starts CategoryActivity in a fresh task, dropping the
        // activities that were there before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Forwards to Utils.openRate with this activity as the context.
     */
    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        // Forwards to Utils.openShare with this activity as the context.
        Utils.openShare(this);
    }

    private void more() {
        // Forwards to Utils.openMoreApps with this activity as the context.
        Utils.openMoreApps(this);
    }
}
