package com.evvinia.EvviniaClient;

/**
 * 表示欢迎界面的初始化任务。
 * <p>
 * <strong>用途：</strong>以欢迎界面的 context 与 handler 初始化主要引擎。
 * </p>
 */
final class WelcomeCheckTask implements Runnable {
    /** 依赖于启动任务的欢迎界面活动。 */
    final WelcomeScreen screen;

    /**
     * 创建新的 WelcomeCheckTask 对象，包括初始化代表当前任务的拥有者的
     * screen 字段
     *
     * @param welcome
     * 任务的拥有者。
     */
    WelcomeCheckTask(WelcomeScreen welcome) {
        super();
        this.screen = welcome;
    }

    /**
     * 实现 WelcomeCheckTask 类的运行例程。该例程的具体工作为读取 screen 活动的引用，
     * 并利用该引用初始化主要引擎。
     */
    public final void run() {
        // Both screen.context and screen.handler must be set before this runs, because the engine
        // is built from them.
        new EngineInitializer(screen.context).initialize(screen.handler);
    }
}
