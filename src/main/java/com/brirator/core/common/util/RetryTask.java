/*
 * Runs a check again and again until it succeeds or the attempt limit is reached, then calls
 * exactly one of win or lose. Each attempt raises the shared counter times, calls prepare and then
 * judge, and either finishes or uses ThreadUtil.postDelayed to run the next attempt after
 * intervalMs.
 */
package com.brirator.core.common.util;

/**
 * 重试任务：每次尝试先 prepare(第几次，从 1 起)，再 judge；judge 为 true 时 win，
 * 到 maxTimes 次仍为 false 时 lose。两次尝试之间相隔 intervalMs
 */
public abstract class RetryTask {
    private final boolean async;
    private final long intervalMs;
    private final int maxTimes;
    private final boolean delayFirst;
    private int times;

    /**
     * @param async      true 时 prepare/judge 在后台线程执行，win/lose 回到主线程
     * @param intervalMs 两次尝试的间隔(毫秒)
     * @param maxTimes   最多尝试的次数
     * @param delayFirst true 时第一次尝试也先等 intervalMs
     */
    public RetryTask(boolean async, long intervalMs, int maxTimes, boolean delayFirst) {
        this.async = async;
        this.intervalMs = intervalMs;
        this.maxTimes = maxTimes;
        this.delayFirst = delayFirst;
    }

    public abstract void prepare(int attempt);

    public abstract boolean judge();

    public abstract void win();

    public abstract void lose();

    public void start() {
        // Resetting the counter lets a finished task be started again.
        times = 0;
        if (delayFirst) {
            schedule();
        } else {
            attempt();
        }
    }

    private void schedule() {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                attempt();
            }
        }, intervalMs);
    }

    private void attempt() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                times++;
                prepare(times);
                final boolean won = judge();
                // The limit is checked after the count rises, so a maxTimes of 0 or less still
                // makes one attempt. With maxTimes 3 and delayFirst false, three failures call
                // lose about 2 × intervalMs after start.
                if (won || times >= maxTimes) {
                    finish(won);
                } else {
                    schedule();
                }
            }
        };
        if (async) {
            ThreadUtil.runOnBackground(run);
        } else {
            run.run();
        }
    }

    private void finish(final boolean won) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (won) {
                    win();
                } else {
                    lose();
                }
            }
        };
        // When async, win and lose are posted to the UI thread although judge ran in the
        // background; otherwise they run at once on the thread that made the last attempt.
        if (async) {
            ThreadUtil.runOnUiThread(end);
        } else {
            end.run();
        }
    }
}
