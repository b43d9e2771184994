package flipboard.service.audio;

import flipboard.toolbox.ObserverList;

/**
 * The audio player's state. This build plays no audio, so nothing plays and no message is sent.
 */
public class FLAudioManager extends ObserverList<FLAudioManager, FLAudioManager$AudioMessage, Object> {
    public static FLAudioManager instance;

    public boolean isPlaying() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isPreparing() {
        return false;
    }

    public Object getCurrentSong() {
        return null;
    }
}
