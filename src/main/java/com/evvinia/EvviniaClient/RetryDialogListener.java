package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

/** 表示警告再试对话框的点击监听器。 */
final class RetryDialogListener implements DialogInterface.OnClickListener {
    /** 监听器的拥有者。 */
    final ClientEngine owner;
    private final String callbackId;
    /** 创建新的 RetryDialogListener 对象，包括初始化代表当前对象的拥有者的 owner 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     */
    RetryDialogListener(ClientEngine engine, String callbackId) {
        super();
        this.owner = engine;
        this.callbackId = callbackId;
    }
    /**
     * 实现 RetryDialogListener 类的点击例程。
     *
     * @param dialog
     * 被作用的对话框。
     * @param which
     * 被点击的按钮。
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Reports true whichever button index arrives, like the confirm listener.
        ClientEngine.sendDialogResult(owner, callbackId, true);
    }
}
