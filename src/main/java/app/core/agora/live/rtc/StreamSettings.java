package app.core.agora.live.rtc;

/** The broadcaster's stream choices: the video profile index and whether stats are shown. */
public class StreamSettings {
    /**
     * Meant as an index into VideoProfiles.dimensions; the setter takes any int without a range
     * check.
     */
    private int profileIndex;
    private boolean statsEnabled;

    public int getProfileIndex() {
        return profileIndex;
    }

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }
}
