/*
 * Handles MediaPlayer callbacks for a VideoActivity. Completion does nothing, and every error
 * returns true, which marks it handled so MediaPlayer skips the completion callback. Info events
 * return false, leaving them unhandled.
 */
package flipboard.activities;

import android.media.MediaPlayer;

import flipboard.gui.MediaListenerBase;

final class VideoPlaybackListener extends MediaListenerBase
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
	final VideoActivity activity;

	VideoPlaybackListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		return false;
	}
}
