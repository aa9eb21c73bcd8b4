/*
 * Holds one remote user's numbers for the call stats display: video size, frame rate and delay,
 * audio delay, concealed bytes, loss and a quality label, plus the audio network and jitter
 * delays. The broadcaster-named setters forward to the first set, so setFrameRate, setVideoDelay
 * and setAudioLossRate write framerate, delay and loss.
 */
package com.qualaro.integrations.agora.stats;

/** A remote user's call stats. */
public class RemoteStatsData extends StatsData {
    private int width, height, framerate, delay, audioTotalDelay, concealBytes, loss;
    private String quality;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setAudioTotalDelay(int audioTotalDelay) {
        this.audioTotalDelay = audioTotalDelay;
    }

    public void setConcealBytes(int concealBytes) {
        this.concealBytes = concealBytes;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    // The broadcaster's names: the audio network and jitter delays, and the same loss, rate and delay.
    private int networkDelay, jitterDelay;

    public void setNetworkDelay(int networkDelay) {
        this.networkDelay = networkDelay;
    }

    public void setJitterDelay(int jitterDelay) {
        this.jitterDelay = jitterDelay;
    }

    /**
     * Audio loss shares the single loss field with setLoss, so whichever setter runs last decides
     * the value.
     */
    public void setAudioLossRate(int lossRate) {
        setLoss(lossRate);
    }

    public void setFrameRate(int frameRate) {
        setFramerate(frameRate);
    }

    public void setVideoDelay(int delay) {
        setDelay(delay);
    }
}
