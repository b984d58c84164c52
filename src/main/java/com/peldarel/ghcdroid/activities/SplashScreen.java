package com.peldarel.ghcdroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldarel.ghcdroid.welcome.WelcomeFragmentActivity;

import account.GhcAccountManager;

/**
 * Launcher: a signed-in user goes to the main screen, anyone else to the welcome screen.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next = GhcAccountManager.getInstance(this).isLoggedIn() ? MainActivity.class : WelcomeFragmentActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
