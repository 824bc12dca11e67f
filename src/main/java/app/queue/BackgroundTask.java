package app.queue;

/**
 * 交给 FileUtils.execute 在后台线程执行的任务
 */
public abstract class BackgroundTask implements Runnable {
}
