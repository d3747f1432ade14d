/*
 * Fallback company action listener. Each of its three callbacks only writes the value it receives
 * to the adapter's log and does nothing else.
 */
package com.melmetec.tchat.adapter;

//默认回调
class DefaultCompanyOptionListener implements SwitchCompanyListDlgAdapter.OnCompanyActionListener {
    final SwitchCompanyListDlgAdapter adapter;

    DefaultCompanyOptionListener(SwitchCompanyListDlgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSwitch(int position) {
        // The value is logged as given; nothing checks whether it is a valid row or id.
        adapter.log("[OnCompanyOption] [onSwitch] -- default callback -- onSwitch : " + position);
    }

    @Override
    public void onJoin(int position) {
        adapter.log("[OnCompanyOption] [onJoin] -- default callback -- onJoin : " + position);
    }

    @Override
    public void onRefuse(int position) {
        adapter.log("[OnCompanyOption] [onRefuse] -- default callback -- onRefuse : " + position);
    }
}
