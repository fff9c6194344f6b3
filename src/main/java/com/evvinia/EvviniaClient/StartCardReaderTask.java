package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示根据所装载的 JSON 参数数据启动读卡器应答的操作任务。 */
final class StartCardReaderTask implements Runnable {
    /** JSON 响应任务的拥有者。 */
    final ClientEngine owner;
    /** 要传递给启动应答控制器例程的参数。 */
    private final JSONObject params;     
    /**
     * Handed to startCardReader together with params.
     */
    private final String callbackId;  //回调标识。
    /**
     * 创建新的 StartCardReaderTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给启动控制器例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param params
     * 要传递给启动控制器例程的参数。
     * @param callbackId
     * 回调标识。
     */
    StartCardReaderTask(ClientEngine engine, JSONObject params, String callbackId) {
        super();
        this.owner = engine;
        this.params = params;
        this.callbackId = callbackId;
    }



    /**
     * 实现 StartCardReaderTask 类的启动例程。
     */
    public final void run() {
        // Both values go straight to the engine. This task adds no checks of its own.
        owner.startCardReader(params, callbackId);
    }
    
}
