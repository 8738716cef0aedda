/*
 * Launcher-style activity that plays the raw splash video full screen, then starts the activity
 * class given to setNextActivity and finishes itself. setNextActivity must run before onCreate.
 * Otherwise onCreate logs an error and returns without setting any content. The static inst field
 * points at the most recently created instance, and the completion listener uses it to start the
 * next activity and finish.
 */
package com.zensatro.gamesdklite.out;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.util.ScreenUtil;

public class VideoViewActivity extends Activity {
    /**
     * Must be non-null by the time onCreate runs.
     */
    private Class<?> mActualLauncher;

    public static VideoViewActivity inst;

    protected void setNextActivity(Class<?> launcher) {
        mActualLauncher = launcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returns early but still calls super.onCreate, which every Activity.onCreate must do.
        if (mActualLauncher == null) {
            Log.e("VideoViewActivity", "onCreate: 需要先调用 setNextActivity ");
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        inst = this;

        ScreenUtil.setFullscreen(this);

        setContentView(R.layout.activity_videosplash);
        CustomVideoView videoView = findViewById(R.id.videoView);
        final View preMask = findViewById(R.id.preMask);

        String str = "android.resource://" + getPackageName() + "/" + R.raw.splash;

        // Null when the layout has no view with this id.
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(str));
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("TAG", "onPrepared: ");
                    mp.start();
                    mp.setLooping(false);
                    AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                    animation.setDuration(800);
                    animation.setFillAfter(true); // Keep the effect after the animation ends
                    preMask.setAnimation(animation);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Uses the static inst rather than the enclosing instance, so it refers to the
                    // newest VideoViewActivity.
                    Intent intent = new Intent(inst, mActualLauncher);
                    startActivity(intent);
                    inst.finish();
                }
            });
        } else {
            // Without a video view, the next activity is started but this one is not finished.
            startActivity(new Intent(inst, mActualLauncher));
        }
    }


}
