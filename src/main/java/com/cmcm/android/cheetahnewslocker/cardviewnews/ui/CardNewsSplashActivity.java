/*
 * Shows a full-screen splash for a news item passed in the launching intent, with a background
 * image taken only from Picasso's cache and two buttons whose listeners receive this activity.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cmcm.android.cheetahnewslocker.cardviewnews.LayoutIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ViewIds;
import com.cmcm.newssdk.onews.model.ONews;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CardNewsSplashActivity extends Activity {
	ONews news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.activity_card_news_splash);

		news = (ONews)getIntent().getSerializableExtra(":news");
		// Without a news item there is nothing to show, so the activity closes before touching any
		// views.
		if(news == null) {
			finish();
			return;
		}

		ImageView iv = (ImageView) findViewById(ViewIds.iv_splash_img);
		// The OFFLINE policy skips the network, so the image appears only if it is already cached.
		Picasso.with(this).load("http://dl.assets.example/static/res/fixed/e3/news_locker_splash_lead_bgi.png").networkPolicy(NetworkPolicy.OFFLINE).into(iv);
		
		findViewById(ViewIds.tv_skip).setOnClickListener(new SkipClickListener(this));
		
		findViewById(ViewIds.splash_try_now).setOnClickListener(new TryNowClickListener(this));
	}
}
