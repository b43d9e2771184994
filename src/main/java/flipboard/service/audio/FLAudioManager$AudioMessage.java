package flipboard.service.audio;

/**
 * What the audio player reports.
 */
public enum FLAudioManager$AudioMessage {
    /**
     * SONG_CHANGED and PLAYER_ERROR carry the song, and PLAYERSTATE_CHANGED carries the state. The
     * active and inactive messages carry null.
     */
    PLAYERSTATE_CHANGED, SONG_CHANGED, PLAYER_ERROR, MEDIAPLAYERSERVICE_UNREACHABLE, AUDIO_BECAME_ACTIVE, AUDIO_BECAME_INACTIVE
}
