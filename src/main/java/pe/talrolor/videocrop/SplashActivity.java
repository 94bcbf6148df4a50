/*
 * Shows a splash layout and makes sure a "Video Crop" folder exists on external storage, recording
 * its path in SharedConfig.storagePath. After one second it closes itself and opens HomeScreen.
 */
package pe.talrolor.videocrop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import pe.talrolor.videocrop.util.SharedConfig;

public class SplashActivity extends AppCompatActivity {
    Handler handler;
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any still-pending post of this runnable before leaving.
            handler.removeCallbacks(this);
            finish();
            startActivity(new Intent(getApplicationContext(), HomeScreen.class));

        }
    };

    private void scheduleLaunch() {
        // The delay is 1000 ms.
        handler.postDelayed(launchRunnable, 1000);
    }

    private void createStorageDir() {
        // This path is kept in a shared static field for use elsewhere.
        SharedConfig.storagePath = Environment.getExternalStorageDirectory() + "/Video Crop";

        File file = new File(SharedConfig.storagePath);
        // The folder is created only when it is absent.
        if (!file.exists())
            file.mkdir();


        // The handler is created here, so createStorageDir must run before scheduleLaunch posts to
        // it, as onCreate ensures.
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        createStorageDir();

        scheduleLaunch();
    }
}
