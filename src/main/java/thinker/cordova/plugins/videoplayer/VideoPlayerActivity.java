/*
 * Plays one video whose address and caption come from the intent extras "url" and "title", with a
 * title bar, spinner and play button laid over a VideoView. Playback starts on its own once the
 * video is prepared. While it plays, a runnable checks the position every 500 ms: it shows the
 * spinner and title bar when the position has not moved, and hides the bar after six checks that
 * show progress. Completion shows the play button again. onPause saves the position and onResume
 * seeks back to it, and the screen is kept on only during playback.
 */
package thinker.cordova.plugins.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import thinker.android.R;

public class VideoPlayerActivity extends Activity {
	private VideoView videoView;
	private ProgressBar progressBar;
	private ImageButton playButton;
	private RelativeLayout titleBar;
	private ImageButton backButton;
	/**
	 * Position in ms saved by onPause and sought to by onResume; it stays 0 until the first pause,
	 * so the first resume seeks to the start.
	 */
	private int stopPosition = 0;
	/**
	 * Holds the playback position seen at the previous poll, not a duration; comparing it with the
	 * current position tells stalled playback from advancing playback.
	 */
	private int old_duration = 0;
	/**
	 * Counts the polls where playback advanced while the title bar was visible; reaching 6 hides
	 * the bar.
	 */
	private int counter = 0;
	private Handler handler;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		// Keeps the title bar drawn above the VideoView that follows it in the layout.
		titleBar.bringToFront();
		
		playButton = (ImageButton) findViewById(R.id.playButton);
		playButton.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mController = new MediaController(this);
		mController.setMediaPlayer(videoView);
		videoView.setMediaController(mController);
		
		handler = new Handler();
		// Self-rescheduling poll loop that runs only while isPlaying() is true. It is started by
		// onPrepared and the play button, and removed in onPause and onDestroy.
		runnable = new Runnable(){
			@Override
			public void run() {
				if (videoView != null) {
					int duration = videoView.getCurrentPosition();
					if(videoView.isPlaying()) {
						// The player reports playing but the position has not moved since the last
						// poll, so the spinner and title bar are shown.
						if (old_duration == duration) {
							progressBar.setVisibility(View.VISIBLE);
							titleBar.setVisibility(View.VISIBLE);
						} else if (old_duration < duration) {
							if (titleBar.getVisibility() == View.VISIBLE) {
								progressBar.setVisibility(View.GONE);
								playButton.setVisibility(View.GONE);
								counter++;
							}
						}
						
						// At 500 ms a poll, six advancing polls with the bar visible hide it about
						// 3 s after playback moves on.
						if (counter == 6) {
							counter = 0;
							titleBar.setVisibility(View.GONE);
						}
						
						old_duration = duration;
						handler.postDelayed(runnable, 500);
					} else {
						playButton.setVisibility(View.VISIBLE);
						handler.removeCallbacks(runnable);
					}
				}
			}
		};
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!videoView.isPlaying()) {
					titleBar.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					playButton.setVisibility(View.GONE);
					videoView.start();
					// A zero delay runs the first poll straight after start() returns.
					handler.postDelayed(runnable, 0);
					getWindow().getDecorView().setKeepScreenOn(true); // 保持屏幕不灭
				}
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				titleBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				getWindow().getDecorView().setKeepScreenOn(false); // 允许屏幕息屏
			}
		});
		
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The title bar toggles on touch only while the position differs from the last
				// polled one, so it stays up while playback is stalled.
				if (old_duration != videoView.getCurrentPosition()) {
					if (titleBar.getVisibility() == View.VISIBLE) {
						titleBar.setVisibility(View.GONE);
					} else {
						titleBar.setVisibility(View.VISIBLE);
					}
				}
				// Returning false leaves the event unconsumed so the VideoView still handles the
				// touch itself.
				return false;
			}
		});
		
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playButton.setVisibility(View.GONE);
				titleBar.setVisibility(View.GONE);
				videoView.start();
				handler.postDelayed(runnable, 0);
			}
		});
		
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (videoView != null) {
					videoView.stopPlayback();
				}
				runnable = null;
				finish();
			}
		});
		
		Bundle bundle = getIntent().getExtras(); 
		String url = bundle.getString("url");
		// A null or blank url sets no video source, so the player is never prepared and autoplay
		// does not start.
		if (url != null && url.trim().length() > 0) {
			videoView.setVideoURI(Uri.parse(url));
		}
		String title = bundle.getString("title");
		TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
		videoTitle.setText(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().setKeepScreenOn(true); // 保持屏幕不灭
		playButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Seeks to the position saved in onPause before resume() so playback picks up where it
		// left off.
		videoView.seekTo(stopPosition);
		videoView.resume();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		getWindow().getDecorView().setKeepScreenOn(false); // 允许屏幕息屏
		videoView.pause();
		stopPosition = videoView.getCurrentPosition();
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		handler.removeCallbacks(runnable);
		videoView = null;
		runnable = null;
		handler = null;
		super.onDestroy();
	}
}
