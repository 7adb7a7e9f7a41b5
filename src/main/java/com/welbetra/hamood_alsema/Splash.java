/*
 * Shows the splash layout, then opens the List activity from a one-second repeating timer. The
 * first tick, at 1000 ms, only sets count to 1. The second tick, at 2000 ms, passes the count > 1
 * test, cancels the timer and starts List, so the splash lasts about two seconds. onDestroy also
 * cancels the timer, so leaving early stops the later launch.
 */
package com.welbetra.hamood_alsema;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {


    int count = 0;
    Timer T;
    static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final Intent start_I = new Intent(this,List.class);

        T = new Timer();
        T.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        if(count > 1){
                            T.cancel();
                            startActivity(start_I);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        T.cancel();
    }
}
