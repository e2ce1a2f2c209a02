package com.raldario.baatli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: shows the splash for SPLASH_TIME_OUT ms, then opens the login screen and finishes.
 */
public class Splesh_screen extends Activity {
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splesh_screen);
        // The Handler posts to the main thread. The login screen opens after 3000 ms even if the
        // user has left the splash, and finish keeps back navigation from returning here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splesh_screen.this, LoginActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
