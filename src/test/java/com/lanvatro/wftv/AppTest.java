package com.lanvatro.wftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What the app does, run as Android runs it, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Stream links that the tests expect ChanelHandler to hold and the player to open for each
     * channel, compared through Host.playing.
     */
    private static final String RUS = "http://127.0.0.1/live/rus.m3u8";
    private static final String WORLD = "http://127.0.0.1/live/world.m3u8";

    /**
     * Resolves a string resource through the application, so assertions compare against the app's
     * own texts and not copies of them.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Robolectric records the resource a drawable was inflated from, which lets a test compare
     * button and menu icons by resource id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by millis and runs whatever falls due; idle(0) runs only
     * the messages already due, such as a dialog's queued dismiss.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsSplashLoadsBothChannelsAndOpensMain() throws Exception {
        Host.serve();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ViewGroup content = (ViewGroup) splash.get().findViewById(android.R.id.content);
        // The splash layout's first child is a group whose first child is the text view expected
        // to show the app name.
        assertEquals(text(R.string.app_name), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText());

        // Host.start waits until the splash has started its next activity, then builds
        // MainActivity from that intent, so the splash must already be finishing.
        MainActivity main = Host.start(splash).get();
        WfApplication app = (WfApplication) main.getApplication();
        assertTrue(splash.get().isFinishing());
        assertEquals(7, app.getEpgHandler().getEpgListRus().size());
        assertEquals("World Night", app.getEpgHandler().getEpgListWorld().get(0).getName());
        assertEquals(RUS, app.getChanelHandler().getStreamRus());
        assertEquals(WORLD, app.getChanelHandler().getStreamWorld());
        // A clean start must leave neither an error dialog nor a warning toast behind.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStartShowsErrorThenStillOpensMain() throws Exception {
        Host.serve();
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, ConnectionDetector.isConnectingToInternet returns false,
        // which drives the splash into its error path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.error_text), shadowOf(error).getMessage());
        // AlertDialog button clicks reach the dialog through posted messages, so idle(0) has to
        // run them before isShowing can turn false.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(error.isShowing());

        MainActivity main = Host.start(splash).get();
        assertEquals(7, ((WfApplication) main.getApplication()).getEpgHandler().getEpgListRus().size());
    }

    @Test
    public void serverErrorBlocksMainAndWarningShowsToast() throws Exception {
        // Lines appended by Host.serve replace keys of the same name in the stub data, so only
        // this error text is added for channel 919.
        Host.serve("919.error=Сервис на обслуживании");
        MainActivity main = Host.start().get();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Сервис на обслуживании", shadowOf(error).getMessage());
        // With an error from the service the drawer gets no adapter, and pressing OK then finishes
        // the activity.
        assertNull(((ListView) main.findViewById(R.id.drawer)).getAdapter());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());

        Host.serve("919.warning=Плановые работы ночью");
        main = Host.start().get();
        assertEquals("Плановые работы ночью", ShadowToast.getTextOfLatestToast());
        assertEquals(7, ((ListView) main.findViewById(R.id.drawer)).getAdapter().getCount());
    }

    @Test
    public void guideShowsTitleRowsAndOpensAtProgrammeOnAir() throws Exception {
        Host.serve();
        ActivityController<MainActivity> first = Host.start();
        MainActivity main = first.get();
        CharSequence title = main.getActionBar().getTitle();
        assertEquals(text(R.string.wf_rus_title), title.toString());
        // The title must be a Spanned carrying exactly one TypefaceSpan over its text.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), MainActivity.TypefaceSpan.class).length);

        ListView drawer = (ListView) main.findViewById(R.id.drawer);
        LinkedList<Epg> guide = ((WfApplication) main.getApplication()).getEpgHandler().getEpgListRus();
        View row = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("06:00", ((TextView) row.findViewById(R.id.time_text)).getText());
        assertEquals("Утренний эфир", ((TextView) row.findViewById(R.id.name_text)).getText());
        assertEquals("fonts/Roboto-Light.ttf",
                shadowOf(((TextView) row.findViewById(R.id.name_text)).getTypeface()).getFontDescription().getFamilyName());

        int onAir = -1;
        for (Epg epg : guide) {
            if (epg.isActive()) {
                onAir = guide.indexOf(epg);
            }
        }
        // The home button opens the guide drawer and is expected to check the programme on air.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(onAir, drawer.getCheckedItemPosition());
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View decor = main.getWindow().getDecorView();
        // DrawerLayout only advances its opening animation while it is drawn, so 60 frames of 16
        // ms, about one second, are each drawn into a throwaway bitmap before isDrawerOpen can be
        // true.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            decor.draw(canvas);
        }
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        // The first activity is destroyed before the next start because the new load refills the
        // guide that its drawer shows.
        first.pause().stop().destroy();

        Host.serve("935.epg.1=");
        main = Host.start().get();
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(text(R.string.epg_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelSwitchPlaysWorldWithItsTitleLogoAndGuide() throws Exception {
        Host.serve();
        MainActivity main = Host.start().get();
        VideoPlayer video = Host.play(main);
        // The activity keeps its options menu in a private field; item 0 carries the current
        // channel's logo.
        Menu menu = ReflectionHelpers.getField(main, "menu");
        assertEquals(R.drawable.logo_rus, resId(menu.getItem(0).getIcon()));

        main.onOptionsItemSelected(menu.findItem(R.id.world));
        // The channel switch reopens the player asynchronously, so the looper runs until the new
        // stream has started.
        Host.waitFor(() -> shadowOf(video.getPlayer()).getState() == State.STARTED);
        assertEquals(WORLD, Host.playing(main, video));
        assertEquals(text(R.string.wf_world_title), main.getActionBar().getTitle().toString());
        assertEquals(R.drawable.logo_world, resId(menu.getItem(0).getIcon()));
        assertEquals("World Night", ((Epg) ((ListView) main.findViewById(R.id.drawer)).getItemAtPosition(0)).getName());
    }

    @Test
    public void playbackShowsProgressUntilPositionMovesThenControlsForFiveSeconds() throws Exception {
        Host.serve();
        MainActivity main = Host.start().get();
        VideoPlayer video = Host.createSurface(main);
        // Creating the surface starts loading, and a progress dialog with the loading title and
        // message is expected while the stream prepares.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(text(R.string.loading_title), shadowOf(progress).getTitle());
        assertEquals(text(R.string.loading_message), shadowOf(progress).getMessage());

        Host.waitFor(() -> !progress.isShowing());
        assertEquals(State.STARTED, shadowOf(video.getPlayer()).getState());
        assertEquals(RUS, Host.playing(main, video));
        for (int id : new int[] {R.id.ic_play, R.id.live, R.id.fullscreen}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The three controls show once playback is under way and are expected to hide after
        // exactly five seconds.
        idle(5000);
        for (int id : new int[] {R.id.ic_play, R.id.live, R.id.fullscreen}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playbackRebuildsChosenChannelOnErrorAndStopsOnCancel() throws Exception {
        Host.serve();
        MainActivity main = Host.start().get();
        VideoPlayer video = Host.play(main);
        MediaPlayer first = video.getPlayer();
        // An error with what = 1, which is not MEDIA_ERROR_SERVER_DIED, must leave the same player
        // in place.
        shadowOf(first).invokeErrorListener(1, 0);
        assertSame(first, video.getPlayer());
        Menu menu = ReflectionHelpers.getField(main, "menu");
        main.onOptionsItemSelected(menu.findItem(R.id.world));
        // A server-died error after the switch must replace the player with a new one that plays
        // the channel now chosen, here the World stream.
        shadowOf(first).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        Host.waitFor(() -> video.getPlayer() != null && shadowOf(video.getPlayer()).getState() == State.STARTED);
        assertNotSame(first, video.getPlayer());
        assertEquals(WORLD, Host.playing(main, video));

        // Cancelling the loading dialog must release the player and finish the activity.
        ProgressDialog progress = ReflectionHelpers.getField(video, "progress");
        progress.cancel();
        idle(0);
        assertNull(video.getPlayer());
        assertTrue(main.isFinishing());
    }

    @Test
    public void channelWithoutStreamShowsWarning() throws Exception {
        // With no stream for the first channel, or one that cannot be opened, the surface warns too.
        Host.serve("935.link=", "919.link=");
        ActivityController<MainActivity> noStream = Host.start();
        Host.createSurface(noStream.get());
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(text(R.string.app_warning), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        noStream.pause().stop().destroy();

        // With only channel 919's link empty, the first channel plays and the warning comes from
        // the switch to World.
        Host.serve("919.link=");
        ActivityController<MainActivity> world = Host.start();
        Host.play(world.get());
        world.get().onOptionsItemSelected(new RoboMenuItem(R.id.world));
        assertEquals(text(R.string.app_warning), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        world.pause().stop().destroy();

        MainActivity offline = Host.start().get();
        ShadowMediaPlayer.addException(DataSource.toDataSource(offline, Uri.parse(RUS)), new IOException("offline"));
        Host.createSurface(offline);
        // Waits for a dialog owned by this activity, so that a dialog left from the earlier
        // activities cannot satisfy the check.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().getOwnerActivity() == offline);
        assertEquals(text(R.string.app_warning), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void controlsShowOnTapAndDrivePlayPauseLiveAndFullscreen() throws Exception {
        Host.serve();
        MainActivity main = Host.start().get();
        VideoPlayer video = Host.play(main);
        ImageButton playButton = (ImageButton) main.findViewById(R.id.ic_play);
        ImageButton liveButton = (ImageButton) main.findViewById(R.id.live);
        View videoArea = main.findViewById(R.id.mainblock);
        // The controls are visible after play, so the first tap hides them and the second shows
        // them again.
        videoArea.performClick();
        assertEquals(View.GONE, playButton.getVisibility());
        videoArea.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fullscreen).getVisibility());

        // Pausing switches the play button to its play icon and the live indicator to not-live;
        // playing again restores the pause icon.
        playButton.performClick();
        assertEquals(State.PAUSED, shadowOf(video.getPlayer()).getState());
        assertEquals(R.drawable.ic_play, resId(playButton.getDrawable()));
        assertEquals(R.drawable.not_live, resId(liveButton.getDrawable()));
        playButton.performClick();
        assertEquals(State.STARTED, shadowOf(video.getPlayer()).getState());
        assertEquals(R.drawable.ic_pause, resId(playButton.getDrawable()));

        // Going live reopens the stream: the player is back in PREPARING at once and must reach
        // STARTED again.
        liveButton.performClick();
        assertEquals(R.drawable.live, resId(liveButton.getDrawable()));
        assertEquals(State.PREPARING, shadowOf(video.getPlayer()).getState());
        Host.waitFor(() -> shadowOf(video.getPlayer()).getState() == State.STARTED);

        main.findViewById(R.id.fullscreen).performClick();
        assertFalse(main.getActionBar().isShowing());
        // Leaving fullscreen shows the action bar again only after time passes, so one second of
        // looper time runs before the check.
        main.findViewById(R.id.fullscreen).performClick();
        idle(1000);
        assertTrue(main.getActionBar().isShowing());
    }

    @Test
    public void rotationWidensDrawerAndRefitsVideo() throws Exception {
        Host.serve();
        ActivityController<MainActivity> controller = Host.start();
        VideoPlayer video = Host.play(controller.get());
        // The recording holder must be in place before the rotation, since the resize it records
        // happens during the configuration change.
        int[] size = Host.recordFixedSize(video);
        // "+land" adds landscape to the current qualifiers, and configurationChange hands the new
        // configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(470, controller.get().findViewById(R.id.drawer).getLayoutParams().width);
        assertEquals(468, size[0]);
        assertEquals(262, size[1]);
    }

    @Test
    public void lifecyclePausesAndReleasesPlayerAndReportsToTracker() throws Exception {
        Host.serve();
        ActivityController<MainActivity> controller = Host.start();
        VideoPlayer video = Host.play(controller.get());
        MediaPlayer player = video.getPlayer();
        // Pausing must pause the player; stopping must release it, shown by the END state and by
        // getPlayer returning null.
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        controller.stop();
        assertEquals(State.END, shadowOf(player).getState());
        assertNull(video.getPlayer());
        controller.destroy();
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("EasyTracker");
        assertEquals("activityStart MainActivity", tracked.get(0).msg);
        assertEquals("activityStop MainActivity", tracked.get(1).msg);
    }

    @Test
    public void tabletOnlyForXlargeScreenAtListedDensity() {
        // Default qualifiers are not xlarge, so the first check is false; a new activity is built
        // after each setQualifiers so that it picks up the new configuration.
        WfApplication app = (WfApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isTabletDevice(Robolectric.setupActivity(Activity.class)));
        RuntimeEnvironment.setQualifiers("xlarge-ldpi");
        assertFalse(app.isTabletDevice(Robolectric.setupActivity(Activity.class)));
        RuntimeEnvironment.setQualifiers("xlarge-mdpi");
        assertTrue(app.isTabletDevice(Robolectric.setupActivity(Activity.class)));
    }
}
