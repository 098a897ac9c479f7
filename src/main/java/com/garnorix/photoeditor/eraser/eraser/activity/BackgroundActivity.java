/*
 * Runs the last step of the background changer in three panels shown one at a time: sections
 * parsed in onCreate from an internal JSON script, a section's categories fetched by
 * startCategory, and a category's backgrounds shown by openCategory. Downloads run in Async's
 * background step, and their results are used in its post-execute step. The chosen application,
 * section and category live in Global and are set before each step that builds a path or a
 * database key from them, so the order of those setters matters. Unlocking is recorded in
 * DbHelper, and the files sit in the scripts/ and downloaded_categories/ folder trees named after
 * app.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.MySingleton;
import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.adapters.Category;
import com.garnorix.photoeditor.adapters.CategoryAdapter;
import com.garnorix.photoeditor.adapters.Frame;
import com.garnorix.photoeditor.adapters.FrameAdapter;
import com.garnorix.photoeditor.adapters.Section;
import com.garnorix.photoeditor.adapters.SectionAdapter;
import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.eraser.view.background.MultiTouchListener;
import com.garnorix.photoeditor.util.Async;
import com.garnorix.photoeditor.util.CheckIfSubscribed;
import com.garnorix.photoeditor.util.DownloadFileInternal;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.IsInternetConnected;
import com.garnorix.photoeditor.util.ReadFromJsonInternal;
import com.garnorix.photoeditor.util.StartBilling;
import com.garnorix.photoeditor.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Places the erased picture (collageView, moved, scaled and turned by touch) over a background
 * (frameImage) from the downloaded categories of the backgrounds application, and tints the
 * background with a picked colour. Next hands the composition to the hub.
 */
public class BackgroundActivity extends AppCompatActivity {

    /**
     * The activity itself, kept for the dialogs, toasts and colour dialog built inside lambdas.
     */
    Context context;
    ImageView frameImage, collageView;
    View colorWheel_bg;
    /**
     * The colour the colour dialog opens with, white at start.
     */
    int coloringcolor = Color.WHITE;
    /**
     * bg_changer_temp_linear always points at the panel on show: bg_main_sections,
     * bg_main_categories or bg_main_backgrounds. Every switch hides the old one first.
     */
    LinearLayout bg_changer_temp_linear, bg_main_sections, bg_main_categories, bg_main_backgrounds;
    /**
     * Replaced by every loadRewardedAd call; download checks isLoaded on whichever instance is
     * current.
     */
    RewardedAd rewardedAd;
    boolean isRewarded = false;
    /**
     * The row and position of the last download tap, read again when the unlock dialog or the
     * rewarded ad resumes the download.
     */
    View viewGlobal;
    int positionGlobal;
    /**
     * Holds only the sections marked show, so an adapter position indexes this filtered list
     * directly.
     */
    private ArrayList<Section> sections;
    /**
     * Rebuilt on every section tap; every listener position from categoryAdapter indexes this
     * list, so it must match the adapter's data.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private DbHelper dbHelper;
    /**
     * Folder segment under both scripts/ and downloaded_categories/, e.g.
     * scripts/backgrounds/section_3.
     */
    private final String app = "backgrounds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_background);
        context = this;
        dbHelper = new DbHelper(this);
        // The backgrounds are those of the backgrounds application (5); the category rows and
        // the database read the chosen application.
        Global.setChosenApplication(5);
        // Loaded early so that an ad may be ready by the time a download is tapped.
        loadRewardedAd();

        frameImage = findViewById(R.id.frameImage);
        collageView = findViewById(R.id.collageView);
        // Reads the static bitmap that EraseActivity's next stores just before starting this
        // screen.
        collageView.setImageBitmap(EraseActivity.highResolutionOutput);
        collageView.setOnTouchListener(new MultiTouchListener());
        colorWheel_bg = findViewById(R.id.colorWheel_bg);
        ImageButton colorWheel = findViewById(R.id.colorWheel);
        // Each tap builds a new dialog that starts from coloringcolor.
        colorWheel.setOnClickListener(v -> new AmbilWarnaDialog(context, coloringcolor, new ColorPickerListener(this)).show());

        bg_main_sections = findViewById(R.id.bg_main_sections);
        bg_main_categories = findViewById(R.id.bg_main_categories);
        bg_main_backgrounds = findViewById(R.id.bg_main_backgrounds);
        // The sections panel is the one on show at start; showPanel relies on this pointer to know
        // what to hide.
        bg_changer_temp_linear = bg_main_sections;

        TextView textTitle = findViewById(R.id.title);
        textTitle.setText(R.string.bg_changer_background_title);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        // Next captures what the user sees, as in stickers and the editor, and hands it to the hub.
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            View composition = findViewById(R.id.bg_composition);
            // The composition view is captured at its current laid-out width and height and
            // appended to MySingleton.bitmapPhoto; finish keeps this screen off the back stack.
            MySingleton.bitmapPhoto.add(Utils.loadBitmapFromView(composition, composition.getWidth(), composition.getHeight()));
            startActivity(new Intent(this, ChooseActivity.class));
            finish();
        });
        TextView backText = findViewById(R.id.btn_more_text);
        backText.setText(R.string.bg_changer_back);
        ImageButton btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.back_selector);
        // Back steps from the backgrounds to the categories, from there to the sections, and
        // from the sections out of the background changer.
        btn_more.setOnClickListener(v -> {
            if (bg_changer_temp_linear == bg_main_backgrounds) {
                showPanel(bg_main_categories);
            } else if (bg_changer_temp_linear == bg_main_categories) {
                showPanel(bg_main_sections);
            } else {
                // From the sections, Back goes through the overridden onBackPressed, so it leaves
                // by goToOrigin rather than by the back stack.
                onBackPressed();
            }
        });

        SharedPreferences sharedPref = getSharedPreferences("skin", MODE_PRIVATE);
        // An absent preference falls back to the "default" skin.
        EraseActivity.setSkin(this, sharedPref.getString("color", "default"));

        // The sections script is read from internal storage under scripts/backgrounds; nothing is
        // downloaded for it here.
        String str = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app), "sections");
        sections = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Hidden entries are skipped, so sections holds only shown ones and adapter
                // positions match list indexes.
                if (jsonArray.getJSONObject(i).getBoolean("show"))
                    sections.add(new Section(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("name_check"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getString("link"),
                            jsonArray.getJSONObject(i).getString("icon_img"),
                            jsonArray.getJSONObject(i).getString("package_link")));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, and entries parsed before it stay listed; e.g. an
            // error in the third entry leaves at most the first two.
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.bg_sections);
        SectionAdapter adapter = new SectionAdapter(sections, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The tap position indexes sections, the same filtered list the adapter shows.
        adapter.setOnSectionClickListeners((view, position) -> startCategory(position));
    }

    /** Hides the panel on show, then shows panel. */
    private void showPanel(LinearLayout panel) {
        // The old panel is hidden first; when panel is the one already on show, it is hidden and
        // then shown again, so it ends visible.
        bg_changer_temp_linear.setVisibility(View.GONE);
        bg_changer_temp_linear = panel;
        bg_changer_temp_linear.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the section's categories script, then lists its categories. An empty list shows
     * the no-access dialog, whose OK leads back to the sections.
     */
    private void startCategory(int position) {
        // Set before the background step, which builds the section_<id> folder from Global rather
        // than from the position.
        Global.setChosenSection(sections.get(position).getSectionId());
        new Async.Builder(this)
                .setOnDoInBackgroundListener(() -> DownloadFileInternal.download(this, sections.get(position).getLink(),
                        "scripts".concat("/").concat(app).concat("/")
                                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                        "categories", "json", null))
                .setOnPostExecuteListener(() -> {
                    // The categories panel shows whatever the download gave; no success flag is
                    // checked here, unlike in downloadCategory.
                    showPanel(bg_main_categories);
                    String str = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/")
                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
                    categories = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // As with sections, only shown categories are listed, so listener
                            // positions index this filtered list.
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
                    categoryAdapter = new CategoryAdapter(categories, this, dbHelper);
                    // Listeners go on the new adapter before it is attached, since each section
                    // tap makes a fresh one.
                    setCategoryListeners();
                    RecyclerView recyclerCategory = findViewById(R.id.bg_categories);
                    recyclerCategory.setLayoutManager(new LinearLayoutManager(this));
                    recyclerCategory.setAdapter(categoryAdapter);

                    // Empty when no category is marked show or the script could not be parsed.
                    if (categories.size() <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.no_access));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new TempLinearResetListener(this));
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                })
                .build().start();
    }

    private void setCategoryListeners() {
        // Only an unlocked (downloaded) category opens.
        categoryAdapter.setOnItemClickListener((view, position) -> {
            // DbHelper's lock check takes the category first and the application last.
            if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication())) {
                Global.setChosenCategory(categories.get(position).getId());
                // openCategory reads the category script that downloadCategory saved under the
                // category's name_check.
                openCategory(position);
            } else {
                Toast.makeText(context, getString(R.string.must_download), Toast.LENGTH_SHORT).show();
            }
        });

        categoryAdapter.setOnDownloadClickListener((view, position) -> {
            // The chosen category, view and position are stored before the connection check, so
            // the ad path and the unlock dialog resume the download for this tap.
            Global.setChosenCategory(categories.get(position).getId());
            viewGlobal = view;
            positionGlobal = position;
            if (IsInternetConnected.check(this)) {
                download(view, position);
            } else {
                // Offline, nothing downloads; the stored tap stays until the next download tap
                // replaces it.
                showWifiDialog(R.layout.turnofwifi, false);
            }
        });

        categoryAdapter.setOnPreviewClickListener((view, position) -> {
            if (IsInternetConnected.check(this)) {
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                // Only OK closes the preview; it shows at the end of the timed sequence.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                final Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                // Sets the rotation to run for 5500 ms.
                animation.setDuration(5500);
                ImageView okBtn = dialog.findViewById(R.id.okBtn);
                okBtn.setVisibility(View.GONE);
                ImageView scroll = dialog.findViewById(R.id.scroll);
                // NO_STORE loads the info image without keeping it in Picasso's disk cache, and
                // app_loading shows until it arrives.
                Picasso.get()
                        .load(categories.get(position).getInfoImage())
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .placeholder(R.drawable.app_loading)
                        .into(scroll);
                // The thread posts to the dialog's views, which run the steps once the dialog shows.
                new LoadingThread(this, dialog.findViewById(R.id.proba), dialog.findViewById(R.id.text_loading),
                        animation, scroll, okBtn, dialog).start();
                dialog.show();
            } else {
                // Offline, the preview variant of the no-internet dialog shows instead.
                showWifiDialog(R.layout.turnofwifi_preview, true);
            }
        });

        categoryAdapter.setOnDeleteClickListener((view, position) -> {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            TextView main = dialog.findViewById(R.id.main_text);
            TextView no = dialog.findViewById(R.id.no);
            TextView yes = dialog.findViewById(R.id.yes);
            main.setText(R.string.delete_dialog);
            no.setText(R.string.no);
            yes.setText(R.string.yes);
            no.setOnClickListener(new DismissClickListener(this, dialog));
            yes.setOnClickListener(v -> {
                // Relocks the category in the database first, with the category-first argument
                // order, then switches the row back to its locked buttons and removes the
                // downloaded backgrounds.
                dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                setRowUnlocked(view, false);
                // deleteDir builds the folder from Global's current section, the section these
                // categories were loaded for.
                deleteDir(position);
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    /**
     * The no-internet dialog of a download (turnofwifi) or of a preview (turnofwifi_preview); its
     * button opens the Wi-Fi settings.
     */
    private void showWifiDialog(int layout, boolean preview) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        ImageView btn_wifi = dialog.findViewById(R.id.turn_wifi);
        if (preview) {
            btn_wifi.setOnClickListener(new WifiSettingsDialogListener(this, dialog));
        } else {
            btn_wifi.setOnClickListener(new WifiSettingsListener(this, dialog));
        }
        dialog.show();
    }

    /**
     * Subscribers download at once. Everyone else chooses in the unlock dialog: watching an ad
     * downloads once the ad has been watched (RewardedCallback), or at once when no ad is ready.
     */
    private void download(View view, int position) {
        // Subscribers skip the unlock dialog and the ad entirely.
        if (CheckIfSubscribed.check(this)) {
            downloadCategory(view, position);
        } else {
            final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);
            ImageView withAd = dialog.findViewById(R.id.watch_ad);
            withAd.setOnClickListener(v -> {
                // viewGlobal and positionGlobal hold this same tap, stored by the download
                // listener; RewardedCallback reads them too.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show(this, new RewardedCallback(this));
                } else {
                    downloadCategory(viewGlobal, positionGlobal);
                }
                // The dialog closes on either path, before the ad or the download finishes.
                dialog.dismiss();
            });
            ImageView goPremium = dialog.findViewById(R.id.go_premium);
            // Going premium starts billing and leaves the dialog open.
            goPremium.setOnClickListener(v -> StartBilling.start(this));
            dialog.show();
        }
    }

    /**
     * Downloads the category's script and every background it lists, then, if the whole script
     * was read, marks the category unlocked and shows its backgrounds.
     */
    void downloadCategory(View view, int position) {
        // A one-element array lets the background lambda set a flag that the post-execute lambda
        // reads; a plain local could not be assigned inside the lambda.
        final boolean[] downloaded = {false};
        String folder = "scripts".concat("/").concat(app).concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())));
        new Async.Builder(this)
                .setOnDoInBackgroundListener(() -> {
                    // The category script is saved under its name_check in the section's scripts
                    // folder, the name it is read back under on the next line and later by
                    // openCategory.
                    DownloadFileInternal.download(this, categories.get(position).getLink(), folder,
                            categories.get(position).getNameCheck(), "json", null);
                    String str = ReadFromJsonInternal.asString(this, folder, categories.get(position).getNameCheck());
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // "sky.png" is saved as sky with the extension png.
                            String nameCheck = jsonArray.getJSONObject(i).getString("name_check");
                            // The name is split at the last dot, so "night.sky.png" is saved as
                            // night.sky with the extension png; every file lands in the folder
                            // that backgroundsDir later points at.
                            DownloadFileInternal.download(this, jsonArray.getJSONObject(i).getString("link"),
                                    "downloaded_categories".concat("/").concat(app).concat("/")
                                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                            .concat("/").concat(categories.get(position).getNameCheck()),
                                    nameCheck.substring(0, nameCheck.lastIndexOf(".")),
                                    nameCheck.substring(nameCheck.lastIndexOf(".") + 1),
                                    null);
                        }
                        // Set only when the whole script parsed and the loop ran to its end; a
                        // JSONException leaves it false.
                        downloaded[0] = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .setOnPostExecuteListener(() -> {
                    // On a parse failure the category stays locked, its row is unchanged and no
                    // panel switch happens.
                    if (!downloaded[0])
                        return;
                    // Unlocked takes the category first, while seen and updated below take the
                    // application first; marking it updated makes DbHelper.checkUpdated return
                    // false for this category.
                    dbHelper.writeCategoryUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                    setRowUnlocked(view, true);
                    dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    // A fresh download opens at once, with the category already set in Global by
                    // the download listener.
                    openCategory(position);
                })
                .build().start();
    }

    /** An unlocked row shows the trash button, a locked one the info and download buttons. */
    private void setRowUnlocked(View row, boolean unlocked) {
        // View.GONE for unlocked and View.VISIBLE for locked, applied to the four locked-only
        // views; the trash pair takes the opposite.
        int locked = unlocked ? View.GONE : View.VISIBLE;
        row.findViewById(R.id.info).setVisibility(locked);
        row.findViewById(R.id.info_text).setVisibility(locked);
        row.findViewById(R.id.download_btn).setVisibility(locked);
        row.findViewById(R.id.download_text).setVisibility(locked);
        row.findViewById(R.id.trash_btn).setVisibility(unlocked ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.trash_text).setVisibility(unlocked ? View.VISIBLE : View.GONE);
    }

    /** Shows the backgrounds of a downloaded category; a tap puts one behind the cut-out. */
    private void openCategory(int position) {
        // Reads the category script that downloadCategory saved, without downloading it again.
        String str = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), categories.get(position).getNameCheck());
        ArrayList<Frame> backgrounds = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Unlike sections and categories, there is no show filter here, so every entry
                // becomes a tile.
                backgrounds.add(new Frame(
                        jsonArray.getJSONObject(i).getInt("id"),
                        jsonArray.getJSONObject(i).getString("name"),
                        jsonArray.getJSONObject(i).getString("link"),
                        jsonArray.getJSONObject(i).getString("name_check"),
                        jsonArray.getJSONObject(i).getString("layout_mode"),
                        jsonArray.getJSONObject(i).getString("preview")));
            }
        } catch (JSONException e) {
            // A parse error keeps the backgrounds read before it, as in onCreate.
            e.printStackTrace();
        }
        GridView gridView = findViewById(R.id.bg_backgrounds);
        gridView.setAdapter(new FrameAdapter(this, backgrounds, categories.get(position).getNameCheck()));
        // A tapped background shows its own picture; the colour wheel tints it again.
        gridView.setOnItemClickListener((parent, view, i, id) -> {
            frameImage.clearColorFilter();
            Picasso.get()
                    .load(new File(backgroundsDir(position), backgrounds.get(i).getNameCheck()))
                    .into(frameImage);
        });
        showPanel(bg_main_backgrounds);
    }

    /** filesDir/downloaded_categories/backgrounds/section_<n>/<category name_check> */
    private File backgroundsDir(int position) {
        // Depends on Global's section at call time, so that section must be the one the category
        // was loaded for.
        return new File(getFilesDir(), "downloaded_categories".concat("/").concat(app).concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/").concat(categories.get(position).getNameCheck()));
    }

    /** Removes the category's downloaded files and then its folder. */
    private void deleteDir(int position) {
        File dir = backgroundsDir(position);
        if (dir.isDirectory()) {
            // Only direct children are removed; File.delete succeeds on a folder only once it is
            // empty, hence the children go first.
            for (String child : dir.list())
                new File(dir, child).delete();
            dir.delete();
        }
    }

    /** Each call makes a new RewardedAd; one that has been shown cannot be shown again. */
    void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.admob_rewarded));
        // The load result is not handled here; download asks isLoaded when the watch-ad button is
        // tapped.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
    }

    @Override
    public void onBackPressed() {
        // Back leaves the background changer through goToOrigin, the same way EraseActivity does.
        EraseActivity.goToOrigin(this);
    }
}
