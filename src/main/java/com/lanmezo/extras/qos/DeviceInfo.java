/*
 * Reads device capabilities for the hardware audit: the CPU core count and peak frequency from
 * sysfs and /proc files, and total RAM from ActivityManager. Each file reader tries its sources in
 * order and falls back when one yields nothing. Most read and parse failures are caught and turned
 * into VALUE_UNKNOWN (-1), 0 or null rather than thrown. getCpuMaxFreqKHz relies on
 * getNumberOfCpuCores to know which per-core files to probe.
 */
package com.lanmezo.extras.qos;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

class DeviceInfo {
    private static final String CPU_MHZ_DELIMITER = "cpu MHz";
    /**
     * Accepts "cpu" followed only by digits (cpu0, cpu12), and also a bare "cpu". It rejects
     * entries such as "cpufreq" and "cpuidle".
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    private static final String FILENAME_CPU_POSSIBLE = "/sys/devices/system/cpu/possible";
    private static final String FILENAME_CPU_PRESENT = "/sys/devices/system/cpu/present";
    private static final String FILENAME_CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    private static final String FILENAME_CPU_SCALING_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_available_frequencies";
    private static final String FILENAME_CPUINFO = "/proc/cpuinfo";
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";
    private static final String MEM_TOTAL_DELIMITER = "MemTotal:";
    private static final String MEM_KB_DELIMITER = " KB";
    /**
     * Sentinel for a count or frequency that could not be read; callers treat any value below
     * their thresholds as failing.
     */
    public static final int VALUE_UNKNOWN = -1;

    public DeviceInfo() {
    }

    public static int getNumberOfCpuCores() {
        int cores = VALUE_UNKNOWN;
        try {
            File file = new File(FILENAME_CPU_POSSIBLE);
            String ret = readFirstLineToString(file);
            // Tries the "possible" range first and then the "present" range; a range like "0-7"
            // gives 8.
            cores = parseCoreNumber(ret);
            if (cores == VALUE_UNKNOWN) {
                File presentFile = new File(FILENAME_CPU_PRESENT);
                ret = readFirstLineToString(presentFile);
                cores = parseCoreNumber(ret);
            }
            if (cores == VALUE_UNKNOWN) {
                File dir = new File("/sys/devices/system/cpu/");
                // listFiles returns null if the directory can't be read; the NullPointerException
                // is caught below, leaving -1.
                cores = dir.listFiles(CPU_FILTER).length;
            }
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return cores;
    }

    public static int getCpuMaxFreqKHz() {
        int maxFreq = VALUE_UNKNOWN;
        // When the core count is -1, no per-core file is probed and only the /proc/cpuinfo
        // fallback can give a value.
        for (int i = 0; i < getNumberOfCpuCores(); i++) {
            String filename = String.format(Locale.US, FILENAME_CPU_MAX_FREQ, i);
            File file = new File(filename);
            String scalingFreqFilename = String.format(Locale.US, FILENAME_CPU_SCALING_FREQ, i);
            File scalingFreqFile = new File(scalingFreqFilename);
            int freqBound = VALUE_UNKNOWN;
            if (file.exists()) {
                String ret = readFirstLineToString(file);
                // An unreadable file gives null, which strToInt turns into 0. Because 0 beats -1,
                // the cpuinfo fallback is then skipped.
                freqBound = strToInt(ret);
            } else if (scalingFreqFile.exists()) {
                String frequencies = readFirstLineToString(scalingFreqFile);
                if (frequencies != null) {
                    // Entries that aren't numbers become 0; sorting ascending leaves the highest
                    // frequency last.
                    String[] freqs = frequencies.split(" ");
                    int[] freqsInt = stringArrayToIntArray(freqs);
                    if (freqsInt.length > 0) {
                        Arrays.sort(freqsInt);
                        freqBound = freqsInt[freqsInt.length - 1];
                    }
                }
            }
            if (freqBound > maxFreq) {
                maxFreq = freqBound;
            }
        }
        // Reached only when no per-core file gave any value, not even 0.
        if (maxFreq == VALUE_UNKNOWN) {
            File cpuInfoFile = new File(FILENAME_CPUINFO);
            if (cpuInfoFile.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(cpuInfoFile));
                    String line;
                    do {
                        line = br.readLine();
                    } while (line != null && !line.startsWith(CPU_MHZ_DELIMITER));
                    if (line != null) {
                        // Converts the whole MHz after the colon to kHz ("2400.000" gives 2400000).
                        // Anything else that is not a plain integer parses as 0.
                        int cpuMhzFreqKHz = strToInt(line.substring(line.indexOf(':') + 1).trim().split("\\.")[0]) * 1000;
                        if (cpuMhzFreqKHz > maxFreq) {
                            maxFreq = cpuMhzFreqKHz;
                        }
                    }
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return maxFreq;
    }

    public static long getTotalMemory(Context context) {
        // Returns bytes, unlike findTotalMemoryFromSystem, which returns MiB.
        return findTotalMemoryFromActivityManager(context);
    }

    private static long findTotalMemoryFromActivityManager(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Parses the MemTotal line and returns MiB, or -1 if the file, the line or the kB suffix is
     * missing.
     */
    private static long findTotalMemoryFromSystem() {
        File file = new File(FILENAME_PROC_MEMINFO);
        long totalMemory = -1L;
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                do {
                    line = br.readLine();
                } while (line != null && !line.startsWith(MEM_TOTAL_DELIMITER));
                if (line != null) {
                    // 9 is the length of "MemTotal:". For example, "MemTotal: 3882184 kB" leaves
                    // "3882184 kB", which gives 3791 MiB.
                    line = line.substring(9).trim();
                    // Upper-casing lets " KB" match the "kB" that the file prints.
                    int kbSuffixStart = line.toUpperCase(Locale.ENGLISH).indexOf(MEM_KB_DELIMITER);
                    if (kbSuffixStart > 0) {
                        long totalKb = strToLong(line.substring(0, kbSuffixStart));
                        if (totalKb > 0) {
                            totalMemory = totalKb / 1024;
                        }
                    }
                }
                br.close();
            } catch (IOException e) {
            }
        }
        return totalMemory;
    }

    private static String readFirstLineToString(File file) {
        BufferedReader br;
        String line = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // Null if the file is empty or any exception occurs.
            line = br.readLine();
            br.close();
        } catch (Exception e) {
        }
        return line;
    }

    private static int parseCoreNumber(String ret) {
        // A lone "0" (single core) or a list like "0-3,5" doesn't match, so the caller falls back
        // to the next source.
        if (ret != null && ret.matches("0-[\\d]+$")) {
            int cores = Integer.parseInt(ret.substring(2));
            return cores + 1;
        }
        return VALUE_UNKNOWN;
    }

    private static int[] stringArrayToIntArray(String[] stringArray) {
        if (stringArray == null) {
            return null;
        }
        int[] ret = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            // Entries that can't be parsed, including empty tokens, are stored as 0.
            int x = 0;
            try {
                x = Integer.parseInt(stringArray[i]);
            } catch (NumberFormatException e) {
            }
            ret[i] = x;
        }
        return ret;
    }

    private static int strToInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            // Also covers null input, since Integer.parseInt(null) throws NumberFormatException.
            return 0;
        }
    }

    private static long strToLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }
}
