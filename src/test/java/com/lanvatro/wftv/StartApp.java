package com.lanvatro.wftv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, no test: serves the channel-service stand-in and starts the app under Robolectric as
 * Android would, then prints what its screens show. Run by name only (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.serve();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ViewGroup splashView = (ViewGroup) splash.get().findViewById(android.R.id.content);
        System.out.println("Splash: " + ((TextView) ((ViewGroup) splashView.getChildAt(0)).getChildAt(0)).getText());
        print("Splash dialog", ShadowDialog.getLatestDialog());

        // Host.play runs the looper until the controls show, so the printout reflects a playing
        // screen.
        MainActivity main = Host.start(splash).get();
        VideoPlayer video = Host.play(main);

        System.out.println("Title: " + main.getActionBar().getTitle());
        ListView drawer = (ListView) main.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            Epg epg = (Epg) drawer.getItemAtPosition(i);
            System.out.println("  " + epg.getTime() + "  " + epg.getName()
                    + (drawer.isItemChecked(i) ? "  (checked)" : "") + (epg.isActive() ? "  (on air)" : ""));
        }
        print("Dialog", ShadowDialog.getLatestDialog());
        // getLatestToast is checked first, so that a start without a toast prints "none".
        System.out.println("Toast: " + (ShadowToast.getLatestToast() == null ? "none" : ShadowToast.getTextOfLatestToast()));
        for (int id : new int[] {R.id.ic_play, R.id.live, R.id.fullscreen}) {
            System.out.println("Control " + main.getResources().getResourceEntryName(id) + ": "
                    + (main.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        // The player is null once it is released, so this prints "none" in that case.
        System.out.println("Player: " + (video.getPlayer() == null ? "none"
                : shadowOf(video.getPlayer()).getState() + " " + Host.playing(main, video)));
    }

    /**
     * Prints an alert's title and message, any other showing dialog by its toString, and "none"
     * when no dialog is showing.
     */
    private static void print(String what, Dialog dialog) {
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println(what + ": " + shadowOf((AlertDialog) dialog).getTitle() + " - "
                    + shadowOf((AlertDialog) dialog).getMessage());
        } else {
            System.out.println(what + ": " + (dialog != null && dialog.isShowing() ? dialog : "none"));
        }
    }
}
