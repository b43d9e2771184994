package flipboard.service.audio;

/**
 * What pages show about the audio.
 */
public enum FLAudioManager$AudioState {
    NOT_PLAYING, BUFFERING, PLAYING
}
