package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示由 ProgressRequestTask 发起的发送请求的任务。 */
final class NestedSendTask implements Runnable {
    /** 发送任务的拥有者。 */
    final ProgressRequestTask owner;
    /** 要传递给发送例程的参数。 */
    private final JSONObject params;
    private final String callbackId;
    /**
     * 创建新的 NestedSendTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给发送例程的参数的 params 字段.
     *
     * @param task
     * 当前任务的拥有者。
     * @param params
     * 要传递给发送例程的参数。
     * @param callbackId
     * 回调标识。
     */
    NestedSendTask(ProgressRequestTask task, JSONObject params, String callbackId) {
        super();
        this.owner = task;
        this.params = params;
        this.callbackId = callbackId;
    }

    /**
     * 实现 NestedSendTask 类的发送例程。
     */
    public final void run() {
        // Reaches the engine through the ProgressRequestTask's own owner field. The request uses
        // this task's params and callback id.
        owner.owner.sendRequest(params,callbackId);

    }
}
