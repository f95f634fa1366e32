package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.util.Logger;

import java.util.List;

/**
 * Thread that replays one GestureSequence as injected touches, one touch id per track, with 15 ms
 * between events.
 */
public final class GesturePlayer extends Thread{
	
	final GestureSequence sequence;
	
    public GesturePlayer(GestureSequence sequence) {
		super();
		this.sequence = sequence;
	}

	/**
	 * Cleared by cancel. Mode 1 loops until then; mode 0 does not check it.
	 */
	private volatile boolean running = true;
    long startTime = System.currentTimeMillis();

    /**
     * A false result stops playback and releases the shared flag without sending UP.
     */
    private static boolean sendTouch(String id, int action, int x, int y) {
		return InputInjector.getInstance().tryPointer(id, action, x, y);
	}

	public final void cancel() {
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void run() {
    	// If another player holds the shared flag, this one returns at once and sends nothing.
    	synchronized (GestureSequence.class) {
    		if (GestureSequence.running) {
    			return;
    		}
    		GestureSequence.running = true;
    	}

		final int size = sequence.tracks.size();
		Logger.debug();
		
		Logger.debug();
		
		switch (sequence.mode) {
		case 0:
			// all tracks advance one point per step
			for (int curIndex = 0; curIndex < sequence.maxPoints; curIndex++) {
				
				for (int k = 0; k < sequence.tracks.size(); k++) {
					GestureTrack track = (GestureTrack) sequence.tracks.get(k);
					List points = track.points;	
					if (!(points.size() - 1 >= curIndex)) {
						continue;
					}
					int action;
					if (curIndex == 0) {
						action = MotionEvent.ACTION_DOWN;
					} else {
						action = MotionEvent.ACTION_MOVE;
					}
					GesturePoint p = (GesturePoint) points.get(curIndex);
					// The touch id combines the track's gesture id with this thread's toString, so
					// concurrent players never share ids.
					if (!sendTouch("GESTURE_TAG" + track.gestureId + toString(),
							action, p.x, p.y)) {
						GestureSequence.running = false;
						return;
					}
					
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
					}
				}

			}
			// Releases each track at its last point; an empty track was never touched.
			for (int k = 0; k < size; k++) {
				GestureTrack track = (GestureTrack)sequence.tracks.get(k);
				if (track.points.isEmpty()) {
					continue;
				}
				GesturePoint p = (GesturePoint) track.points.get(track.points.size() - 1);
				if (!sendTouch("GESTURE_TAG" + track.gestureId + toString(),
						MotionEvent.ACTION_UP, p.x, p.y)) {
					GestureSequence.running = false;
					return;
				}

				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
				}
			}
			break;
		case 1: {
			// tracks take turns, each moving back and forth along its points until cancelled
			int i = 0;
			// Ends when cancel clears running, at once without tracks. i advances once per track
			// visited, so each track moves one point per full round of tracks; its first goes down.
			while (running && size > 0) {
				int index = i % size;
				
				Logger.debug();
				
				GestureTrack track = (GestureTrack)sequence.tracks.get(index);
				
				int ptsLength = track.points.size();
				
				if (ptsLength == 0) {
					i++;
					continue;
				}
				
				// Worked example with 3 points: round r = i / size, phase = (r + 3) % 6. Indexes
				// then go 2,1,0,0,1,2,2,1,0..., starting at the last point and bouncing back and
				// forth.
				int cycleLength = ptsLength * 2;
				
				int phase = (i / size + ptsLength) % cycleLength;
				

				if (phase < 0) {
					phase += ptsLength;
				}
				GesturePoint p;
				if (phase < ptsLength) {
					p = (GesturePoint) track.points.get(phase % ptsLength);
				} else {
					p = (GesturePoint) track.points.get(ptsLength - phase
							% ptsLength - 1);
				}

				if (!sendTouch("GESTURE_TAG"
						+ track.gestureId + toString(),
						i < size ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.x, p.y)) {
					GestureSequence.running = false;
					return;
				}

				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
				}

				i++;
			}
			
			for (int k = 0; k < size; k++) {
				GestureTrack track = (GestureTrack)sequence.tracks.get(k);
				if (track.points.isEmpty()) {
					continue;
				}
				GesturePoint p = (GesturePoint) track.points.get(track.points.size() - 1);
				if (!sendTouch("GESTURE_TAG" + track.gestureId
						+ toString(), MotionEvent.ACTION_UP,
						p.x, p.y)) {
					GestureSequence.running = false;
					return;
				}

				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
				}
			}
			break;
		}
		default:
			break;
		}
		
		GestureSequence.running = false;
    }
}
