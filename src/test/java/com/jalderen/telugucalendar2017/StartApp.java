/*
 * Boots the app through AppHost.launch and builds the activity named by the intent that launch
 * returns. It then prints any showing dialog's message, the action-bar title and every labelled
 * visible text, and saves a PNG of the window. print walks the view tree depth first.
 */
package com.jalderen.telugucalendar2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher would, prints what the first screen shows and draws it to
 * target/calendar.png. Not part of the test run: mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.resetProcess();
        Intent next = AppHost.launch();
        System.out.println("Splash started: " + next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // getLatestDialog can return null when no dialog was shown, hence the check; only a
        // showing dialog's message is printed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + message.getText());
        }
        System.out.println("Title: " + screen.getActionBar().getTitle());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // Native graphics mode is what lets draw render real pixels here. The bitmap takes the
        // decor view's laid-out size, so setup must have run first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/calendar.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/calendar.png");
    }

    private static void print(View view) {
        // Prints only visible TextViews that have text and a resource id; View.NO_ID has no entry
        // name to look up, and the window title is skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0
                && view.getId() != View.NO_ID && view.getId() != android.R.id.title) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)
                && view.getVisibility() == View.VISIBLE) {
            // AdapterViews are not descended into, so list rows are not printed; invisible or gone
            // groups are skipped whole.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
