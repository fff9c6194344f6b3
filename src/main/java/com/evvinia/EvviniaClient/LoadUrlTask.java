package com.evvinia.EvviniaClient;

/**
 * 表示在 WebView 中加载 url 的任务。
 * <p>
 * <strong>用途：</strong>该任务由 WelcomeWaitTask 投递到用户界面线程中执行。
 * </p>
 */
final class LoadUrlTask implements Runnable {
    /** 投递该任务的等待任务。 */
    final WelcomeWaitTask owner;
    private final String url;
    /**
     * 创建新的 LoadUrlTask 对象，包括初始化代表当前任务的拥有者的
     * owner 字段，以及要加载的 url 字段。
     *
     * @param welcome
     * 任务的拥有者。
     * @param url
     * 要加载的 url。
     */
    LoadUrlTask(WelcomeWaitTask welcome,String url) {
        super();
        this.owner = welcome;
        this.url = url;

    }

    /**
     * 实现 LoadUrlTask 类的运行例程。该例程的具体工作为在拥有者的 WebView 中加载 url。
     */
    public final void run() {
        // Runs on the thread of the handler it was posted to. The WebView is reached through the
        // waiting task's owner.
        owner.owner.webView.loadUrl(this.url);
    }
}
