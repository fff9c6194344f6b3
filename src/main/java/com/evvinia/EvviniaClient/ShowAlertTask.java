package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示根据所装载的 JSON 字符串警告的操作任务。 */
final class ShowAlertTask implements Runnable {
    /** JSON 字符串警告的拥有者。 */
    final ClientEngine owner;
    /** 要传递给启动字符串警告控制器例程的参数。 */
    private final JSONObject params;
    /**
     * Handed to showAlert together with params.
     */
    private final String callbackId;
    /**
     * 创建新的 ShowAlertTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给启动控制器例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param params
     * 要传递给启动控制器例程的参数。
     * @param callbackId
     * 回调标识。
     */
    ShowAlertTask(ClientEngine engine, JSONObject params, String callbackId) {
        super();
        this.owner = engine;

        this.params = params;
        this.callbackId = callbackId;
    }
    /**
     * 实现 ShowAlertTask 类的启动例程。
     */
    public final void run() {
        // The alert is built by the engine from params. This task only carries the values.
        owner.showAlert(params, callbackId);
    }
}
