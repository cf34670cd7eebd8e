package com.luojilab.component.componentlib.applicationlike;

/**
 * A component's entry point: Router creates it by class name, runs onCreate when the component is
 * registered and onStop when it is unregistered.
 */
public interface IApplicationLike {

    void onCreate();

    void onStop();
}
