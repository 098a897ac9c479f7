/*
 * Runs the erase step of the background changer. onCreate hands BGChangerEditActivity.output to an
 * EraseView, and next stores the view's bitmap in the static highResolutionOutput before starting
 * BackgroundActivity, which reads it in its onCreate, so the store must come first. Exit and Back
 * both leave through goToOrigin, which BackgroundActivity shares, and setSkin styles the header
 * and title of both screens from the "skin" preference.
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.eraser.BGChangerActivity;
import com.garnorix.photoeditor.eraser.view.EraseView;
import com.garnorix.photoeditor.util.Global;

import java.util.Arrays;

/**
 * Shows BGChangerEditActivity.output and rubs it out along the finger. Next hands the result to
 * BackgroundActivity through highResolutionOutput.
 */
public class EraseActivity extends AppCompatActivity {

    /** Static handoff to BackgroundActivity, filled when next is pressed. */
    static Bitmap highResolutionOutput;
    EraseView eraseView;

    public static void setHighResolutionOutput(Bitmap bitmap) {
        highResolutionOutput = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);

        eraseView = findViewById(R.id.erase_view);
        // output is a mutable copy, so it is erased in place.
        eraseView.setBitmap(BGChangerEditActivity.output);

        TextView title = findViewById(R.id.title);
        title.setText(R.string.bg_changer_erase_title);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        ImageButton btn_exit = findViewById(R.id.btn_more);
        ImageButton btn_next = findViewById(R.id.btn_save);
        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        btn_exit.setOnClickListener(view -> onBackPressed());
        btn_next.setOnClickListener(view -> {
            setHighResolutionOutput(eraseView.getBitmap());
            startActivity(new Intent(this, BackgroundActivity.class));
            // Finishing after the start keeps this screen off the back stack.
            finish();
        });

        // The skin is applied after setContentView, since setSkin looks up header_option and title
        // in this layout.
        setSkin(this, getSharedPreferences("skin", MODE_PRIVATE).getString("color", "default"));
    }

    @Override
    public void onBackPressed() {
        goToOrigin(this);
    }

    /**
     * Leaves the background changer for the screen it was opened from, as BGChangerEditActivity
     * does.
     */
    static void goToOrigin(Activity activity) {
        // Global.getEraserFrom tells which screen started the changer: START returns to the pick
        // screen and CHOOSE_ACTIVITY to the hub, while any other value starts nothing.
        switch (Global.getEraserFrom()) {
            case START:
                activity.startActivity(new Intent(activity, BGChangerActivity.class));
                break;
            case CHOOSE_ACTIVITY:
                activity.startActivity(new Intent(activity, ChooseActivity.class));
                break;
        }
        // Runs on every path, so the calling screen always closes, even when no screen was
        // started.
        activity.finish();
    }

    /**
     * The skin's header and the title's font, as in BGChangerEditActivity: cyan and yellow take a
     * black title, every other skin a white one; an unknown skin takes the default header.
     */
    static void setSkin(Activity activity, String skinColor) {
        // Parallel to skins: header i belongs to skin i, so both arrays must keep the same length
        // and order.
        int[] headers = {R.drawable.app_header, R.drawable.app_header_2, R.drawable.app_header_3,
                R.drawable.app_header_4, R.drawable.app_header_5, R.drawable.app_header_6,
                R.drawable.app_header_7, R.drawable.app_header_8, R.drawable.app_header_9,
                R.drawable.app_header_10};
        String[] skins = {"default", "blue", "cyan", "green", "yellow", "orange", "red", "pink", "purple", "black"};
        // indexOf gives -1 for an unknown skin, which Math.max turns into 0, the default header;
        // e.g. "cyan" gives 2 and so app_header_3.
        int skin = Arrays.asList(skins).indexOf(skinColor);
        activity.findViewById(R.id.header_option).setBackgroundResource(headers[Math.max(skin, 0)]);
        TextView title = activity.findViewById(R.id.title);
        // The font is loaded from assets on every call.
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/CenturyGothicItalic.ttf"));
        title.setTextColor(activity.getResources().getColor(
                skinColor.equals("cyan") || skinColor.equals("yellow") ? R.color.black : R.color.white));
    }
}
