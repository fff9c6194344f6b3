package com.evvinia.EvviniaClient;

import org.json.JSONObject;

/**
 * 代表将在 JavaScript 引擎中对 Android 客户端的应答事件创建的任务。
 * <p>
 * <strong>用途：</strong>该任务用于把应答对象转发给 JavaScript 引擎中的“Global.objcResponse”。
 * </p>
 */
final class ObjcResponseTask implements Runnable {
    /** 持有 JavaScript 引擎引用的拥有者。 */
    final JsEngineHolder owner;
    /** 需要转发到 JavaScript 引擎中的应答对象。 */
    private final JSONObject response;

    /**
     * 创建新的 ObjcResponseTask 对象，包括初始化表示拥有者的 owner 字段，
     * 以及表示被应答数据对象的 response 字段。
     *
     * @param holder
     * 持有 JavaScript 引擎引用的拥有者。
     * @param response
     * 需要转发的应答对象。
     */
    ObjcResponseTask(JsEngineHolder holder, JSONObject response) {
        super();
        this.owner = holder;
        this.response = response;
    }

    /**
     * 实现 ObjcResponseTask 的运行例程。该例程的具体工作为：根据传入的应答数据对象，通过脚本引擎的接口
     * 操作，告知 JavaScript 引擎这一事件，并传递给后者。
     */
    public final void run() {
        // The JavaScript function name is fixed. Only the response object differs from one task to
        // the next.
        owner.sendResponse("Global.objcResponse", response);
    }
}
