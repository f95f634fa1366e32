/*
 * When settings push an update, reloads the layout's config, rebuilds its views and reloads the
 * cursors.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.bean.UpdateListener;

final class PushListener implements UpdateListener {
  final InitTask task;
  PushListener(InitTask task) {
    this.task = task;
  }
  public final void onUpdate() {
    task.sdk.mMapping.loadConfig();
    task.sdk.mMapping.buildViews();
    PelranorSdk.mouse.loadCursors(true);
  }
}
