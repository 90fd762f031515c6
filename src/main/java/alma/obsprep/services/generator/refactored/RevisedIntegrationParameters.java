/*
 * Holds the revised timing for one mosaic science target: subscan duration, integration time,
 * execution count and mosaics per SB, together with the target itself. None of these can be
 * changed once built. Values are set on the nested Builder in any order and copied once by
 * build(). Nothing is checked, so an unset time or target stays null and an unset count stays 0.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

/**
 * The subscan duration, integration time and execution count worked out for a mosaic science
 * target so that each execution covers whole mosaic passes.
 */
public class RevisedIntegrationParameters {
    private final Time subScanDuration;
    private final int noOfSBExecs;
    private final Time scienceIntegrationTime;
    private final int mosaicsPerSB;
    private final Target scienceTarget;

    /**
     * Each setter returns the same builder so calls can be chained. Calling build() again after
     * more setters gives a new object with the later values and leaves earlier results as they
     * were.
     */
    public static class Builder {
        private Time subScanDuration;
        private int noOfSBExecs;
        private Time scienceIntegrationTime;
        private int mosaicsPerSB;
        private Target scienceTarget;

        public Builder subScanDuration(Time subScanDuration) {
            this.subScanDuration = subScanDuration;
            return this;
        }

        public Builder noOfSBExecs(int noOfSBExecs) {
            this.noOfSBExecs = noOfSBExecs;
            return this;
        }

        public Builder scienceIntegrationTime(Time scienceIntegrationTime) {
            this.scienceIntegrationTime = scienceIntegrationTime;
            return this;
        }

        public Builder mosaicsPerSB(int mosaicsPerSB) {
            this.mosaicsPerSB = mosaicsPerSB;
            return this;
        }

        public Builder scienceTarget(Target scienceTarget) {
            this.scienceTarget = scienceTarget;
            return this;
        }

        public RevisedIntegrationParameters build() {
            return new RevisedIntegrationParameters(this);
        }
    }

    /**
     * Private, so instances come only through Builder.build(). The Time and Target references are
     * kept as given, not copied.
     */
    private RevisedIntegrationParameters(Builder builder) {
        this.subScanDuration = builder.subScanDuration;
        this.noOfSBExecs = builder.noOfSBExecs;
        this.scienceIntegrationTime = builder.scienceIntegrationTime;
        this.mosaicsPerSB = builder.mosaicsPerSB;
        this.scienceTarget = builder.scienceTarget;
    }

    public Time getSubScanDuration() {
        return subScanDuration;
    }

    public int getNoOfSBExecs() {
        return noOfSBExecs;
    }

    public Time getScienceIntegrationTime() {
        return scienceIntegrationTime;
    }

    public Target getScienceTarget() {
        return scienceTarget;
    }

    @Override
    public String toString() {
        return "RevisedIntegrationParameters(subScanDuration=" + subScanDuration + ", noOfSBExecs=" + noOfSBExecs
                + ", scienceIntegrationTime=" + scienceIntegrationTime + ", mosaicsPerSB=" + mosaicsPerSB + ")";
    }
}
