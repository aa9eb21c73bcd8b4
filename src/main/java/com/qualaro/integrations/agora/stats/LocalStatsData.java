/*
 * Holds the local user's numbers for the call stats display: last-mile delay, sent and received
 * video and audio bit rates, send and receive loss, app and system CPU use, and video size and
 * frame rate. The second set of setters uses the broadcaster screen's names and forwards each call
 * to the matching setter in the first set, so both sets write the same fields.
 */
package com.qualaro.integrations.agora.stats;

/** The local user's call stats. */
public class LocalStatsData extends StatsData {
    private int lastMileDelay, txKBitRate, rxKBitRate, txAudioKBitRate, rxAudioKBitRate, sendLoss, recvLoss;
    private double cpuAppUsage, cpuUsage;

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setTxKBitRate(int txKBitRate) {
        this.txKBitRate = txKBitRate;
    }

    public void setRxKBitRate(int rxKBitRate) {
        this.rxKBitRate = rxKBitRate;
    }

    public void setTxAudioKBitRate(int txAudioKBitRate) {
        this.txAudioKBitRate = txAudioKBitRate;
    }

    public void setRxAudioKBitRate(int rxAudioKBitRate) {
        this.rxAudioKBitRate = rxAudioKBitRate;
    }

    public void setCpuAppUsage(double cpuAppUsage) {
        this.cpuAppUsage = cpuAppUsage;
    }

    public void setCpuUsage(double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }

    // The broadcaster's names: its own video size and frame rate, and the same rates and losses.
    private int width, height, frameRate;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Goes through setTxKBitRate, so a value given here and one given there land in the same
     * field, and the later call wins.
     */
    public void setTxVideoBitrate(int bitrate) {
        setTxKBitRate(bitrate);
    }

    public void setRxVideoBitrate(int bitrate) {
        setRxKBitRate(bitrate);
    }

    public void setTxAudioBitrate(int bitrate) {
        setTxAudioKBitRate(bitrate);
    }

    public void setRxAudioBitrate(int bitrate) {
        setRxAudioKBitRate(bitrate);
    }

    /**
     * The loss rate is stored in sendLoss exactly as given, with no conversion.
     */
    public void setTxPacketLossRate(int lossRate) {
        setSendLoss(lossRate);
    }

    public void setRxPacketLossRate(int lossRate) {
        setRecvLoss(lossRate);
    }
}
