package com.lanvatro.wftv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import channelservice.ChannelService;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part, as Android would: serves the channel-service stand-in, starts the app at
 * its launcher activity and gives the video surface and the media player what a device gives.
 */
final class Host {

    /**
     * Kept across tests in one JVM, so each serve can stop the previous server.
     */
    private static ChannelService service;

    /**
     * Serves stubs/channels.properties, with the given lines added over it, on the port that the
     * service setting names (a free one, the first time).
     */
    static void serve(String... lines) throws IOException {
        // The old server is stopped with no delay, so its port is free to bind again.
        if (service != null) {
            service.stop();
        }
        Path data = Files.createTempFile("channels", ".properties");
        data.toFile().deleteOnExit();
        Files.copy(Paths.get("stubs/channels.properties"), data, StandardCopyOption.REPLACE_EXISTING);
        // Properties keeps the last value of a repeated key, so the lines added here override the
        // file's.
        Files.write(data, Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        String url = System.getProperty("wftv.service.url");
        // Later calls reuse the port named by the property, so a URL the app has already read
        // still reaches the new server.
        service = new ChannelService(url == null ? 0 : URI.create(url).getPort(), data);
        System.setProperty("wftv.service.url", "http://127.0.0.1:" + service.getPort() + "/");
    }

    /**
     * Launches SplashScreen, lets its load run and follows the intent it starts. A MainActivity
     * started before with a guide in its drawer must be destroyed first: the load refills that guide.
     */
    static ActivityController<MainActivity> start(ActivityController<SplashScreen> splash) {
        // Each start begins on the first channel with no guide held over from an earlier test.
        MainActivity.isRus = true;
        MainActivity.navList = null;
        // The splash loads off the main thread, so the looper and real time both must run until it
        // starts the next activity.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static ActivityController<MainActivity> start() {
        return start(Robolectric.buildActivity(SplashScreen.class).setup());
    }

    private static String[] streams(MainActivity main) {
        ChannelHandler channels = ((WfApplication) main.getApplication()).getChanelHandler();
        return new String[] {channels.getStreamRus(), channels.getStreamWorld()};
    }

    /** The stream link that the player plays, or null. */
    static String playing(MainActivity main, VideoPlayer video) {
        for (String link : streams(main)) {
            // Assumes a player exists; null comes back only when no link matches.
            if (link != null && shadowOf(video.getPlayer()).getDataSource()
                    .equals(DataSource.toDataSource(main, Uri.parse(link)))) {
                return link;
            }
        }
        return null;
    }

    /** Creates the video surface, as the device does, and tells the player about both streams. */
    static VideoPlayer createSurface(MainActivity main) {
        for (String link : streams(main)) {
            if (link != null) {
                // ShadowMediaPlayer fails on a data source it has no info for. One hour of media
                // with no preparing delay lets either stream prepare.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(link)),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            }
        }
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) main.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        VideoPlayer player = null;
        // Assumes VideoPlayer is the last callback on the holder; any other class there makes the
        // cast fail.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            player = (VideoPlayer) callback;
        }
        return player;
    }

    /** Creates the video surface and runs the main looper until the video plays and the controls show. */
    static VideoPlayer play(MainActivity main) {
        VideoPlayer video = createSurface(main);
        waitFor(() -> main.findViewById(R.id.ic_play).getVisibility() == View.VISIBLE);
        return video;
    }

    /** Puts a surface holder in the player that keeps the size the player fits the video to. */
    static int[] recordFixedSize(VideoPlayer video) {
        int[] size = new int[2];
        // Replaces the private field "videoHolder" by reflection, so that name must stay.
        ReflectionHelpers.setField(video, "videoHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public void setFixedSize(int width, int height) {
                size[0] = width;
                size[1] = height;
            }
        });
        return size;
    }

    /** Runs the main looper, with time going on, until done or ten seconds have passed. */
    static void waitFor(BooleanSupplier done) {
        // Each round moves the looper on by 100 ms and sleeps 10 ms, so the service's threads get
        // real time. After 1000 rounds it just returns, and the caller's next check fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
