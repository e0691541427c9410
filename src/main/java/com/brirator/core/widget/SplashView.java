/*
 * Shows a launch image over the activity's decor view, steps through the frames of a level-based
 * drawable, and fades the image out once the game reports ready or a time limit passes.
 * showSplashView stores the FinishListener and calls show, which counts the frames and sets the
 * timing. tick then polls every 100 ms, and hideSplash fades the view, removes it and calls the
 * listener once. All state is static, so one splash is tracked at a time.
 */
package com.brirator.core.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.ThreadUtil;

@SuppressLint("AppCompatCustomView")
public class SplashView extends ImageView {

    private static FinishListener listener;
    /**
     * Set only by onGameReady and not reset anywhere here, so it stays true for later splashes.
     */
    private static boolean gameReady;
    private static SplashView instance;
    /**
     * Minimum display time and hard cap, both in milliseconds; show recalculates them.
     */
    private static int miniTime = 600;
    private static int timeLimit = 10000;
    private static int curTime = 0;

    public SplashView(Context context) {
        super(context);
    }

    /**
     * 游戏加载完成
     */
    public static void onGameReady() {
        gameReady = true;
        LogUtils.d("游戏加载完成");
    }

    /**
     * 显示闪屏界面
     */
    public static void showSplashView(Activity activity, FinishListener listener) {
        SplashView.listener = listener;
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        show(rootView, activity);
    }

    private static void show(ViewGroup rootView, final Context context) {
        instance = new SplashView(context);
        int resId = AppResourceUtil.findDrawableIdByName("launch_screens");
        instance.setBackgroundResource(resId);
        instance.setTag(1);
        // The level selects the frame shown; the tag mirrors the current level so tick can skip
        // repeat updates.
        instance.getBackground().setLevel(1);
        int picNum = 1;
        try {
            // The frame count is read from the drawable's container state; if the background is
            // not a DrawableContainer the cast throws and picNum stays 1.
            DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) instance
                    .getBackground().getConstantState();
            picNum = dcs.getChildCount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        rootView.addView(instance);
        // The cap grows to fit every frame: starting from 10000, 4 frames give miniTime 2000 and
        // timeLimit 10000, while 30 frames give 15000 for both.
        if (picNum > 1) {
            miniTime = picNum * 500;
            timeLimit = miniTime > timeLimit ? miniTime : timeLimit;
        } else {
            miniTime = 600;
            timeLimit = 10000;
        }

        curTime = 0;
        tick(picNum);
    }

    /**
     * Requires show to have set instance, since each run reads its tag; it reschedules itself
     * until hideSplash is reached.
     */
    public static void tick(final int picNum) {
        ThreadUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                curTime += 100;
                int tag = (int) instance.getTag();
                // Hides once the minimum time has passed with the game ready, or at the cap
                // whether or not the game is ready.
                if ((curTime >= miniTime && gameReady) || curTime >= timeLimit) {
                    hideSplash();
                    return;
                }

                // Each frame shows for 500 ms, as miniTime assumes. For example, with 4 frames
                // at 1600 ms this gives frame 4.
                int showIndex = curTime / 500 + 1;
                // Frames past picNum are never requested, so the last frame stays up while the
                // splash waits for readiness.
                if (showIndex != tag && showIndex <= picNum) {
                    instance.setTag(showIndex);
                    instance.getBackground().setLevel(showIndex);
                }
                tick(picNum);
            }
        }, 100);
    }

    private static void hideSplash() {
        LogUtils.d("闪屏关闭了, miniTime:" + miniTime + " timeLimit:" + timeLimit + " curTime:" + curTime + " gameReady:" + gameReady);
        // Fades alpha from 1 to 0 over 200 ms, then after 50 ms removes the view and calls the
        // listener, clearing the listener so it fires once; with no view, the listener is called
        // at once.
        if (instance != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    if (instance == null) {
                        animation.cancel();
                    } else if (curValue < 1.0f) {
                        instance.setAlpha(1.0f - curValue);
                    } else {
                        animation.cancel();
                        instance.setAlpha(0.0f);
                        ThreadUtil.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (instance != null) {
                                    instance.removeFromParent();
                                    instance = null;
                                }
                                if (listener != null) {
                                    listener.onFinish();
                                    listener = null;
                                }
                            }
                        }, 50);
                    }
                }
            });
            animator.start();
        } else if (listener != null) {
            listener.onFinish();
            listener = null;
        }
    }

    private void removeFromParent() {
        instance.setImageDrawable(null);
        ((ViewGroup) getParent()).removeView(this);
    }

    public interface FinishListener {

        void onFinish();

    }

}
