/*
 * Runs a callback once after a delay on a java.util.Timer thread and records whether the timeout
 * fired. start marks the task running and schedules it on a new Timer. run marks it timed out and
 * invokes the callback. cancelTimer and destroy stop the timer so the callback does not fire.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于时间超时的Task
 */
 public class TimeoutTask extends TimerTask {
    private static final String TAG = "TimeoutTask";
    /**
     * state moves from INIT to RUNNING in start and to TIMEOUT in run; cancelling never resets it,
     * so isRunning stays true after cancelTimer.
     */
    private int state = STATE_INIT;
    private Timer timer;
    private Runnable callback;
    private String taskName;

    private static final int STATE_INIT = 0;

    private static final int STATE_RUNNING = 1;

    private static final int STATE_TIMEOUT = 2;

    /**
     * 构造函数
     *
     * @param callback 超时回调
     * @param taskName 任务名称
     */
    public TimeoutTask(Runnable callback, String taskName) {
        this.callback = callback;
        this.taskName = taskName;
    }

    /**
     * 是否已经超时
     *
     * @return 是否超时
     */
    public boolean isTimeout() {
        return this.state == STATE_TIMEOUT;
    }

    /**
     * 停止任务
     */
    public void cancelTimer() {
        try {
            if (null != this.timer) {
                this.timer.cancel();
                this.timer = null;
            }
        } catch (Exception e) {
            MLog.e(TAG, "stop error:", e);
        }
    }

    /**
     * 是否正在运行
     *
     * @return 是否正在运行
     *
     */
    public boolean isRunning() {
        return this.state == STATE_RUNNING;
    }

    /**
     * destroy
     *
     */
    public void destroy() {
        try {
            cancelTimer();
            // This is TimerTask's own cancel, which keeps run from being invoked if it has not
            // started yet.
            cancel();
        } catch (Exception e) {
            MLog.e(TAG, "destory error:", e);
        }
    }

    @Override
    public void run() {
        // run executes on the Timer's background thread, so the callback runs there too.
        MLog.d(TAG, this.taskName, " timeout, to check this load finish");
        this.state = STATE_TIMEOUT;
        if (null != this.callback) {
            //超时任务
            this.callback.run();
        }
    }

    /**
     * 设置超时任务名称
     *
     * @param taskName 超时任务名称
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * 启动超时任务
     *
     * @param delay 超时的时间，单位：毫秒
     *
     * @throws IllegalStateException 错误的状态
     */
    public void start(int delay) throws IllegalStateException {

        if (MLog.isDebugOn()) {
            MLog.i(TAG, this.taskName + " delay: " + delay + "ms");
        }

        this.state = STATE_RUNNING;
        this.timer = new Timer();
        // A TimerTask can be scheduled only once, so calling start again on the same instance
        // makes schedule throw IllegalStateException, and each timeout needs a new TimeoutTask; a
        // negative delay makes it throw IllegalArgumentException.
        this.timer.schedule(this, delay);
    }

}
