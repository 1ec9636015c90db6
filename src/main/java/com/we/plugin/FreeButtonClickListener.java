package com.we.plugin;

import android.view.View;

import unnamed.MarketUtil;

/** Opens the carrier's own app in the store: the account page hands off to it once installed. */
final class FreeButtonClickListener implements View.OnClickListener {
    final PluginHeader header;

    FreeButtonClickListener(PluginHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        MarketUtil.openAppPage(header.getContext(), "com.vttm.vietteldiscovery");
    }
}
