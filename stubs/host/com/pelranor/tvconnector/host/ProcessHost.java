/*
 * Stand-in for the TV's process id, as a Robolectric shadow (named in robolectric.properties).
 * Robolectric answers 0; the app runs in this JVM's process, so this answers its id, and
 * /proc/<pid>/maps is this process's own map.
 */
package com.pelranor.tvconnector.host;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class ProcessHost extends ShadowProcess {

	@Implementation
	protected static int myPid() {
		return (int) ProcessHandle.current().pid();
	}
}
