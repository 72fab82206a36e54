/*
 * Shows a video view with on-screen playback controls, loads the file path passed in the
 * "filepath" intent extra and starts playing at once, with no wait for the user.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;

/**
 * Plays the video named by the "filepath" extra.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        VideoView videoView = findViewById(R.id.videoView);
        // The controller gives the view play, pause and seek controls.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filepath"));
        videoView.start();
    }
}
