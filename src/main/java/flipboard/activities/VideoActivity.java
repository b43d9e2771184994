package flipboard.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the intent's address, titled with {@code extra_title}.
 */
public class VideoActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_title"));
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(getIntent().getData());
        setContentView(video);
        video.start();
    }

    @Override
    public String getScreenName() {
        return "video";
    }
}
