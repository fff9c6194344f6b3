/*
 * Expands or collapses a help entry when it is tapped by passing the row's position to the
 * controller's adapter, which onCreate must already have set.
 */
package com.evvinia.EvviniaClient.Controller.Help;

import android.view.View;
import android.widget.AdapterView;

final class HelpItemClickListener implements AdapterView.OnItemClickListener {


    final HelpController controller;

    HelpItemClickListener(HelpController controller) {

        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.adapter.toggleAnswer(position);
    }

}
