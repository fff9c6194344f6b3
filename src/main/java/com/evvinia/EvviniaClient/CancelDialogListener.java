package com.evvinia.EvviniaClient;

import android.content.DialogInterface;

/** 表示单按钮警告对话框的取消监听器。 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
    /** 监听器的拥有者。 */
    final ClientEngine owner;
    private final String callbackId;
    /** 创建新的 CancelDialogListener 对象，包括初始化代表当前对象的拥有者的 owner 字段。
     *
     * @param engine
     * 代表当前类拥有的外部类对象的引用。
     */
    CancelDialogListener(ClientEngine engine, String callbackId) {
        super();
        this.owner = engine;
        this.callbackId = callbackId;
    }
    /**
     * 实现 CancelDialogListener 类的取消例程。
     *
     * @param dialog
     * 被作用的对话框。
     */
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog also reports true, the same value the confirm listener sends.
        ClientEngine.sendDialogResult(owner, callbackId, true);
    }
}
