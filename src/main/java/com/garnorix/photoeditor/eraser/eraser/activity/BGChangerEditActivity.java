/*
 * Lets the user rotate and flip a photo read from the launching intent's data URI, then hands the
 * result on to EraseActivity. onCreate decodes the image into originalBitmap, binds the views and
 * wires the buttons through bindview and handle, then colours the header from the "skin"
 * preferences. Each rotate or flip swaps in a new bitmap and shows it. Next copies the current
 * bitmap into the static output field, resets EraseActivity's high-resolution output, starts
 * EraseActivity and finishes. Exit and back both go through goBack, which picks the screen to
 * return to from Global.getEraserFrom().
 */
package com.garnorix.photoeditor.eraser.eraser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnorix.photoeditor.R;
import com.garnorix.photoeditor.activities.ChooseActivity;
import com.garnorix.photoeditor.eraser.BGChangerActivity;
import com.garnorix.photoeditor.util.Global;
import com.garnorix.photoeditor.util.processing.BitmapProcessing;

import java.io.IOException;
import java.io.InputStream;

public class BGChangerEditActivity extends AppCompatActivity {

  /**
   * Static hand-off slot. nextBtnClicked fills it with a copy of the edited image just before it
   * starts EraseActivity and finishes, so the bitmap outlives this activity.
   */
  public static Bitmap output;
  ImageView imageView;
  ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical, btn_next, btn_exit;
  /**
   * The image being edited. Each rotate or flip replaces it with the returned bitmap instead of
   * changing it in place. It stays null when the URI could not be read or decoded.
   */
  Bitmap originalBitmap;
  TextView headerTitle;
  ConstraintLayout headerLayout;
  private SharedPreferences colorChoice;
  private SharedPreferences.Editor colorChoiceEditor;
  private String skinColorApp;
  Context context;
  ImageView sideNew;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow()
            .setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_bg_changer_edit);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // bindview must run before setSkin, which writes to headerLayout and headerTitle. bindview
    // also wires every button through handle.
    bindview();
    context = this;
    Intent intent = getIntent();
    // With no data URI, or one that cannot be opened or decoded, the screen says so and goes back
    // as exit does.
    if (intent != null && intent.getData() != null) {
      try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
        // decodeStream returns null for data it cannot decode rather than throwing, so the null
        // check below covers that case as well as the IOException path.
        originalBitmap = BitmapFactory.decodeStream(in);
        imageView.setImageBitmap(originalBitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (originalBitmap == null) {
      Toast.makeText(this, R.string.editor_photo_unreadable, Toast.LENGTH_SHORT).show();
      // onCreate keeps running after this call, so the skin below is still applied.
      onBackPressed();
    }
    // A missing "color" key falls back to "default".
    colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
    colorChoiceEditor = colorChoice.edit();
    skinColorApp = colorChoice.getString("color", "default");
    setSkin(skinColorApp);
  }

  // Rotates the bitmap on a square canvas, then crops it back with width and height swapped.
  public static Bitmap setRotation(Bitmap src, float rotation) {
    Bitmap tmpbitmap, bitmap;
    int squareSize;
    int offset_x, offset_y;
    // The square's side is the longer edge, and the shorter edge is centred inside it. For
    // example, a 400x300 source gives squareSize 400, offset_x 0 and offset_y 50.
    if (src.getHeight() > src.getWidth()) {
      squareSize = src.getHeight();
      offset_x = (src.getHeight() - src.getWidth()) / 2;
      offset_y = 0;
    } else {
      squareSize = src.getWidth();
      offset_x = 0;
      offset_y = (src.getWidth() - src.getHeight()) / 2;
    }

    tmpbitmap = Bitmap.createBitmap(squareSize, squareSize, src.getConfig());

    Canvas canvas = new Canvas(tmpbitmap);
    Matrix matrix = new Matrix();
    canvas.translate(offset_x, offset_y);
    // Because of the translate, rotating about the source centre keeps that centre at the square's
    // centre: (0+200, 50+150) = (200, 200) in the 400x300 example.
    matrix.setRotate(rotation, src.getWidth() / 2.0f, src.getHeight() / 2.0f);
    canvas.drawBitmap(src, matrix, null);

    // The crop swaps the offsets as well as the sides, which fits a quarter turn. In the example
    // it takes x 50, y 0, 300 wide and 400 tall, which is exactly the turned image. handle passes
    // only 90 and -90.
    bitmap = Bitmap.createBitmap(tmpbitmap, offset_y, offset_x, src.getHeight(), (src.getWidth()));
    return bitmap;
  }

  private void bindview() {
    imageView = findViewById(R.id.imageView);
    rotateLeft = findViewById(R.id.rotateLeft);
    rotateRight = findViewById(R.id.rotateRight);
    flipHorizontal = findViewById(R.id.flipHorizontal);
    flipVertical = findViewById(R.id.flipVertical);

    headerTitle = findViewById(R.id.title);
    headerTitle.setText(R.string.bg_changer_orientation_title);

    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
    headerTitle.setTypeface(typeface);

    headerLayout = findViewById(R.id.header_option);
    btn_exit = findViewById(R.id.btn_more);
    btn_next = findViewById(R.id.btn_save);
    sideNew = findViewById(R.id.more_new);
    // On this screen the header's R.id.btn_more and R.id.btn_save buttons act as exit and next,
    // with their icons replaced.
    btn_exit.setImageResource(R.drawable.exit_selector);
    btn_next.setImageResource(R.drawable.next_selector);
    handle();
  }

  private void handle() {
    btn_exit.setOnClickListener(view -> onBackPressed());
    btn_next.setOnClickListener(view -> nextBtnClicked());
    // The side image and its label are hidden on this screen.
    sideNew.setVisibility(View.GONE);
    TextView moreNewText = findViewById(R.id.more_new_text);
    moreNewText.setVisibility(View.GONE);

    // Every transform button follows the same steps: replace originalBitmap, show the new bitmap,
    // then invalidate the view so it redraws.
    rotateRight.setOnClickListener(view -> {
      originalBitmap = setRotation(originalBitmap, 90f);
      imageView.setImageBitmap(originalBitmap);
      imageView.invalidate();
    });
    rotateLeft.setOnClickListener(view -> {
      originalBitmap = setRotation(originalBitmap, -90f);
      imageView.setImageBitmap(originalBitmap);
      imageView.invalidate();
    });
    flipVertical.setOnClickListener(view -> {
      originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, true);
      imageView.setImageBitmap(originalBitmap);
      imageView.invalidate();
    });
    flipHorizontal.setOnClickListener(view -> {
      originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, false);
      imageView.setImageBitmap(originalBitmap);
      imageView.invalidate();
    });
  }

  public void nextBtnClicked() {
    // EraseActivity's high-resolution output is set to null before a new image is handed over.
    EraseActivity.setHighResolutionOutput(null);
    BGChangerEditActivity.output = null;
    // Copying with isMutable true gives output its own mutable bitmap, separate from
    // originalBitmap.
    BGChangerEditActivity.output = originalBitmap.copy(originalBitmap.getConfig(), true);
    Intent intent = new Intent(BGChangerEditActivity.this, EraseActivity.class);
    startActivity(intent);
    // Finishing takes this screen off the back stack once EraseActivity has been started.
    finish();
  }

  @Override
  public void onBackPressed() {
    // goBack may start another screen and finish this one. super still runs the default back
    // handling afterwards.
    goBack();
    super.onBackPressed();
  }

  private void goBack() {
    // Only START and CHOOSE_ACTIVITY start a screen. For any other value goBack does nothing and
    // only the default back runs.
    switch (Global.getEraserFrom()) {
      case START: {
        Intent intent = new Intent(BGChangerEditActivity.this, BGChangerActivity.class);
        startActivity(intent);
        finish();
        break;
      }
      case CHOOSE_ACTIVITY: {
        Intent intent = new Intent(BGChangerEditActivity.this, ChooseActivity.class);
        startActivity(intent);
        finish();
        break;
      }
    }
  }

  /**
   * An unknown skin name gets the default header, because the default label shares the "default"
   * branch. Cyan and yellow get black title text; every other skin gets white.
   */
  public void setSkin(String skinColor) {
    switch (skinColor) {
      default:
      case "default":
        headerLayout.setBackgroundResource(R.drawable.app_header);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "blue":
        headerLayout.setBackgroundResource(R.drawable.app_header_2);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "cyan":
        headerLayout.setBackgroundResource(R.drawable.app_header_3);
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        break;
      case "green":
        headerLayout.setBackgroundResource(R.drawable.app_header_4);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "yellow":
        headerLayout.setBackgroundResource(R.drawable.app_header_5);
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        break;
      case "orange":
        headerLayout.setBackgroundResource(R.drawable.app_header_6);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "red":
        headerLayout.setBackgroundResource(R.drawable.app_header_7);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "pink":
        headerLayout.setBackgroundResource(R.drawable.app_header_8);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "purple":
        headerLayout.setBackgroundResource(R.drawable.app_header_9);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "black":
        headerLayout.setBackgroundResource(R.drawable.app_header_10);
        headerTitle.setTextColor(getResources().getColor(R.color.white));
        break;
    }
  }
}
