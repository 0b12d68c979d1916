/*
 * Holds one shared `MediaPlayer` that plays a URL on either a `SurfaceView` or a `TextureView`.
 * `setUrl` builds a new player only when the URL differs from the last one, prepares it
 * asynchronously, starts it once prepared, and logs the position every second through handler
 * message 1. `pause` and `stop` save the position and set the `stop` and `stopped` flags. When a
 * `SurfaceView` surface is created again, those flags decide whether playback resumes with `start`
 * (after a pause) or with a new `prepareAsync` (after a stop).
 */
package com.v1.haowai.activity;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.v1.haowai.AppContext;

import java.io.IOException;

public class VideoPlayHelper {
    /**
     * Created eagerly once; `getInstant` always returns this same object.
     */
    private static VideoPlayHelper playerhelper = new VideoPlayHelper();
    private String url;
    private MediaPlayer player;
    private SurfaceView surface;
    private SurfaceHolder surfaceHolder;
    private TextureView surface2;

    public static VideoPlayHelper getInstant() {
        return playerhelper;
    }

    public void setUrl(String url, SurfaceView surface) {
        this.surface = surface;
        // The player is set up before the surface callback is added, because `surfaceCreated`
        // calls `player.setDisplay`.
        initMediaPlay(url);
        initSurface();
    }

    public void setUrl(String url, TextureView surface) {
        this.surface2 = surface;
        initMediaPlay(url);
        initSurface2();
    }

    private void initSurface() {
        surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(surfacecall);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initSurface2() {
        surface2.setSurfaceTextureListener(stlistener);
        // Binds right away when the texture already exists, since the listener only reports
        // textures that become available later.
        if (surface2.isAvailable()) {
            player.setSurface(new Surface(surface2.getSurfaceTexture()));
        }
    }

    private void initMediaPlay(String url) {
        // `url` must not be null. When it equals the last URL, the current player is kept as it
        // is.
        if (!url.equals(this.url)) {
            try {
                if (player != null) {
                    // Frees the previous player before it is replaced.
                    player.release();
                }
                stopped = false;
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(AppContext.getInstance(), Uri.parse(url));
                player.setOnPreparedListener(preparedListener);
                player.setOnCompletionListener(completionListener);
                player.setOnErrorListener(errorListener);
                player.setOnSeekCompleteListener(seekCompleteListener);
                player.setScreenOnWhilePlaying(true);
                player.prepareAsync();
                // Recorded only after setup succeeds, so a failed attempt is retried on the next
                // call with the same URL.
                this.url = url;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (player != null) {
                            Log.i("king", "" + player.getCurrentPosition());
                        }
                        // Re-posts itself, forming a one-second loop that runs until
                        // `removeMessages(1)`. An exception before this line ends the loop.
                        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
                    } catch (Exception e) {

                    }

                    break;
                default:
                    break;
            }
        }

        ;
    };

    private boolean stop = false;
    private boolean stopped = false;
    private int pos = 0;

    public void stop() {
        if (player != null) {
            player.stop();
            pos = player.getCurrentPosition();
            Log.i("king", "pos:" + pos);
            stop = true;
            // `stopped` makes the next `surfaceCreated` prepare again, since a stopped player
            // cannot simply be started.
            stopped = true;
            handler.removeMessages(1);
        }

    }

    public void pause() {
        if (player != null) {
            player.pause();
            pos = player.getCurrentPosition();
            Log.i("king", "pos:" + pos);
            handler.removeMessages(1);
            // Sets only `stop`, so the next `surfaceCreated` calls `start` rather than
            // `prepareAsync`.
            stop = true;
        }
    }

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts as soon as preparation ends, whether from `setUrl` or from a re-prepare after
            // a stop, and begins the position loop.
            player.start();
            handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            handler.removeMessages(1);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("king", "error:(" + what + "," + extra + ")");
            // Returning false means `MediaPlayer` then calls the completion listener, which ends
            // the loop.
            return false;
        }
    };

    private SurfaceHolder.Callback surfacecall = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("king", "surfaceCreated:" + holder.toString());
            // Rebinds the player to each new surface; `player` must already exist when a surface
            // is created.
            player.setDisplay(holder);
            if (stop) {

                stop = false;
                if (stopped) {
                    stopped = false;
                    player.prepareAsync();
                } else {
                    player.start();
                    handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i("king", "surfaceChanged:" + holder.toString());
            Log.i("king", "pos:" + pos);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("king", "surfaceDestroyed:" + holder.toString());
        }
    };
    private TextureView.SurfaceTextureListener stlistener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            player.setSurface(new Surface(surface));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false leaves the texture unreleased by the view.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
}
