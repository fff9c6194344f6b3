package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示进程条等待响应的应答的操作任务。 */
final class ProgressRequestTask implements Runnable {
    /** 进程条等待响应的拥有者。 */
    final ClientEngine owner;
    /** 要传递给应答例程的参数。 */
    private final JSONObject params;
    /**
     * Given with params to the NestedSendTask that run() hands to showProgress. The request is
     * sent by that task, not here.
     */
    private final String callbackId;

    /**
     * 创建新的 ProgressRequestTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给应答例程的参数的 params 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     * @param params
     * 要传递给应答例程的参数。
     * @param callbackId
     * 回调标识。
     */
    ProgressRequestTask(ClientEngine engine, JSONObject params, String callbackId) {
        super();
        this.owner = engine;
        this.params = params;
        this.callbackId = callbackId;
    }

    /**
     * 实现 ProgressRequestTask 类的应答例程。
     */
    public final void run() {
        // 创建进程条对话框。
        owner.showProgress(owner.context, new NestedSendTask(this,params, callbackId));
    }
}
