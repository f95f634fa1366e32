/*
 * Starts ServiceStarter with the sdk's context; InitTask posts it to the sdk's handler.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.g.ServiceStarter;

final class StartServiceTask implements Runnable {
 final InitTask task;
 StartServiceTask(InitTask task) {
   this.task = task;
 }
  public final void run() {
    ServiceStarter.getInstance().init(task.sdk.mAppContext);
  }
}
