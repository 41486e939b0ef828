// Stand-in for the gesture lock library's com.wangnan.library.listener.OnGestureLockListener: the drawing callbacks.
package com.wangnan.library.listener;

public interface OnGestureLockListener {

    /** The first point of a new path was touched. */
    void onStarted();

    /** The path so far, as the digits (0-8) of the touched points in order. */
    void onProgress(String progress);

    /** The finger was lifted; the whole path as the digits (0-8) of the touched points in order. */
    void onComplete(String password);
}
