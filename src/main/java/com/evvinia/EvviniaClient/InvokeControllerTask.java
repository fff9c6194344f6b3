package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示把所给的属性数据设置给控制器的操作任务。 */
final class InvokeControllerTask implements Runnable {
    /** 应答任务的拥有者。 */
    final ClientEngine owner;
    /** 要传递给应答例程的参数。 */
    private final JSONObject params;
    private final String callbackId;  //回调标识。
    /**
     * 创建新的 InvokeControllerTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给应答例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param params
     * 要传递给应答例程的参数。
     * @param callbackId
     * 回调标识。
     */
    InvokeControllerTask(ClientEngine engine, JSONObject params, String callbackId) {
        super();
        this.owner = engine;
        this.params = params;
        this.callbackId = callbackId;
    }

    /**
     * 实现 InvokeControllerTask 类的应答例程。
     */
    public final void run() {
        // Only params reach the engine; no response is sent for callbackId.
        owner.invokeController(params);
    }
}
