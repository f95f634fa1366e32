package com.pelranor.tvconnector.sdk;

import android.util.Pair;

import com.pelranor.tvconnector.sdk.bean.GestureConfig;
import com.pelranor.tvconnector.sdk.bean.ViewConfig;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A gesture bound to one key. Tracks of screen points are replayed by a GesturePlayer thread while
 * the key is held.
 */
public class GestureSequence {
	List tracks = new ArrayList();

	int mode;
	
	int maxPoints = 0;

	private ControlLayout keyMapper;

	private boolean pressed = false;

	private PelranorSdk sdk;
	private int gestureId;

	static Logger logger = Logger.getLogger(GestureSequence.class);

	public GestureSequence(PelranorSdk sdk, ViewConfig hotspot) {
		this.sdk = sdk;
		this.keyMapper = sdk.getKeyMapper();
		buildTracks(hotspot);
	}

	/**
	 * Layout coordinates are scaled to screen pixels. maxPoints is the length of the longest
	 * track, which sets how many steps mode 0 plays.
	 */
	private void buildTracks(ViewConfig hotspot) {
		// transfer to screen coordinates
		this.mode = hotspot.mode;
		gestureId = hotspot.gestureId;
		int trackNum = hotspot.tracks.size();

		for (int k = 0; k < trackNum; k++) {
			GestureTrack track = new GestureTrack();
			GestureConfig gstTrack = (GestureConfig) hotspot.tracks.get(k);
			track.gestureId = gstTrack.id;
			for (int l = 0; l < gstTrack.points.size(); l++) {
				Pair e = (Pair) gstTrack.points.get(l);
				GesturePoint point = new GesturePoint();
				point.x = keyMapper.scaleX(((Double) e.first).floatValue());
				point.y = keyMapper.scaleY(((Double) e.second).floatValue());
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
	 * Shared by all sequences. A player exits at once while another holds it, so only one gesture
	 * plays at a time.
	 */
	static volatile boolean running = false;

	private List threads = new ArrayList();

	public synchronized final void start() {
		logger.info("isDown = " + pressed + " , " + threads.size()
				+ " ,lock =  " + running);
		// A repeated key down while held, or a player still running, starts nothing new.
		if (pressed) {
			return;
		}
		GesturePlayer temp_t;
		for (int i = 0; i < threads.size(); i++) {
			if (((GesturePlayer) threads.get(i)).isRunning()) {
				return;
			}
		}
		pressed = true;
		temp_t = new GesturePlayer(this);
		threads.add(temp_t);
		temp_t.start();
	}

	/**
	 * Cancels and forgets all players. A player already past its loop still sends its UP events.
	 */
	public synchronized final void stop() {
		pressed = false;
		for (int i = 0; i < threads.size(); i++) {
			((GesturePlayer) threads.get(i)).cancel();
		}
		threads.clear();
	}
}
