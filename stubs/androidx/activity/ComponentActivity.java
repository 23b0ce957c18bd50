/*
 * Stand-in for androidx.activity's ComponentActivity (not served by a reachable registry): an
 * Activity with a lifecycle, the activity result registry l_2 joined to Android's permission and
 * activity result calls, and the back dispatcher b0_2.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.ble.ActivityCallback;

public class ComponentActivity extends Activity implements LifecycleOwner {
    public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public final l_2 registry = new l_2(this);
    public final b0_2 dispatcher = new b0_2(() -> ComponentActivity.super.onBackPressed());

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Registers a result launcher: a request code and key in the registry, and a lifecycle observer. */
    public final b.f_2 f(a0.a_2 contract, ActivityCallback callback) {
        int code = registry.a.size();
        String key = "activity_rq#" + code;
        registry.a.put(code, key);
        registry.b.put(key, code);
        b.c_2 observer = new b.c_2(registry, key, callback, contract);
        lifecycle.addObserver(observer);
        b.e_2 entry = new b.e_2(lifecycle);
        entry.b.add(observer);
        registry.c.put(key, entry);
        return new b.f_2(registry, key, contract);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        registry.a(requestCode, Activity.RESULT_OK, new Intent().putExtra(c.a_2.PERMISSIONS, permissions).putExtra(c.a_2.GRANTS, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        registry.a(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        new y_2(dispatcher, 0).invoke();
    }
}
