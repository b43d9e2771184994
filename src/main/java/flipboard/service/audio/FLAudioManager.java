package flipboard.service.audio;

import flipboard.model.FeedItem;
import flipboard.toolbox.ObserverList;

/**
 * The audio player's state, told to observers as the media player reports it: a new song, the
 * audio becoming active or inactive, each new player state, and errors. Nothing in this build
 * plays audio itself; a media player reports through {@link #playerStateChanged} and
 * {@link #playerFailed}.
 */
public class FLAudioManager extends ObserverList<FLAudioManager, FLAudioManager$AudioMessage, Object> {
    public static FLAudioManager instance;

    private FLMediaPlayer$PlayerState playerState = FLMediaPlayer$PlayerState.IDLE;
    private FeedItem currentSong;

    /**
     * A song is playing or getting ready to play.
     */
    public boolean isPlaying() {
        return isPreparing() || playerState == FLMediaPlayer$PlayerState.STARTED;
    }

    /**
     * A song is loaded, playing or not.
     */
    public boolean isActive() {
        return playerState != FLMediaPlayer$PlayerState.IDLE && playerState != FLMediaPlayer$PlayerState.STOPPED;
    }

    public boolean isPreparing() {
        return playerState == FLMediaPlayer$PlayerState.PREPARING || playerState == FLMediaPlayer$PlayerState.PREPARED;
    }

    public FeedItem getCurrentSong() {
        return currentSong;
    }

    /**
     * The media player moved to state with song.
     */
    public void playerStateChanged(FLMediaPlayer$PlayerState state, FeedItem song) {
        // Read before the state changes, so a flip in activity can be detected.
        boolean wasActive = isActive();
        // A null song is never a new song, but it still clears currentSong.
        boolean newSong = song != null && !song.equals(currentSong);
        playerState = state;
        currentSong = song;
        // Observers hear the messages in a fixed order: song, then activity, then state.
        if (newSong) {
            notifyObservers(FLAudioManager$AudioMessage.SONG_CHANGED, song);
        }
        if (isActive() != wasActive) {
            notifyObservers(isActive() ? FLAudioManager$AudioMessage.AUDIO_BECAME_ACTIVE : FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, null);
        }
        // Sent on every call, even when the state has not changed.
        notifyObservers(FLAudioManager$AudioMessage.PLAYERSTATE_CHANGED, state);
    }

    /**
     * The media player could not play the song and stopped.
     */
    public void playerFailed() {
        boolean wasActive = isActive();
        // currentSong is kept so PLAYER_ERROR can name the song that failed.
        playerState = FLMediaPlayer$PlayerState.IDLE;
        notifyObservers(FLAudioManager$AudioMessage.PLAYER_ERROR, currentSong);
        // No PLAYERSTATE_CHANGED is sent on failure, only the error and, if the player was active,
        // AUDIO_BECAME_INACTIVE.
        if (wasActive) {
            notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, null);
        }
    }
}
