/*
 * Process-wide vibration helper. init looks up the system vibrator once and keeps it only if the
 * hardware can vibrate. vibrate then picks the waveform API by platform level. Calls made before
 * init, or on a device without a vibrator, only log an error.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 振动工具类，init 之后才能振动
 */
public class VibratorUtil {
    private static final VibratorUtil instance = new VibratorUtil();

    private Vibrator vibrator;

    private VibratorUtil() {
    }

    public static VibratorUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Keeping null for a device with no vibrator lets vibrate and cancel treat that case the
        // same as not initialised.
        vibrator = v != null && v.hasVibrator() ? v : null;
    }

    /**
     * @param pattern    关、开交替的时长(毫秒)
     * @param amplitudes 每段的强度(0-255)，为 null 或设备不支持时用默认强度
     * @param repeat     从 pattern 的哪一下开始重复，-1 不重复
     */
    public void vibrate(Context context, long[] pattern, int[] amplitudes, int repeat) {
        if (vibrator == null) {
            LogUtils.logError("VibratorUtil is not initialised or the device cannot vibrate");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Per-segment amplitudes are used only when given and supported by the device;
            // otherwise the same timings play at default strength.
            if (amplitudes != null && vibrator.hasAmplitudeControl()) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, repeat));
            } else {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
            }
        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public void cancel(Context context) {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
