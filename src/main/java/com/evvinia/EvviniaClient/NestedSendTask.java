package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/** 表示由 PostResponseTask 发起的发送请求的任务。 */
final class NestedSendTask implements Runnable {
    /** 发送任务的拥有者。 */
    final PostResponseTask owner;
    /** 要传递给发送例程的参数。 */
    private final JSONObject params;
    private final String handlerName;
    /**
     * 创建新的 NestedSendTask 对象，包括初始化代表当前任务的拥有者的 owner 字段，
     * 设置要传递给发送例程的参数的 params 字段.
     *
     * @param task
     * 当前任务的拥有者。
     * @param params
     * 要传递给发送例程的参数。
     * @param handlerName
     * 回调函数的名称。
     */
    NestedSendTask(PostResponseTask task, JSONObject params, String handlerName) {
        super();
        this.owner = task;
        this.params = params;
        this.handlerName = handlerName;
    }

    /**
     * 实现 NestedSendTask 类的发送例程。
     */
    public final void run() {
        // Reaches the engine through the PostResponseTask's own owner field. The request uses this
        // task's params and callback name.
        owner.owner.sendRequest(params,handlerName);

    }
}
