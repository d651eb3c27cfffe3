/*
 * Collects CPU, RAM and battery figures into an audit step and grades them. fetch fills the public
 * fields from DeviceInfo and from the sticky battery broadcast. The three per-area checks read
 * those fields, and result combines them once status() reports DONE. The hardware checks yield
 * only SUCCESS or WARNING; FAILURE comes only from an ABORTED status.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

class AuditStepHardware extends AuditStep {
    private static final long GB = 1073741824;
    private static final long KB = 1024;
    private static final long MB = 1048576;
    /**
     * Percentage worked out from the battery broadcast; if no broadcast comes back, a fresh step
     * keeps 0, which batteryResult grades as WARNING.
     */
    public int batteryLevel;
    public int cpuCoreCount;
    /**
     * Highest core frequency in kHz, or -1 (DeviceInfo.VALUE_UNKNOWN) when none could be read;
     * cpuCoreCount uses the same -1 sentinel.
     */
    public long cpuCoreSpeedKHz;
    /**
     * Bytes, already rounded to a nominal size, so it is always a multiple of MB.
     */
    public long totalRam;

    public AuditStepHardware() {
    }

    public static void fetch(Context context, AuditStepHardware step) {
        step.cpuCoreCount = DeviceInfo.getNumberOfCpuCores();
        step.cpuCoreSpeedKHz = DeviceInfo.getCpuMaxFreqKHz();
        // Rounds the reported size to a nominal size, then turns the MiB back into bytes. For
        // example, 3.7 GiB becomes 4096 MiB, which is 4 GiB in bytes.
        step.totalRam = reformatBytesToMebibytes(DeviceInfo.getTotalMemory(context)) * MB;
        // Passing a null receiver registers nothing and returns the current sticky battery intent,
        // or null.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the raw level to a percentage. For example, level 45 on scale 50 gives 90; a
            // missing level extra gives 0.
            step.batteryLevel = (level * 100) / scale;
        }
    }

    /**
     * Maps a byte count to a nominal RAM size in MiB. The open ranges skip exact boundaries, so
     * exactly 3.0 GiB falls through to the ceiling rule and gives 3072.
     */
    private static long reformatBytesToMebibytes(long bytes) {
        float gibibytes = ((float) bytes) / 1.0737418E9f;
        if (gibibytes > 4.0f && gibibytes < 5.0f) {
            return 5120L;
        }
        if (gibibytes > 3.44f && gibibytes < 4.0f) {
            return 4096L;
        }
        if (gibibytes > 3.0f && gibibytes < 3.44f) {
            return 3584L;
        }
        if (gibibytes > 2.5f && gibibytes < 3.0f) {
            return 3072L;
        }
        if (gibibytes > 2.0f && gibibytes < 2.5f) {
            return 2560L;
        }
        if (gibibytes > 1.5f && gibibytes < 2.0f) {
            return 2048L;
        }
        if (gibibytes > 1.0f && gibibytes < 1.5f) {
            return 1536L;
        }
        if (gibibytes > 0.75f && gibibytes < 1.0f) {
            return 1024L;
        }
        // Covers whatever the ranges above missed: 0.5 GiB or less gives 512, 0.75 GiB or more
        // gives the ceiling in whole GiB (6.2 gives 7168), and only values between 0.5 and 0.75
        // reach 768.
        if (gibibytes <= 0.5f || gibibytes >= 0.75f) {
            return gibibytes <= 0.5f ? 512L : (long) (Math.ceil(gibibytes) * 1024.0d);
        }
        return 768L;
    }

    public Audit.Result cpuResult() {
        // Frequencies are in kHz, so 1000000 is 1 GHz. A -1 count or speed from DeviceInfo fails
        // both tests.
        if (this.cpuCoreCount >= 4 && this.cpuCoreSpeedKHz >= 1000000) {
            return Audit.Result.SUCCESS;
        }
        if (this.cpuCoreCount >= 2 && this.cpuCoreSpeedKHz >= 1300000) {
            return Audit.Result.SUCCESS;
        }
        return Audit.Result.WARNING;
    }

    public Audit.Result ramResult() {
        // totalRam is compared after rounding, so a raw 0.9 GiB, rounded up to 1024 MiB, passes.
        if (this.totalRam >= GB) {
            return Audit.Result.SUCCESS;
        }
        return Audit.Result.WARNING;
    }

    public Audit.Result batteryResult() {
        if (this.batteryLevel < 15) {
            return Audit.Result.WARNING;
        }
        return Audit.Result.SUCCESS;
    }

    @Override
    @NonNull
    public Audit.Result result() {
        switch (status()) {
            case DONE:
                Audit.Result cpu = cpuResult();
                Audit.Result ram = ramResult();
                Audit.Result battery = batteryResult();
                // Any single WARNING makes the whole step WARNING.
                return (cpu == Audit.Result.SUCCESS && ram == Audit.Result.SUCCESS && battery == Audit.Result.SUCCESS) ? Audit.Result.SUCCESS : Audit.Result.WARNING;
            case ABORTED:
                return Audit.Result.FAILURE;
            default:
                return Audit.Result.UNDEFINED;
        }
    }
}
