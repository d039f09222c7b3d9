/*
 * Lets the user pick one of six colour themes from a set of buttons and saves the choice through
 * PersistentManager. Picking a colour other than the saved main theme saves three values together:
 * the main theme, its action-bar variant and the colour resource. It then closes with RESULT_OK so
 * the caller can redraw. Picking the colour already in use changes nothing and keeps the screen
 * open. Slide animations play when the screen opens and when it closes.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.utils.PersistentManager;

public class ColourSelectionView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colours_layout);
        // A touch outside the window closes the screen without calling setResult, so the caller
        // receives RESULT_CANCELED.
        setFinishOnTouchOutside(true);
    }


    /**
     * Receives the tapped button, and its id selects the theme triple. Only the main theme is
     * compared: tapping green while GreenTheme is saved does nothing, but tapping it under
     * OrangeTheme saves all three green values.
     */
    public void onColourSelection(View view) {
        int id = view.getId();
        PersistentManager manager = new PersistentManager(this);

        switch (id) {
            case R.id.btn_color_orange:
                if (manager.getMainTheme() != R.style.OrangeTheme) {
                    manager.setAppThemes(R.style.OrangeTheme, R.style.OrangeThemeWithBar, R.color.color_orange);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_color_green:
                if (manager.getMainTheme() != R.style.GreenTheme) {
                    manager.setAppThemes(R.style.GreenTheme, R.style.GreenThemeWithBar, R.color.color_green);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_color_red:
                if (manager.getMainTheme() != R.style.RedTheme) {
                    manager.setAppThemes(R.style.RedTheme, R.style.RedThemeWithBar, R.color.color_red);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_color_purple:
                if (manager.getMainTheme() != R.style.PurpleTheme) {
                    manager.setAppThemes(R.style.PurpleTheme, R.style.PurpleThemeWithBar, R.color.color_purple);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_color_blue:
                if (manager.getMainTheme() != R.style.BlueTheme) {
                    manager.setAppThemes(R.style.BlueTheme, R.style.BlueThemeWithBar, R.color.color_blue);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_color_grey:
                if (manager.getMainTheme() != R.style.GreyTheme) {
                    manager.setAppThemes(R.style.GreyTheme, R.style.GreyThemeWithBar, R.color.color_slate_grey);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slides this screen up as it arrives, with no animation for the screen underneath.
        overridePendingTransition(R.anim.slide_up, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slides this screen down as it leaves, with no animation for the screen revealed.
        overridePendingTransition(0, R.anim.slide_down);
    }
}
