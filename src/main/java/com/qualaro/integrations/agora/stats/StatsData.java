package com.qualaro.integrations.agora.stats;

/** The call stats of one user: the network quality both ways. */
public class StatsData {
    protected String txQuality;
    protected String rxQuality;

    public void setTxQuality(String txQuality) {
        this.txQuality = txQuality;
    }

    public void setRxQuality(String rxQuality) {
        this.rxQuality = rxQuality;
    }

    /**
     * Uplink is tx and downlink is rx; each pair shares one field.
     */
    public void setUplinkQuality(String quality) {
        setTxQuality(quality);
    }

    public void setDownlinkQuality(String quality) {
        setRxQuality(quality);
    }
}
