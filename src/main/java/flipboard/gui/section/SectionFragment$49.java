/*
 * Turns each audio manager event into one audio state and pushes that state, with the current
 * song, to every retained page in the flip view. Player errors also raise a message. Becoming
 * active or inactive also switches the activity's volume stream and posts a scrubber update
 * through $49$1 or $49$2.
 */
package flipboard.gui.section;

import android.content.Context;
import android.media.AudioManager;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.flipping.FlippableView;
import flipboard.io.NetworkManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLAudioManager$AudioState;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.toolbox.AudioEventListener;

public final class SectionFragment$49 implements AudioEventListener {

    final SectionFragment fragment;

    public void onEvent(final Object caller, final Object message, final Object value) {
        final FLAudioManager$AudioMessage audioMsg = (FLAudioManager$AudioMessage) message;
        final Context activity = fragment.getActivity();
        // Default for messages that set no state, such as AUDIO_BECAME_INACTIVE or any unlisted
        // type: pages are told NOT_PLAYING.
        FLAudioManager$AudioState state = FLAudioManager$AudioState.NOT_PLAYING;
        switch (audioMsg) {
            case PLAYERSTATE_CHANGED: {
                final FLMediaPlayer$PlayerState playerState = (FLMediaPlayer$PlayerState) value;
                switch (playerState) {
                    case PREPARED:
                        state = FLAudioManager$AudioState.BUFFERING;
                        break;
                    case STARTED:
                        state = FLAudioManager$AudioState.PLAYING;
                        break;
                    // Only PREPARED maps to buffering and only STARTED maps to playing; every
                    // other player state is not playing.
                    default:
                        state = FLAudioManager$AudioState.NOT_PLAYING;
                        break;
                }
                break;
            }
            case SONG_CHANGED: {
                state = FLAudioManager$AudioState.BUFFERING;
                break;
            }
            case PLAYER_ERROR: {
                if (activity instanceof FlipboardActivity) {
                    final FlipboardActivity flipboardActivity = (FlipboardActivity)activity;
                    // The error is shown only on a resumed FlipboardActivity. The text depends on
                    // whether the network manager reports being online: offline gets the
                    // check-connection text, online gets unable-to-play.
                    if (flipboardActivity.resumed) {
                        if (!NetworkManager.instance.isOnline()) {
                            Toaster.showError(flipboardActivity, activity.getString(R.string.audio_error_message_check_internet_connection));
                        } else {
                            Toaster.showError(flipboardActivity, activity.getString(R.string.audio_error_title_unable_to_play_item));
                        }

                    }
                }
            }
            // PLAYER_ERROR has no break, so it falls through to this case and also ends as
            // NOT_PLAYING.
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                state = FLAudioManager$AudioState.NOT_PLAYING;
                break;

            case AUDIO_BECAME_ACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // Buffering only when the manager is both active and preparing; otherwise the
                // state stays at its NOT_PLAYING default.
                state = fragment.audioManager.isActive() && fragment.audioManager.isPreparing() ? FLAudioManager$AudioState.BUFFERING : state;
                fragment.flipboardManager.postOnUiThread(new SectionFragment$49$1(this));
                break;
            case AUDIO_BECAME_INACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                fragment.flipboardManager.postOnUiThread(new SectionFragment$49$2(this));
                break;
            default:
                break;
        }
        // With no flip view, only the side effects above happen; pages whose child is null are
        // skipped.
        if (fragment.flipView != null) {
            for (final FlippableView flippableView : fragment.flipView.getFlippableViews()) {
                final RetainedStatePage child = (RetainedStatePage) flippableView.getChild();
                if (child != null) {
                    child.updateAudioState(state, fragment.audioManager.getCurrentSong());
                }
            }
        }
    }

    public SectionFragment$49(final SectionFragment fragment) {
        this.fragment = fragment;
    }

}
