package flipboard.service.audio;

/**
 * The states of the media player.
 */
public enum FLMediaPlayer$PlayerState {
    /**
     * isActive counts every state except IDLE and STOPPED; isPlaying counts PREPARING, PREPARED
     * and STARTED.
     */
    IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED
}
