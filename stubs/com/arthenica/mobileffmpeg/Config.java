// Stand-in for MobileFFmpeg's com.arthenica.mobileffmpeg.Config: the statistics callback of ffmpeg runs.
package com.arthenica.mobileffmpeg;

public class Config {

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics = new Statistics();

    private Config() {
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = new Statistics();
    }

    public static Statistics getLastReceivedStatistics() {
        return lastReceivedStatistics;
    }

    static void onStatistics(com.arthenica.ffmpegkit.Statistics s) {
        Statistics statistics = new Statistics((int) s.getTime());
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
