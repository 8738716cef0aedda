/*
 * Loading screen that inflates its layout through WindowActivity's full-screen setContentView,
 * then shows the content container after a 400 ms delay.
 */
package com.zensatro.gamesdklite.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.zensatro.gamesdklite.R;

public class LoadingActivity extends WindowActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The Handler binds to the looper of the thread running onCreate, so the Runnable later
        // runs on that same thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout content = findViewById(R.id.content);
                // If the layout has no content view, nothing becomes visible.
                if (content != null) {
                    content.setVisibility(View.VISIBLE);
                }
            }
        }, 400);
    }

}
