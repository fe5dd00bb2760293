/*
 * Plays the video file named by the "videopath" intent extra on a full-screen SurfaceView.
 * Playback starts only after the surface is created: surfaceCreated calls playVideo, which sets
 * the source and display, then prepares and starts. The activity finishes when playback ends, when
 * playVideo throws, or after the error listener returns. Destroying the surface releases the
 * player.
 */
package com.lansatro.tongkuan.samestyle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.lansatro.tongkuan.R;
import com.lansatro.tongkuan.util.BFLog;

import java.io.IOException;

public class MediaTest extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private String videoPath;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int videoWidth;
    private int videoHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media);
        surfaceView = (SurfaceView) findViewById(R.id.sur);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Surface buffers are supplied by the producer (the MediaPlayer) rather than drawn by the
        // app.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer = new MediaPlayer();
        videoPath = this.getIntent().getStringExtra("videopath");

        //播放视频结束后退出
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("result", what + "");
                switch (what) {
                    // Only Integer.MIN_VALUE as the error code shows a toast. Any other code is
                    // just logged.
                    case Integer.MIN_VALUE:
                        Toast.makeText(getApplicationContext(),
                                "又出现了一个异常", Toast.LENGTH_SHORT).show();
                        break;
                }

                // Returning false means the error is not handled, so the player then calls the
                // completion listener, which closes the activity.
                return false;
            }
        });
    }

    // 播放
    private void playVideo() throws IllegalArgumentException,
            IllegalStateException, IOException {
        // This needs the surface holder that exists once surfaceCreated fires, so it cannot be
        // called from onCreate.
        mediaPlayer.setDataSource(videoPath);
        mediaPlayer.setDisplay(surfaceHolder);
        // These listeners are registered before prepare(), so onPrepared sizes the surface for
        // this playback.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any of the three setup exceptions is printed and then closes the activity.
            playVideo();
        } catch (IllegalArgumentException e) {
            System.out.println("异常一出现");
            e.printStackTrace();
            finish();
        } catch (IllegalStateException e) {
            System.out.println("异常二出现");
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            System.out.println("异常三出现");
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceView.destroyDrawingCache();
        holder.removeCallback(this);
        // After release the player cannot be used again. The field is cleared so the released
        // instance is no longer reachable.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // A width or height of 0, for example with no video track, skips resizing, but playback
        // still starts. For 1280x720, the surface buffer is fixed at 1280x720.
        if (videoHeight != 0 && videoWidth != 0) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        } else {
            mediaPlayer.start();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        try {
            // Errors while releasing the surface are only logged, so super.onDestroy always runs.
            surfaceView.getHolder().getSurface().release();
        } catch (Exception e) {
            BFLog.e(e);
        }
        super.onDestroy();
    }

}
