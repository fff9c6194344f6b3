package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示根据所给的类启动控制器的操作任务。 */
final class ClassLaunchTask implements Runnable {
    /** 类启动任务的拥有者。 */
    final ClientEngine owner;
    /** 要启动的控制器所对应的类（作为参数传递给启动控制器例程）。 */
    private final Class targetClass;
    /** 要传递给启动控制器例程的参数。 */
    private final JSONObject params;

    /**
     * 创建新的 ClassLaunchTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要启动的控制器所对应的类的 targetClass 字段，以及设置要传递给启动控制器例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param targetClass
     * 要启动的控制器所对应的类。
     * @param params
     * 要传递给启动控制器例程的参数。
     */
    ClassLaunchTask(ClientEngine engine, Class targetClass, JSONObject params) {
        super();
        this.owner = engine;
        this.targetClass = targetClass;
        this.params = params;
    }

    /**
     * 实现 ClassLaunchTask 类的启动例程：通过拥有者（ClientEngine 对象）
     * 以所给参数启动要启动的控制器所对应的类。
     */
    public final void run() {
        // Hands the class and params to the engine unchanged. The controller starts on whichever
        // thread runs this Runnable.
        owner.startController(targetClass, params);
    }
}
