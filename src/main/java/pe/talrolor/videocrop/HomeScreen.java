/*
 * Home activity with two buttons. One opens the video picker and the other opens the list of saved
 * crops. Each click starts its screen and then finishes this one, so pressing back there does not
 * come back to this activity.
 */
package pe.talrolor.videocrop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rey.material.widget.Button;

/**
 * The way into the two lists: a video to crop, or the saved crops.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    Button btnSelectVideo;
    Button btnMyCreation;

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields set in onCreate, and a click from any
        // other view does nothing.
        if (v == btnSelectVideo) {
            startActivity(new Intent(this, SelectVideoActivity.class));
            // Calling finish right after startActivity removes this screen from the back stack.
            finish();
        } else if (v == btnMyCreation) {
            startActivity(new Intent(this, MyCreationVideo.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // These lookups must run after setContentView, and the listeners can only be set once both
        // fields are filled.
        btnSelectVideo = (Button) findViewById(R.id.btnSelectVideo);
        btnMyCreation = (Button) findViewById(R.id.btnMyCreation);
        btnSelectVideo.setOnClickListener(this);
        btnMyCreation.setOnClickListener(this);
    }
}
