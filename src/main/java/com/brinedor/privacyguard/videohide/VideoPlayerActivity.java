/*
 * Plays one video file, whose path comes in the `position` extra, in a full-screen `VideoView`
 * with standard media controls. A spinner that cannot be cancelled covers the screen until the
 * player is prepared, then playback starts. The screen closes itself when the video ends. The
 * playback position is saved and restored across state changes, and playback pauses whenever the
 * activity pauses.
 */
package com.brinedor.privacyguard.videohide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;

public class VideoPlayerActivity extends FullscreenNeedPasswordActivity {

	private VideoView videoPlayer;
	private ProgressDialog mypDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		Intent intent = this.getIntent();
		// The extras bundle must exist and hold `position`; `getExtras` returns null when no
		// extras were sent.
		String positionPath = intent.getExtras().getString("position");
		videoPlayer = (VideoView) this.findViewById(R.id.activity_video_player);

		videoPlayer.setVideoPath(positionPath);
		// Matching the parent and pinning all four edges makes the view fill the layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoPlayer.setLayoutParams(layoutParams);
		ProgressBar progressBar = new ProgressBar(VideoPlayerActivity.this);

		// The spinner cannot be cancelled, so onPrepared dismisses it, or onDestroy if the screen goes first.
		mypDialog = new ProgressDialog(VideoPlayerActivity.this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setCancelable(false);
		mypDialog.setTitle(getResources().getString(R.string.photo_to_load));
		mypDialog.show();
		videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Preparation is asynchronous, so start is deferred until the player reports
				// ready.
				mypDialog.dismiss();
				videoPlayer.start();

			}
		});
		videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		MediaController mediaCtrl = new MediaController(VideoPlayerActivity.this);
		videoPlayer.setMediaController(mediaCtrl);

	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		// The position is saved in milliseconds as a long and cast back to the `int` that `seekTo`
		// takes.
		int sec = (int) outState.getLong("time");
		videoPlayer.seekTo(sec);
		super.onRestoreInstanceState(outState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("time", videoPlayer.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback while the screen is hidden; playback does not resume on its own.
		videoPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		// `onCreate` always assigns the spinner, so no null check is needed before dismissing it.
		mypDialog.dismiss();
		super.onDestroy();
	}

}
