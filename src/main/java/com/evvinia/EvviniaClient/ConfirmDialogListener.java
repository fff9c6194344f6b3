package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

/** 表示警告确认对话框的点击监听器。 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /** 监听器的拥有者。 */
    final ClientEngine owner;
    private final String callbackId;
    /** 创建新的 ConfirmDialogListener 对象，包括初始化代表当前对象的拥有者的 owner 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     */
    ConfirmDialogListener(ClientEngine engine, String callbackId) {
        super();
        this.owner = engine;
        this.callbackId = callbackId;
    }
    /**
     * 实现 ConfirmDialogListener 类的点击例程。
     *
     * @param dialog
     * 被作用的对话框。
     * @param which
     * 被点击的按钮。
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Reports true to the callback. The clicked button index is not looked at.
        ClientEngine.sendDialogResult(owner, callbackId, true);  //执行JS回调函数。
    }
}
