/*
 * Runs the player screen: a video view with overlay controls, plus a drawer listing the EPG for
 * the selected channel, Rus or World. onCreate shows any startup error or warning recorded by the
 * application, builds the drawer from EpgHandler's lists and creates the VideoPlayer. The action
 * bar menu switches channel, restarts playback and rebuilds the drawer. The static isRus flag and
 * navList are shared with EpgHandler, which reads them to pick a list and highlight its active
 * entry. Lifecycle callbacks pause or destroy the player, and a tap on the video shows the
 * controls, which hide again after five seconds.
 */
package com.lanvatro.wftv;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static DrawerLayout drawer;
    /**
     * Public and static because EpgHandler selects and scrolls this list directly; it stays null
     * until initDrawer runs.
     */
    public static ListView navList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DisplayMetrics metrics;
    private static WfApplication app;
    /**
     * Chooses the channel for both the drawer and EpgHandler; because it is static, the choice
     * survives a new activity instance in the same process.
     */
    public static boolean isRus = true;
    private Menu menu;
    private VideoPlayer videoPlayerObject;
    /**
     * Starts true, so the first tap on the play button pauses.
     */
    private boolean isPlaying = true;
    private Handler mHandler = new Handler();
    /**
     * Posted with a five-second delay by showControls to hide the buttons.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    public ErrorWrapper errorWrapper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTheme(R.style.AppTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setHomeButtonEnabled(true);
        }
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app = (WfApplication) getApplication();
        errorWrapper = new ErrorWrapper(this);
        // When the application has an error, only the dialog is shown and initDrawer is skipped,
        // so the drawer gets no adapter; the video player is still created below.
        if (app.getError() != "null") {
            errorWrapper.showError(app.getError());
        } else {
            if (app.getWarning()!="null") {
                errorWrapper.showWarning(app.getWarning());
            }
            this.initDrawer();
        }

        // A tap anywhere in the main block toggles the overlay controls through onClick.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainblock);
        rl.setOnClickListener(this);
        setButtonClickListener();

        prepareVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    private void prepareVideo(){
        videoPlayerObject = new VideoPlayer(this);
    }

    /**
     * Sizes the drawer list to the full display width, then sets the title in the Helios font and
     * the list adapter for the channel chosen by isRus. It is called again after each channel
     * switch, so it also replaces the previous adapter.
     */
    private void initDrawer() {


        setUpDrawerToggle();
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setScrimColor(getResources().getColor(R.color.transparent_white));
        navList = (ListView) findViewById(R.id.drawer);
        navList.getLayoutParams().width = metrics.widthPixels;

        if (isRus) {

            SpannableString s = new SpannableString(getResources().getString(R.string.wf_rus_title));
            s.setSpan(new TypefaceSpan(this, "Helios-Cond-Light Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getActionBar().setTitle(s);
            // menu is null until onCreateOptionsMenu has run, so on the first call from onCreate
            // the logo icon is left unchanged.
            if (menu != null) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.logo_rus));
            }
            // The adapter wraps EpgHandler's list itself, so refilling that list changes what the
            // drawer shows.
            navList.setAdapter(new EpgAdapter(this, app.getEpgHandler().getEpgListRus()));
        } else {
            SpannableString s = new SpannableString(getResources().getString(R.string.wf_world_title));
            s.setSpan(new TypefaceSpan(this, "Helios-Cond-Light Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getActionBar().setTitle(s);
            if (menu != null) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.logo_world));
            }
            navList.setAdapter(new EpgAdapter(this, app.getEpgHandler().getEpgListWorld()));
        }
    }

    private void setUpDrawerToggle() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        // syncState is posted so it runs after the layout is attached and the drawer's open or
        // closed state is known, letting the indicator match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Recomputes the drawer width from the display size and resizes the player whenever the
     * activity receives a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Pick the drawer width from the display size for the new orientation
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int maxWidth = size.x, maxHeight = size.y;

        // In landscape the longer side is taken as the width, and otherwise the shorter side; a
        // display reported as 1080 by 1920 gives a drawer width of 1920 in landscape and 1080 in
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Check if the width we're using is really the width
            if (size.x > size.y) {
                // The x is the width
                maxWidth = size.x;
                maxHeight = size.y;
            } else {
                // The y is actually the width
                maxWidth = size.y;
                maxHeight = size.x;
            }
        } else if (size.x > size.y) {
            // Otherwise the shorter side is the width
            maxWidth = size.y;
            maxHeight = size.x;
        }

        // navList can be null when initDrawer has not run, as when startup showed an error.
        if (navList != null) {
            navList.getLayoutParams().width = maxWidth;
        }
        if (videoPlayerObject != null) {
            videoPlayerObject.adjustPlayerSize();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so initDrawer can set the channel logo on later calls.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Channel items set isRus, restart playback and rebuild the drawer; the item is then offered
     * to the drawer toggle, which handles the home button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rus:
                isRus = true;
                videoPlayerObject.playVideo();
                this.initDrawer();
                break;
            case R.id.world:
                isRus = false;
                videoPlayerObject.playVideo();
                this.initDrawer();
                break;
            default:
                break;
        }
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // When the toggle consumed the item, the drawer list jumps to the active entry, and a
            // warning appears if the current channel's list is empty.
            app.getEpgHandler().setActiveEpg();
            if(!app.getEpgHandler().isEpgExist()){
                errorWrapper.showWarning(getResources().getString(R.string.epg_warning));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayerObject != null) {
            videoPlayerObject.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayerObject != null) {
            videoPlayerObject.pausePlayer();
            videoPlayerObject.destroyPlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        // The player is destroyed whenever the activity stops; onDestroy also pauses and destroys
        // it if it is still set.
        if (videoPlayerObject != null) {
            videoPlayerObject.destroyPlayer();
        }
    }

    public void showControls() {

        ImageButton playButton = (ImageButton) findViewById(R.id.ic_play);
        ImageButton liveButton = (ImageButton) findViewById(R.id.live);
        ImageButton fsButton = (ImageButton) findViewById(R.id.fullscreen);

        // Removing the pending hide first restarts the five-second timer, so taps at 0 s and 3 s
        // hide the buttons at 8 s.
        mHandler.removeCallbacks(mRunnable);

        playButton.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        fsButton.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mRunnable, 5000);

    }

    private void hideControls() {

        ImageButton playButton = (ImageButton) findViewById(R.id.ic_play);
        ImageButton liveButton = (ImageButton) findViewById(R.id.live);
        ImageButton fsButton = (ImageButton) findViewById(R.id.fullscreen);

        // Cancels the pending hide, since the buttons are hidden now.
        mHandler.removeCallbacks(mRunnable);

        playButton.setVisibility(View.GONE);
        liveButton.setVisibility(View.GONE);
        fsButton.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {

        ImageButton playButton = (ImageButton) findViewById(R.id.ic_play);

        // The play button's visibility stands for all three buttons, since showing and hiding
        // always change them together.
        if (playButton.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Each button also calls showControls, so using the controls keeps them on screen for another
     * five seconds.
     */
    public void setButtonClickListener() {

        final ImageButton playButton = (ImageButton) findViewById(R.id.ic_play);
        final ImageButton liveButton = (ImageButton) findViewById(R.id.live);
        final ImageButton fsButton = (ImageButton) findViewById(R.id.fullscreen);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showControls();

                // Pausing also switches the live button to its not-live icon, while resuming
                // leaves that icon as it was.
                if (!isPlaying) {
                    playButton.setImageResource(R.drawable.ic_pause);
                    videoPlayerObject.startPlayer();
                    isPlaying = true;
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                    liveButton.setImageResource(R.drawable.not_live);
                    videoPlayerObject.pausePlayer();
                    isPlaying = false;
                }

            }
        });

        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                // Jumping to live also sets the pause icon; isPlaying is not changed here.
                liveButton.setImageResource(R.drawable.live);
                playButton.setImageResource(R.drawable.ic_pause);
                videoPlayerObject.playerMakeLive();
            }
        });

        fsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();

                // Showing or hiding the action bar changes the space left for video, so the player
                // is resized afterwards.
                if (getActionBar().isShowing()) {
                    getActionBar().hide();
                } else {
                    getActionBar().show();
                }

                videoPlayerObject.adjustPlayerSize();

            }
        });

    }


    /**
     * A text span that draws with a typeface loaded from the app's fonts asset folder, used for
     * the action bar title. The cache belongs to each span instance.
     */
    public class TypefaceSpan extends MetricAffectingSpan {
        private LruCache<String, Typeface> mTypefaceCache = new LruCache<>(12);

        private Typeface mTypeface;

        public TypefaceSpan(Context context, String typefaceName) {
            mTypeface = mTypefaceCache.get(typefaceName);
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + typefaceName);
                // Cache the loaded Typeface
                mTypefaceCache.put(typefaceName, mTypeface);
            }
        }

        /**
         * The typeface and subpixel flag are applied both when measuring and when drawing, so the
         * measured width matches the drawn text.
         */
        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTypeface(mTypeface);
            p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setTypeface(mTypeface);
            tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
