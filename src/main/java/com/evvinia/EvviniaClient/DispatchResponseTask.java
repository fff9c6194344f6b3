package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示根据所给的数据包通知应答的操作任务。 */
final class DispatchResponseTask implements Runnable {
    /** 应答任务的拥有者。 */
    final ClientEngine owner;
    /** 要传递给应答例程的参数。 */
    private final JSONObject params;
    private final String handlerName;  //回调函数的名称。
    /**
     * 创建新的 DispatchResponseTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给应答例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param params
     * 要传递给应答例程的参数。
     * @param handlerName
     * 回调函数的名称。
     */
    DispatchResponseTask(ClientEngine engine, JSONObject params, String handlerName) {
        super();
        this.owner = engine;
        // Only params reach the engine in run(), through the one-argument invokeController.
        this.params = params;
        this.handlerName = handlerName;
    }

    /**
     * 实现 DispatchResponseTask 类的应答例程。
     */
    public final void run() {
        // Calls the one-argument overload, so the dialog listeners' callback-name path is not used
        // here.
        owner.invokeController(params);
    }
}
