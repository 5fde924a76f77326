/*
 * Screen shown after a video is saved: it plays the video from the intent's data URI, fades in a
 * "saved" banner, and offers share, home and back-to-studio actions. A runnable posted every 100
 * ms on the main handler restarts the VideoView whenever it is not playing, which keeps the video
 * looping. releasePlayer stops this by setting released, clearing videoView and removing the
 * callbacks. Back and the back button both go through returnToStudio, which passes workspaceId to
 * StudioActivity, while home opens GetMediaActivity.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;

import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import app.studio.listeners.HideOnAnimationEndListener;
import app.studio.listeners.ShareVideoClickListener;

import app.colorpick.AppHolder;

public class ShareVideoActivity extends base.BaseActivity
{


	public static final int DEFAULT_VALUE = 0;
	/**
	 * Set by releasePlayer and checked first in the runnable, so a tick that is already queued
	 * returns without restarting playback or reposting.
	 */
	public boolean released;
	public VideoView videoView;
	public Uri videoUri;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * posted runnables touch the VideoView on that thread.
	 */
	public Handler handler = new Handler();
	public Runnable playbackRunnable = new Runnable()
	{
		@Override
		public final void run()
		{ 
			if (released)
			{
				return;
			}
			if (videoView != null &&  !videoView.isPlaying())
			{
				videoView.start();
			}
			// Reposting itself means a finished video is restarted within about 100 ms, so
			// playback loops until release.
			handler.postDelayed(this, 100);
		}
	};
	public OnBackPressedCallback backCallback = new OnBackPressedCallback(true)
	{
		@Override
		public final void handleOnBackPressed()
		{
			// A back press returns to the studio for this workspace instead of just closing the
			// screen.
			returnToStudio(ShareVideoActivity.this);
		}
	};
	
	public String workspaceId;
	public Resources resources;
	

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_video);

		initScreen();
		getOnBackPressedDispatcher().addCallback(this,	backCallback);

		// Replaces the process-wide VM policy with an empty one that has no checks enabled, so
		// StrictMode does not flag VM violations such as file URIs passed to other apps.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		resources = AppHolder.getResourceContext(this.getApplicationContext()).getResources();
		
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					// The player is released before leaving, so the polling runnable cannot
					// restart playback after finish().
					releasePlayer();
					Intent intentHome = new Intent(getApplicationContext(),GetMediaActivity.class);
					startActivity(intentHome);  
					finish();
                }
			});
			
		findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					returnToStudio(ShareVideoActivity.this);
				}
			});

		TextCustumFont txtUntilVideo = (TextCustumFont) findViewById(R.id.tvTime);
		SeekBar seekURL = (SeekBar) findViewById(R.id.seekbar);

		videoView = (VideoView) findViewById(R.id.video_view);
		// Puts the video surface above the window, so it draws over other views in the layout.
		videoView.setZOrderOnTop(true);

		TextCustumFont btnShare = (TextCustumFont) findViewById(R.id.btn_share);
		btnShare.setText(resources.getString(R.string.share_btn));
		btnShare.setTypeface( FontUtils.getTypeface( getApplicationContext(), resources));
		btnShare.setOnClickListener(new ShareVideoClickListener(ShareVideoActivity.this));

		ImageButton img_play = (ImageButton) findViewById(R.id.btnPlay);
		final LinearLayout layout_done_img = (LinearLayout) findViewById(R.id.layout_done_img);
		final Animation img_fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// The banner fades in after a 2000 ms offset, and HideOnAnimationEndListener hides it when
		// the animation ends.
		img_fadein.setStartOffset(2000);

		
		TextView tv_done_img = (TextView) findViewById(R.id.tv_done_save);
		tv_done_img.setText(resources.getString(R.string.saved_successfully));
		
		img_fadein.setAnimationListener(new HideOnAnimationEndListener(layout_done_img));

		layout_done_img.startAnimation(img_fadein);
	

		if (getIntent() != null)
		{
			videoUri = getIntent().getData();
			// Without a data URI nothing is played and the runnable is never posted.
			if (videoUri != null)
			{
				videoView.setVideoURI(videoUri);
				videoView.start();
				handler.postDelayed(playbackRunnable, 100);
			} 
			this.workspaceId = getIntent().getStringExtra("id_workspace");
			// A missing "id_workspace" extra falls back to "current_work". If getIntent() were
			// null, workspaceId would stay null.
			if(this.workspaceId == null){
				this.workspaceId = "current_work";
			}
		}

	}
	/**
	 * Safe to call more than once (home, returnToStudio, then onDestroy): after the first call
	 * videoView and playbackRunnable are null, so the later steps are skipped.
	 */
	public final void releasePlayer()
	{
		if (videoView != null)
		{
			if (videoView.isPlaying() == true)
			{
				videoView.pause();
			} 
		}

		released = true; 
		videoView = null;
		if (handler != null && playbackRunnable != null)
		{
			handler.removeCallbacks(playbackRunnable);
		}
		playbackRunnable = null;
	}
	 
	@Override
	public final void onDestroy()
	{
		releasePlayer();
		backCallback = null;
		super.onDestroy();
	}

	/**
	 * Static helper that takes the activity explicitly. It passes workspaceId so the studio
	 * reopens the same workspace, and it finishes this screen.
	 */
	public static void returnToStudio(ShareVideoActivity videoActivity)
	{
		videoActivity.releasePlayer();
		Intent intenttool = new Intent(videoActivity.getApplicationContext(), StudioActivity.class);
		intenttool.putExtra("id_workspace", videoActivity.workspaceId);
    	intenttool.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		videoActivity.startActivity(intenttool);
		videoActivity.finish();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// Pausing here and restarting in onResume keeps playback tied to visibility. After
		// releasePlayer, videoView is null, so neither method does anything.
		if (videoView != null && videoView.isPlaying() == true)
		{
			videoView.pause();
		}
	} 


	@Override
	public final void onResume()
	{
		super.onResume();
		if (videoView != null && !videoView.isPlaying())
		{
			videoView.start();
		} 
	}


}
