/*
 * Sends every BLE scan result, single or batched, to BleScanner.handleScanResult. It turns a scan
 * failure into a status message and a delayed restart. To do so it changes the scanner's scanning
 * flag and uses the scanner's handler and restart task.
 */
package app.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.util.Log;

import com.pelbetia.sensebletower.MainActivity;

import java.util.Iterator;
import java.util.List;

public final class BleScanCallback extends ScanCallback {

    public final BleScanner scanner;

    public BleScanCallback(BleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onBatchScanResults(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BleScanner.handleScanResult(this.scanner, (ScanResult) it.next());
        }
    }

    @Override
    public final void onScanFailed(int i) {
        // Error code 1: a scan with the same settings is already running
        if (i == SCAN_FAILED_ALREADY_STARTED) {
            return;
        }
        Log.w("EscanerBle", "escaneo fallido: " + i);
        BleScanner bleScanner = this.scanner;
        // With scanning cleared, the RefreshTask watchdog sees the scan as stopped even when no
        // restart is posted.
        bleScanner.scanning = false;
        MainActivity.showStatus(bleScanner.activity, "error", "Bluetooth scan failed (code " + i + "). Retrying…", 4);
        if (bleScanner.running) {
            // Code 6 waits 30 s and every other code 5 s. Removing the pending task first keeps at
            // most one restart queued, and nothing is posted once running is false.
            long delay = i == SCAN_FAILED_SCANNING_TOO_FREQUENTLY ? 30000L : 5000L;
            Handler handler = bleScanner.handler;
            androidx.activity.i_2 restartTask = bleScanner.restartScanTask;
            handler.removeCallbacks(restartTask);
            handler.postDelayed(restartTask, delay);
        }
    }

    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        BleScanner.handleScanResult(this.scanner, scanResult);
    }
}
