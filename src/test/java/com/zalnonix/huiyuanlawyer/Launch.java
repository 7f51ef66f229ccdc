package com.zalnonix.huiyuanlawyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in Robolectric, its host, against the stand-ins, as
 * Android would start it from the manifest's launcher; -Dscreen=SomeActivity starts another
 * activity of the manifest. Prints the screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        JobBase.standIns();
        Context app = RuntimeEnvironment.getApplication();
        // An empty value keeps the manifest's launcher intent.
        String screen = System.getProperty("screen", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!screen.isEmpty()) {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // Matching on "." plus the name makes "LoginActivity" match
                // ".activity.LoginActivity" but not a class named "XLoginActivity"; if several
                // match, the last one wins.
                if (info.name.endsWith("." + screen)) {
                    intent = new Intent().setClassName(app, info.name);
                }
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        JobBase.idleFor(3000);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // EXACTLY forces the activity's window to the full 480×800, so draw offsets it by zero.
        draw(decor, canvas, View.MeasureSpec.EXACTLY);
        System.out.println("== " + type.getSimpleName());
        printTexts(decor);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                // Dims what is already drawn with translucent black before each dialog goes on
                // top.
                canvas.drawColor(0x99000000);
                // AT_MOST lets a dialog take its own size up to the screen's, so draw can centre
                // it.
                draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /** Draws a window's view at the screen's size, or at its own size and centred (a dialog). */
    private static void draw(View view, Canvas canvas, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, mode), View.MeasureSpec.makeMeasureSpec(800, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        // Centres the measured view: a 300×200 dialog is shifted by (90, 300), while a full
        // 480×800 view is not moved.
        canvas.translate((480 - view.getMeasuredWidth()) / 2f, (800 - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    private static void printTexts(View view) {
        // Skips both INVISIBLE and GONE views together with their whole subtrees, so hidden texts
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
