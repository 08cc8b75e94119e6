/*
 * Plays the selected channel's live stream on the activity's SurfaceView through one shared
 * MediaPlayer. Surface creation calls prepare, which builds the player on a worker thread, then
 * hands it back through a Handler that attaches listeners and calls playVideo. playVideo resets
 * the player, loads the stream chosen by MainActivity.isRus and starts it asynchronously, showing
 * a progress dialog until the position moves. Size changes rescale the surface from the channel's
 * height-to-width ratio and the real display size, and a cancelled dialog releases the player and
 * closes the activity.
 */
package com.lanvatro.wftv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoPlayer implements SurfaceHolder.Callback {
	

	/**
	 * Null until the worker thread in prepare assigns it, and again after destroyPlayer; the
	 * pause, start and destroy methods check for null first.
	 */
	private MediaPlayer player;
	private MainActivity activity;
	
	private WfApplication app;
	
	private SurfaceView videoSurface;
	private SurfaceHolder videoHolder;
	
	// Window sizes
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Kept in a field so the polling Runnable can post itself again to the same Handler.
	 */
	private Runnable videoPositionThread;
	
	
	/**
	 * Built lazily once and reused for every later load.
	 */
	private ProgressDialog progress;
	
	

	/**
	 * Registering this object as the holder callback means the surface creation that follows
	 * triggers prepare, and so playback.
	 */
	public VideoPlayer(MainActivity activity) {
		this.activity = activity;
		this.app = (WfApplication) activity.getApplication();
		
		// Get current surface
		videoSurface = (SurfaceView) activity.findViewById(R.id.videoSurface);

		// Get current holder for the surface
		videoHolder = videoSurface.getHolder();
		
		// Callback for interaction
		videoHolder.addCallback(this);
		
	}
	
	
	public void playVideo(){
		if(MainActivity.isRus){
			playVideo(this.app.getChanelHandler().getStreamRus());	
		}else{
			playVideo(this.app.getChanelHandler().getStreamWorld());	
		}
			
	}
	
	/**
	 * A null url skips all player work and only shows the channel warning.
	 */
	private void playVideo(String url) {
	    if(url != null){
	    	calcScreenSizes();
	    	
	    	// Pause player
		    this.pausePlayer();
		    
		    try {
		    	showProgressSpinn();
		    	
		    	// Reset returns the player to its idle state so a new data source can be set even
		    	// when a stream was already loaded.
		    	player.reset();
		    	
		        
		        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		        	
					@Override
					public void onPrepared(MediaPlayer mp) {
						
						// Created inside onPrepared, so the polling runs on the looper of the
						// thread that delivers this callback.
						final Handler handler = new Handler();
						
		        		// Start the MediaPlayer
		        		player.start();
		        		
		        		
		        		// Poll the position until playback has actually started
		        		videoPositionThread = new Runnable() {
							
							@Override
							public void run() {
								try {
									
									// A position of 0 is taken as "not started yet": each poll
									// either ends the spinner and shows the controls, or tries
									// again 500 ms later. Once a nonzero position is seen, polling
									// stops.
									int position = player.getCurrentPosition();
									
									if (position != 0) {
										hideProgressSpin();
										
										activity.showControls();
										
									}
									
									if (position == 0) {
										handler.postDelayed(videoPositionThread, 500);
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						
						// First poll runs as soon as the looper is free, right after start.
						handler.postDelayed(videoPositionThread, 0);
						
					}
				});
		        
		        // Set the data source for the player
		        player.setDataSource(activity, Uri.parse(url));
		        
		        // Prepairing player
		        player.prepareAsync();
		    } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		        hideProgressSpin();
		        // Every setup failure ends the same way: spinner dismissed and the generic channel
		        // warning shown.
		        activity.errorWrapper.showError(activity.getResources().getString(R.string.app_warning));
		    } catch (IllegalStateException e) {
		        e.printStackTrace();
		        hideProgressSpin();
		        activity.errorWrapper.showError(activity.getResources().getString(R.string.app_warning));
		    } catch (IOException e) {
		        e.printStackTrace();
		        hideProgressSpin();
		        activity.errorWrapper.showError(activity.getResources().getString(R.string.app_warning));
		    }
	    }else{
	    	activity.errorWrapper.showError(activity.getResources().getString(R.string.app_warning));
	    }
	}
	
	public MediaPlayer getPlayer(){
		return player;
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    // This is called when surface has changed
	}
	


	/**
	 * Builds a new player on a background thread and, once it is ready, routes it to playVideo on
	 * the Handler's thread. onError calls this again after destroyPlayer, so the whole chain
	 * restarts for a dead media server or error 38.
	 */
	public void prepare() {
	    try {
	    	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener(){
				
	        	
				@Override
				public void onPrepared(MediaPlayer mp) {
	        		// Goes through the public playVideo, so the stream actually played is picked
	        		// by isRus, not the one the player was created on.
	        		playVideo();
				}
			};
			
			MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
	            @Override
	            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	                adjustPlayerSize();
	            }
	        };
	        
	        final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					
					System.out.println("МОЯ ОШИБКА = " + what);
					
					// When the media server has died, or for error code 38, the player is released and
					// rebuilt from scratch; returning false lets MediaPlayer also report completion.
					if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == 38){
						destroyPlayer();
						prepare();
					}
					
					return false;
				}
	        	
	        };
	        
	        // Created on the thread that calls prepare, so handleMessage runs there, while the
	        // player is built on the worker thread.
	        final Handler onPreparedHandle = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	            	if (player == null) {
	            		// No player could be built on the stream, so the channel is shown as unavailable.
	            		activity.errorWrapper.showError(activity.getResources().getString(R.string.app_warning));
	            		return;
	            	}
	            	// Listeners are attached here, after creation, because MediaPlayer.create
	            	// returns an already prepared player.
	            	player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
	            	player.setOnErrorListener(onErrorListener);
	            	player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            	onPreparedListener.onPrepared(player);
	            }
	        };
	        
	        Thread initPlayer = new Thread() {
	            @Override
	            public void run() {
	            	// MediaPlayer.create prepares synchronously and may block, so it runs off the
	            	// UI thread; with no stream, or one that cannot be opened, player is left null.
	            	String stream = app.getChanelHandler().getStreamRus();
	            	// Built on getStreamRus.
	            	player = stream == null ? null : MediaPlayer.create(activity, 
			                Uri.parse(stream),
			                videoHolder
			                );
	            	if (player != null) {
	            		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            	}
	                // On Prepare Callback
		            onPreparedHandle.sendMessage(onPreparedHandle.obtainMessage());	    	
	            }
	        };
	        initPlayer.start();
	        
	        
	        
	    } catch (Exception e) {
	    }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    // Once we've created the surface, begin playing
	    prepare();
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Stop precedes release, and the field is cleared so later calls see no player.
	 */
	public void destroyPlayer(){
		if (player != null) {
			player.stop();
		    player.release();
		    player = null;
		}
	}
	
	public void pausePlayer(){
		if(player != null){
			player.pause();
		}
	}

	public void startPlayer(){
		if(player != null){
			player.start();
		}
	}
	
	/**
	 * Stops the current stream and reloads the selected channel from scratch, which returns it to
	 * the live edge.
	 */
	public void playerMakeLive(){
	     // Stop player
	     if (player != null) {
		     player.stop();
		 }
		 // Start player with live stream
		 playVideo();
	}
	
	
	/**
	 * Fits the surface to the screen width, switching to height when the result would be too tall.
	 * Example: channel H=576, W=720 gives a ratio of 0.8; on a 1280×720 screen the height would be
	 * 1024, which is more than 720. So height becomes 720, width becomes 720/0.8 = 900, and the
	 * fixed size is set to 898×718.
	 */
	public void adjustPlayerSize() {
		float videoProportion = 0;
		
		if(MainActivity.isRus){
			 videoProportion = (float) app.getChanelHandler().getRus().getH()
					/ (float) app.getChanelHandler().getRus().getW(); // соотношение сторон
		}else{		
			 videoProportion = (float) app.getChanelHandler().getWorld().getH()
					/ (float) app.getChanelHandler().getWorld().getW(); // соотношение сторон
		}

		calcScreenSizes();

		int screenWidth = this.screenWidth; // ширина экрана
		int screenHeight = this.screenHeight; // высота экрана

		int videoWidth = screenWidth; // ширина видео
		int videoHeight = (int) (videoWidth * videoProportion); // высота видео

		// если высота больше экрана, то масштабируем по высоте
		if (videoHeight > screenHeight) {
			videoHeight = screenHeight;
			videoWidth = (int) (videoHeight / videoProportion);
		}

		// Two pixels are taken off each side of the computed size.
		videoHolder.setFixedSize(videoWidth - 2, videoHeight - 2);
	}
	
	/**
	 * Stores the full physical display size in the fields. From Jelly Bean on it uses
	 * getRealMetrics; older versions look up the raw size methods by reflection. If either way
	 * throws, the sizes are left at 0.
	 */
	public void calcScreenSizes(){
 		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		int realWidth = 0, realHeight = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				display.getRealMetrics(dm);
				realWidth = dm.widthPixels;
				realHeight = dm.heightPixels;
			} else {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				try {
					realWidth = (Integer) mGetRawW.invoke(display);
					realHeight = (Integer) mGetRawH.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screenWidth = realWidth;
		screenHeight = realHeight;
	}
	
	private void showProgressSpinn(){
		if(progress == null){
			progress = new ProgressDialog(activity);
			progress.setTitle(activity.getString(R.string.loading_title));
			progress.setMessage(activity.getString(R.string.loading_message));
			progress.setCanceledOnTouchOutside(false);
			// Cancelling the dialog, for example with Back, tears down the player and closes the
			// activity, not just the dialog.
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					destroyPlayer();
					activity.finish();
				}
			});
		}
		progress.show();
	}
	
	private void hideProgressSpin(){
		if(progress != null){
			progress.dismiss();
		}
	}

}
