/*
 * Turns a ViewConfig's tracks into screen-pixel GestureTracks and replays them as touches on
 * GesturePlayer threads. start and stop are synchronized and share pressed and the player list, so
 * a key down launches at most one player until the matching stop cancels it. The static running
 * flag keeps players of all sequences from overlapping.
 */
package com.pelranor.tvconnector.sdk;

import android.util.Pair;

import com.pelranor.tvconnector.sdk.bean.GestureConfig;
import com.pelranor.tvconnector.sdk.bean.ViewConfig;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GestureSequence {
	List tracks = new ArrayList();

	int mode;
	
	/**
	 * Length of the longest track; mode 0 playback steps through this many indexes.
	 */
	int maxPoints = 0;

	private ControlLayout layout;

	private boolean pressed = false;

	private PelranorSdk sdk;
	private int gestureId;

	static Logger logger = Logger.getLogger(GestureSequence.class);

	public GestureSequence(PelranorSdk sdk, ViewConfig view) {
		this.sdk = sdk;
		this.layout = sdk.getKeyMapper();
		buildTracks(view);
	}

	private void buildTracks(ViewConfig view) {
		// transfer to screen coordinates
		this.mode = view.mode;
		gestureId = view.gestureId;
		int trackNum = view.tracks.size();

		for (int k = 0; k < trackNum; k++) {
			GestureTrack track = new GestureTrack();
			GestureConfig trackConfig = (GestureConfig) view.tracks.get(k);
			track.gestureId = trackConfig.id;
			for (int l = 0; l < trackConfig.points.size(); l++) {
				Pair pair = (Pair) trackConfig.points.get(l);
				GesturePoint point = new GesturePoint();
				// Config points arrive as Double pairs and are converted to pixels through the
				// layout's scaleX and scaleY.
				point.x = layout.scaleX(((Double) pair.first).floatValue());
				point.y = layout.scaleY(((Double) pair.second).floatValue());
				track.points.add(point);
			}

			tracks.add(track);
		}
		for (int j = 0; j < tracks.size(); j++) {
			GestureTrack track = (GestureTrack) tracks.get(j);
			maxPoints = Math.max(maxPoints, track.points.size());
		}
	}

	/**
	 * A GesturePlayer sets this for its whole run, and a player that finds it already set exits
	 * without sending any touch.
	 */
	static volatile boolean running = false;

	private List threads = new ArrayList();

	public synchronized final void start() {
		logger.info("isDown = " + pressed + " , " + threads.size()
				+ " ,lock =  " + running);
		if (pressed) {
			return;
		}
		GesturePlayer player;
		for (int i = 0; i < threads.size(); i++) {
			if (((GesturePlayer) threads.get(i)).isRunning()) {
				return;
			}
		}
		pressed = true;
		player = new GesturePlayer(this);
		threads.add(player);
		player.start();
	}

	/**
	 * Cancelling only ends a mode 1 loop; a mode 0 player plays through to its end.
	 */
	public synchronized final void stop() {
		pressed = false;
		for (int i = 0; i < threads.size(); i++) {
			((GesturePlayer) threads.get(i)).cancel();
		}
		threads.clear();
	}
}
