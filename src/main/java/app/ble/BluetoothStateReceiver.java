/*
 * Reacts to adapter state broadcasts by clearing the scanning flag whenever the new state is not
 * on.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbetia.sensebletower.MainActivity;

/** Refreshes the scan state when the Bluetooth adapter changes state. */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public BluetoothStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 and is treated like any state that is not on.
        int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        MainActivity mainActivity = this.activity;
        // Any state other than STATE_ON ends the current scan.
        if (intExtra != BluetoothAdapter.STATE_ON) {
            BleScanner bleScanner = mainActivity.scanner;
            // Only the flag is cleared, without calling stopScan, so a stale scanning flag cannot
            // block the next startScan.
            bleScanner.scanning = false;
        }
        mainActivity.refreshScanState();
    }
}
