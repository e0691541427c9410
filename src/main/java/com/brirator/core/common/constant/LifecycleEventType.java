/*
 * Names each application and Activity callback forwarded as a lifecycle event, in parallel game
 * and SDK sets. EventBusManager.onLifecycleEvent switches on these values, and any value it does
 * not list falls to its default branch and does nothing.
 */
package com.brirator.core.common.constant;

/**
 * 生命周期的回调类型
 *
 * @ClassName LifecycleEventType
 */
public enum LifecycleEventType {

    onApplicationCreate, onRequestPermissionsResult,

    //Head
    onGameActivityCreate,

    onGameActivityStart, onGameActivityRestart, onGameActivityResume, onGameActivityResult,

    //Footer
    onGameActivityPause, onGameActivityStop, onGameActivityDestroy, onGameWindowFocusChanged, onGameActivityBackPressed,
    //游戏退出
    onGameExit,

    //Head
    onSdkActivityCreate,

    onSdkActivityStart, onSdkActivityRestart, onSdkActivityResume, onSdkActivityResult,

    //Footer
    onSdkActivityPause, onSdkActivityStop, onSdkActivityDestroy, onSdkWindowFocusChanged, onSdkActivityBackPressed,
}
