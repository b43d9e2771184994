/*
 * Titles the screen from extra_title or a default. One VideoPlaybackListener receives the
 * VideoView's completion, error and info events, and playback starts only when the intent carries
 * a data URI.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import flipboard.app.R;

/**
 * Plays the video the intent's data names.
 */
public class VideoActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("extra_title");
        if (title != null) {
            setTitle(title);
        } else {
            setTitle(R.string.title_video);
        }
        VideoView video = new VideoView(this);
        VideoPlaybackListener listener = new VideoPlaybackListener(this);
        video.setOnCompletionListener(listener);
        video.setOnErrorListener(listener);
        video.setOnInfoListener(listener);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        // Without data the empty player is shown, with nothing loaded or played.
        if (getIntent().getData() != null) {
            video.setVideoURI(getIntent().getData());
            video.start();
        }
    }

    @Override
    public String getScreenName() {
        return "video";
    }
}
