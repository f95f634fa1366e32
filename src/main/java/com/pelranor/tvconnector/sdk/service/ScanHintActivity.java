/*
 * Shows a full-screen black page with large white centred text and mirrors its lifecycle into the
 * static flags of PelranorScanService. paused spans onStart to onStop, hintActivity spans onResume
 * to onPause, and onDestroy ends the scan that requestScan began.
 */
package com.pelranor.tvconnector.sdk.service;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The plain "connect your phone" hint. Back closes it, which ends the scan.
 */
public class ScanHintActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("请用手机连接电视");
		text.setTextSize(32);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		setContentView(text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PelranorScanService.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PelranorScanService.hintActivity = true;
	}

	@Override
	protected void onPause() {
		PelranorScanService.hintActivity = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		PelranorScanService.paused = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Only destroy clears scanning, so a hint that is stopped but not yet destroyed still
		// counts as a scan in progress.
		PelranorScanService.scanning = false;
		super.onDestroy();
	}
}
