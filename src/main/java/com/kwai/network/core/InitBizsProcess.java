/*
 * A startup process that registers the primary and then the secondary business init task, in that
 * order, and whose own execute step reports a null result straight away.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;

import java.util.List;

public class InitBizsProcess extends BaseProcess {
  @NonNull
  @Override
  public String getName() {
    return "InitBizsProcess";
  }

  @Override
  public int getVersion() {
    return 1001002;
  }

  @Override
  public void registerTasks(List<BaseTask> tasks) {
    tasks.add(new PrimaryBizInitTask());
    tasks.add(new SecondaryBizInitTask());
  }

  @Override
  public void execute(ReportPayload script, AdMarkupParser preloader) {
    preloader.onResult(null);
  }
}
