/*
 * Plays the video of the selected game record. It reads MyApplication.currentPlayhistory, sets up
 * the JCVideoPlayerStandard view with the record's URL, opens fullscreen playback right away, and
 * loads the record image as the thumbnail. Back is first offered to the player library, and
 * onPause releases every player.
 */
package com.cymelin.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.Utils;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.PlayHistory;
import com.cymelin.im.entity.User;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class PlayvideoActivity extends TActivity {

	PlayHistory play;
	User self;
	private String video_url;
	JCVideoPlayerStandard jcVideoPlayerStandard ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);
	    play = MyApplication.currentPlayhistory; // 使用全局变量
	    // A null URL becomes the text "null" because of the concatenation.
	    video_url = ""+play.getVideo_url();
		self = new UserApi(mContext).readUserInfoFromLocal();
		initlayout();

		// 添加沉浸式状态栏
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight2 = Utils.getStatusBarHeight_v2(this
					.getResources());
			if (statusBarHeight2 > 0) {
				findView(R.id.main).setPadding(0, statusBarHeight2, 0, 0);
			}

		}
	}

	private void initlayout() {
		jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
		jcVideoPlayerStandard.setUp(video_url, 0
				, "");
		// Playback goes fullscreen as soon as the screen is created, over the embedded player.
		JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class,  video_url, "");

		Picasso.with(mContext).load(play.getUrl()).into(jcVideoPlayerStandard.thumbImageView);

		btnBack = (ImageButton)findViewById(R.id.ib_left);
		if (btnBack != null){
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlayvideoActivity.this.onBackPressed();
				}
			});
		}



	}


	@Override
	public void onBackPressed() {
		// When the library reports it handled back, the activity is finished too, so leaving
		// fullscreen also closes this screen.
		if (JCVideoPlayer.backPress()) {
			jcVideoPlayerStandard = null;
			finish();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing in onPause stops playback whenever the screen leaves the foreground, not only
		// when it closes.
		JCVideoPlayer.releaseAllVideos();
	}

}
