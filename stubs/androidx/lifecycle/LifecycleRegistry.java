/*
 * Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR no reachable
 * registry serves as a jar): holds the state and tells each observer of every event.
 */
package androidx.lifecycle;

import java.util.ArrayList;

public final class LifecycleRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public final ArrayList<LifecycleObserver> observers = new ArrayList<>();
    public State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (Object observer : observers.toArray()) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }
}
