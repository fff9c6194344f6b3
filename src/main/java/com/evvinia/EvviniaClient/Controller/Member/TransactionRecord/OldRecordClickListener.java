/*
 * Sends the "showOldRecord" action with no payload when the right button of
 * TransactionRecordController is tapped.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;

final class OldRecordClickListener implements View.OnClickListener
{

    final TransactionRecordController controller;

    OldRecordClickListener(TransactionRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view)
    {
        controller.sendAction("TransactionRecordIndex.showOldRecord", null);

    }

}
