/*
 * Lays a full-screen splash video from the app's raw resources over an activity's existing
 * content. A mask view fades out once playback is prepared, and on completion the view drops its
 * listeners before handing off to the caller's completion listener. The static fields carry the
 * video view and the mask from showSplashVideo into its callbacks. hideSplashVideo later finds the
 * overlay by its root id and empties it.
 */
package com.zensatro.gamesdklite.out;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensatro.gamesdklite.R;

public class SplashHelper {
    /**
     * Shared with the completion callback, which nulls it, so a repeated completion skips the
     * cleanup block.
     */
    static CustomVideoView mVideoView = null;
    static View mPreMask;

    public static void showSplashVideo(Activity act, MediaPlayer.OnCompletionListener mediaCompletion) {
        ConstraintLayout splashRoot =
                (ConstraintLayout) act.getLayoutInflater().inflate(R.layout.activity_videosplash, null);
        // addContentView adds the splash on top of the current content instead of replacing it.
        act.addContentView(splashRoot,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));

        mVideoView = splashRoot.findViewById(R.id.videoView);
        mPreMask = splashRoot.findViewById(R.id.preMask);
        String str = "android.resource://" + act.getPackageName() + "/" + R.raw.splash;
        // VideoView is a SurfaceView, so this draws its surface above the rest of the window,
        // including the mask.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setVideoURI(Uri.parse(str));
        mVideoView.start();

        // Set after start(). VideoView prepares asynchronously, so the listener is registered
        // before preparation finishes.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("TAG", "onPrepared: ");
                mp.start();
                mp.setLooping(false);
                // Fades the mask from opaque to transparent over 800 ms, and fillAfter leaves it
                // transparent afterwards.
                AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(800);
                animation.setFillAfter(true); // Keep the effect after the animation ends
                mPreMask.startAnimation(animation);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null) {
                    mVideoView.suspend();
                    mVideoView.setOnErrorListener(null);
                    mVideoView.setOnPreparedListener(null);
                    mVideoView.setOnCompletionListener(null);
                    mVideoView = null;
                }
                // The caller's listener below receives this same MediaPlayer after it has been
                // released.
                mp.release();
                if (mediaCompletion != null) {
                    mediaCompletion.onCompletion(mp);
                }
            }
        });
    }

    public static void hideSplashVideo(Activity act) {
        // Returns null when the splash layout was never added, so the method then does nothing.
        ConstraintLayout splashRoot = act.findViewById(R.id.splashRoot);
        if (splashRoot != null) {
            try {
                splashRoot.removeAllViews();
                splashRoot.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
