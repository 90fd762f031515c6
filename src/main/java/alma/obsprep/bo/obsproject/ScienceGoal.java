package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.Flux;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A science goal: the sources to observe (target parameters), the spectral setup, the wanted
 * performance, the calibration setup and the technical justifications.
 */
public class ScienceGoal extends CalibratedAbstractScienceGoal {

	/** The workbook pages of a goal: one for the field setup, one for the spectral setup. */
	public static final String WORKBOOKPAGE_FIELDSETUP = "Field Setup";
	public static final String WORKBOOKPAGE_SPECTRALSETUP = "Spectral Setup";

	public enum ScienceGoalMode { STANDARD, SOLAR, STANDALONEACA }

	private ScienceGoalMode scienceGoalMode;
	private boolean isDescoped;
	private List<TargetParameters> targetParameters = new ArrayList<>();
	private SpectralSetupParameters spectralSetupParameters;
	private PerformanceParameters performanceParameters;
	private List<TechnicalJustification> technicalJustification = new ArrayList<>();
	private ExpertParameters expertParameters;
	/**
	 * This is transient, so it is rebuilt on demand after the goal is deserialized.
	 */
	private transient TechnicalJustificationFolder technicalJustificationFolder;
	/** The index of the target parameters that the frequencies and times are worked out for. */
	private int keyTargetParameters;
	/** For a source cluster made by SourceClusterDetector: the goal it was split from. */
	private transient ScienceGoal clusteredFrom;

	public static ScienceGoal createScienceGoal() {
		ScienceGoal g = new ScienceGoal();
		g.initAsNew();
		return g;
	}

	/** A new goal with one target, a spectral setup and performance parameters. */
	@Override
	protected void initAsNew() {
		// The superclass sets itself up first; each part is then registered with partAdded as it
		// is set.
		super.initAsNew();
		scienceGoalMode = ScienceGoalMode.STANDARD;
		addTargetParameters(TargetParameters.createTargetParameters());
		setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters());
		setPerformanceParameters(PerformanceParameters.createPerformanceParameters());
		expertParameters = ExpertParameters.createExpertParameters();
		// The expert parameters have no setter, so they are registered here directly.
		partAdded("ExpertParameters", expertParameters, 0);
	}

	/** Whether the workbook page of that name shows the spatial part of the goal. */
	public boolean isSpatial(String pageName) {
		return WORKBOOKPAGE_FIELDSETUP.equals(pageName);
	}

	/** Whether the workbook page of that name shows the spectral part of the goal. */
	public boolean isSpectral(String pageName) {
		return WORKBOOKPAGE_SPECTRALSETUP.equals(pageName);
	}

	public ScienceGoalMode getScienceGoalMode() throws UnknownEntityException {
		return scienceGoalMode;
	}

	public void setScienceGoalMode(ScienceGoalMode scienceGoalMode) {
		this.scienceGoalMode = scienceGoalMode;
	}

	public boolean isSolarScienceGoal() throws UnknownEntityException {
		return scienceGoalMode == ScienceGoalMode.SOLAR;
	}

	/** Whether the goal is observed with the 7-m and total-power arrays only. */
	public boolean isStandAloneACA() {
		return scienceGoalMode == ScienceGoalMode.STANDALONEACA;
	}

	/** Whether the goal was dropped from the project (it then needs no SBs). */
	public boolean getIsDescoped() {
		return isDescoped;
	}

	public void setIsDescoped(boolean isDescoped) {
		this.isDescoped = isDescoped;
	}

	public TargetParameters[] getTargetParameters() {
		// This returns a new array: changing it does not change the goal's targets.
		return targetParameters.toArray(new TargetParameters[0]);
	}

	public TargetParameters getTargetParameters(int index) {
		return targetParameters.get(index);
	}

	public int getTargetParametersCount() {
		return targetParameters.size();
	}

	public void addTargetParameters(TargetParameters tp) {
		targetParameters.add(tp);
		partAdded("TargetParameters", tp, targetParameters.size() - 1);
	}

	public boolean removeTargetParameters(TargetParameters tp) {
		// The index is taken before removal because the target is gone afterwards. Removing below
		// the key shifts the key down so it names the same target (key 2, remove 0: key 1).
		// Removing the key itself falls back to 0. After the last target is removed,
		// getKeyTargetParameters throws.
		int index = targetParameters.indexOf(tp);
		boolean removed = targetParameters.remove(tp);
		if (removed) {
			if (index < keyTargetParameters) {
				keyTargetParameters--;
			} else if (index == keyTargetParameters) {
				keyTargetParameters = 0;
			}
			partRemoved("TargetParameters", tp);
		}
		return removed;
	}

	public SpectralSetupParameters getSpectralSetupParameters() {
		return spectralSetupParameters;
	}

	public ReceiverBand getReceiverBand() {
		return getSpectralSetupParameters().getReceiverBand();
	}

	public void setSpectralSetupParameters(SpectralSetupParameters ssp) {
		this.spectralSetupParameters = ssp;
		partAdded("SpectralSetupParameters", ssp, 0);
	}

	public PerformanceParameters getPerformanceParameters() {
		return performanceParameters;
	}

	public void setPerformanceParameters(PerformanceParameters pp) {
		this.performanceParameters = pp;
		partAdded("PerformanceParameters", pp, 0);
	}

	public TechnicalJustification[] getTechnicalJustification() {
		return technicalJustification.toArray(new TechnicalJustification[0]);
	}

	public int getTechnicalJustificationCount() {
		return technicalJustification.size();
	}

	public void addTechnicalJustification(TechnicalJustification tj) {
		technicalJustification.add(tj);
		partAdded("TechnicalJustification", tj, technicalJustification.size() - 1);
	}

	public TechnicalJustification getTechnicalJustification(int index) {
		return technicalJustification.get(index);
	}

	public void removeTechnicalJustification(TechnicalJustification tj) {
		if (technicalJustification.remove(tj)) {
			partRemoved("TechnicalJustification", tj);
		}
	}

	/** The expert keyword/value parameters of the goal. */
	public ExpertParameters getExpertParameters() {
		return expertParameters;
	}

	/** The tree's folder for the goal's technical justification page. */
	public TechnicalJustificationFolder getTechnicalJustificationFolder() {
		if (technicalJustificationFolder == null) {
			technicalJustificationFolder = new TechnicalJustificationFolder(this);
		}
		return technicalJustificationFolder;
	}

	/** A goal split off by SourceClusterDetector answers for the proposal of the goal it came from. */
	@Override
	public ObsProposal getObsProposal() throws UnknownEntityException {
		// The clustered goal is used only while the cluster has no parent of its own.
		if (getParent() == null && clusteredFrom != null) {
			return clusteredFrom.getObsProposal();
		}
		return super.getObsProposal();
	}

	/** A copy of this goal observing only the given sources (target parameters of this goal). */
	public ScienceGoal createSourceCluster(List<TargetParameters> sources) {
		// The copy's targets are matched to this goal's by index, so this relies on deepCopy
		// keeping their order. Walking backwards keeps the lower indices valid while removing.
		ScienceGoal cluster = deepCopy();
		cluster.clusteredFrom = this;
		for (int i = targetParameters.size() - 1; i >= 0; i--) {
			if (!sources.contains(targetParameters.get(i))) {
				cluster.removeTargetParameters(cluster.getTargetParameters(i));
			}
		}
		// The removals may have moved the key, so the cluster's key is always its first remaining
		// source. An empty sources list leaves the cluster without targets.
		cluster.keyTargetParameters = 0;
		return cluster;
	}

	/** The index of the key target parameters. */
	public int getKeyTargetParametersPosition() {
		return keyTargetParameters;
	}

	/** IndexOutOfBoundsException for an index the goal has no target parameters at. */
	public void setKeyTargetParameters(int index) {
		// The call is made only for its range check, so a bad index leaves the key unchanged.
		targetParameters.get(index);
		this.keyTargetParameters = index;
	}

	public TargetParameters getKeyTargetParameters() {
		return targetParameters.get(keyTargetParameters);
	}

	/** The target parameters of a goal with one source; the key target parameters otherwise. */
	public TargetParameters getSoleTargetParameters() {
		return getTargetParametersCount() == 1 ? getTargetParameters(0) : getKeyTargetParameters();
	}

	/** The representative frequency as received: Doppler-shifted by the key source's velocity. */
	public Frequency getRepresentativeFrequencyInSky() {
		Frequency rest = getSpectralSetupParameters().getRepresentativeFrequency();
		// With no targets or no source velocity, the rest frequency is returned as a deep copy, so
		// callers cannot alter the spectral setup through it.
		if (getTargetParametersCount() == 0 || getKeyTargetParameters().getSourceVelocity() == null) {
			return rest.deepCopy();
		}
		return getKeyTargetParameters().getSourceVelocity().dopplerShift(rest);
	}

	/**
	 * The water vapour column the time estimates assume for this goal's band, as an index of the
	 * seven standard columns from the driest (0) up: the higher the band, the drier the weather.
	 */
	public int getRecommendedWVCIndex() {
		int band = getReceiverBand().getNumber();
		// Bands up to 4 give index 6, bands 5–6 give 4, bands 7–8 give 2, and higher bands give 0.
		// Band 7, for example, assumes index 2.
		return band <= 4 ? 6 : band <= 6 ? 4 : band <= 8 ? 2 : 0;
	}

	/** The peak data rate on the array. */
	public DataRate getDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return new ObservingTimeCalculator(this).getPeakDataRate(array, false);
	}

	/** The average data rate on the array; zero (with a logged warning) if it cannot be worked out. */
	public DataRate getAverageDataRate(Array array) {
		try {
			return new ObservingTimeCalculator(this).getAverageDataRate(array);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
			Log.logger(this).warning("Unable to determine the average data rate of " + getName() + ": " + e.getMessage());
			return DataRate.createDataRate();
		}
	}

	public StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException {
		return new ObservingTimeCalculator(this).getDataVolume(array);
	}

	/** The time of one visit on the array, calibrations and overheads included. */
	public Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException {
		return new ObservingTimeCalculator(this).getTotalRequestedTime(array);
	}

	/** The time on the array for all configurations and visits. */
	public Time getTotalRequestedTime(Array array, boolean isOverheadsToBeIncluded)
			throws InvalidObsProgramParametersException {
		return new ObservingTimeCalculator(this).getRequestedTimeForAllConfigurations(array, isOverheadsToBeIncluded);
	}

	public Time getOverheadTimes(EnumSet<ObservingTimeCalculator.Overheads> overheads, Array array,
			TargetParameters tp, boolean isForFirstVisitOnly) throws InvalidObsProgramParametersException {
		// The calculator takes isForFirstVisitOnly first, unlike this method.
		return new ObservingTimeCalculator(this).getOverheadTimes(isForFirstVisitOnly, overheads, array, tp);
	}

	public Frequency getRepresentativeFrequency() {
		return getSpectralSetupParameters().getRepresentativeFrequency();
	}

	/** What the technical justification works with: the goal's targets taken together. */
	public static class ExpectedPropertiesElements {
		/** The narrowest line width of the targets, observed at the representative frequency. */
		public UserFrequency expectedLineWidth;
		/** The faintest continuum and line peak flux densities of the targets. */
		public Flux expectedPeakFluxDensity;
		public Flux expectedPeakLineFluxDensity;
		public Frequency aggregateBandwith;
		/** The RMS over the aggregate bandwidth (the continuum RMS). */
		public UserSensitivity sensitivityForBW;
		/** The RMS over the line width. */
		public UserSensitivity lineRms;
		/** The continuum peak over the line RMS. */
		public double dynamicRange;
		/** The spectral resolution as a velocity, in km/s. */
		public double resolvedVelocity;
		/** How many resolution elements the line width spans. */
		public double resPerLineWidth;
	}

	/**
	 * Takes the expected properties of the targets together, and scales the desired sensitivity
	 * (asked for the sensitivity bandwidth) to other bandwidths: the RMS goes as one over the
	 * square root of the bandwidth.
	 */
	public ExpectedPropertiesElements collapseExpectedProperties() {
		ExpectedPropertiesElements e = new ExpectedPropertiesElements();
		Frequency representative = getRepresentativeFrequency();
		// MAX_VALUE seeds let the first target's values win the min. With no targets they would
		// stay MAX_VALUE, hence the reset to zero below.
		double lineWidthKms = Double.MAX_VALUE;
		double peakMJy = Double.MAX_VALUE;
		double linePeakMJy = Double.MAX_VALUE;
		for (TargetParameters tp : getTargetParameters()) {
			ExpectedProperties ep = tp.getExpectedProperties();
			lineWidthKms = Math.min(lineWidthKms, ep.getExpectedLineWidth().getContentInUnits(Speed.UNIT_KM_S));
			peakMJy = Math.min(peakMJy, ep.getExpectedPeakFluxDensity().getContentInUnits(Flux.UNIT_MJY));
			linePeakMJy = Math.min(linePeakMJy, ep.getExpectedPeakLineFluxDensity().getContentInUnits(Flux.UNIT_MJY));
		}
		if (getTargetParametersCount() == 0) {
			lineWidthKms = peakMJy = linePeakMJy = 0.0;
		}
		e.expectedLineWidth = UserFrequency.createUserFrequency(lineWidthKms, UserFrequency.USERUNIT_KM_S);
		// The width is given in km/s and tied to the representative frequency so that it converts
		// to a frequency width.
		e.expectedLineWidth.setObservingFrequency(representative.deepCopy());
		e.expectedPeakFluxDensity = Flux.createFlux(peakMJy, Flux.UNIT_MJY);
		e.expectedPeakLineFluxDensity = Flux.createFlux(linePeakMJy, Flux.UNIT_MJY);
		e.aggregateBandwith = getSpectralSetupParameters().getAggregateBandwidth();

		UserSensitivity desired = getPerformanceParameters().getDesiredSensitivity();
		double desiredMJy = desired.getContentInUnits(Sensitivity.UNIT_MJY);
		double sensitivityWidthGHz = getPerformanceParameters().getSensitivityFrequencyWidthAsUF().getContentInUnits(Frequency.UNIT_GHZ);
		double aggregateGHz = e.aggregateBandwith.getContentInGHz();
		// Δf = f·v/c, with Velocity.C/1000 as c in km/s. For example, 10 km/s at 100 GHz gives
		// about 0.00334 GHz.
		double lineWidthGHz = representative.getContentInGHz() * lineWidthKms / (Velocity.C / 1000.0);
		// A desired 1 mJy over 0.1 GHz becomes 1·√(0.1/7.5) ≈ 0.115 mJy over a 7.5 GHz aggregate
		// bandwidth.
		e.sensitivityForBW = UserSensitivity.createUserSensitivity(scaled(desiredMJy, sensitivityWidthGHz, aggregateGHz),
				Sensitivity.UNIT_MJY);
		e.lineRms = UserSensitivity.createUserSensitivity(scaled(desiredMJy, sensitivityWidthGHz, lineWidthGHz),
				Sensitivity.UNIT_MJY);
		double lineRmsMJy = e.lineRms.getContentInUnits(Sensitivity.UNIT_MJY);
		// A zero line RMS gives a dynamic range of 0 rather than a division by zero.
		e.dynamicRange = lineRmsMJy > 0 ? peakMJy / lineRmsMJy : 0.0;

		UserFrequency resolution = getSpectralSetupParameters().getCriticalResolutionPerPolnSmoothed();
		// v = Δf/f·c. For example, 0.000488 GHz at 100 GHz gives about 1.46 km/s; without a
		// resolution or a positive frequency this is 0.
		e.resolvedVelocity = resolution == null || representative.getContentInGHz() <= 0 ? 0.0
				: resolution.getContentInUnits(Frequency.UNIT_GHZ) / representative.getContentInGHz() * Velocity.C / 1000.0;
		// For example, a 10 km/s line at 1.46 km/s resolution spans about 6.8 elements. The value
		// is 0 when the resolution is unknown.
		e.resPerLineWidth = e.resolvedVelocity > 0 ? lineWidthKms / e.resolvedVelocity : 0.0;
		return e;
	}

	/** The RMS over a bandwidth, from the RMS over another; unchanged where a width is unknown. */
	private static double scaled(double rms, double fromWidth, double toWidth) {
		return fromWidth > 0 && toWidth > 0 ? rms * Math.sqrt(fromWidth / toWidth) : rms;
	}

	/** A field centre of one of the goal's sources. */
	public static class SourcePoint {

		private final SkyPoint skyPoint;

		SourcePoint(SkyPoint skyPoint) {
			this.skyPoint = skyPoint;
		}

		/** The centre in ICRS, RA and Dec in degrees. */
		public SkyPoint getSkyPoint() {
			return skyPoint;
		}
	}

	/** The field centres (its pointings, or its rectangle's centre) of each sidereal source of the goal. */
	public List<SourcePoint> getAllSiderealSourceFieldCentres() {
		List<SourcePoint> centres = new ArrayList<>();
		for (TargetParameters tp : targetParameters) {
			// Non-sidereal sources have no fixed position, so they are left out.
			if (tp.getNonSiderealMotion()) {
				continue;
			}
			List<SkyCoordinates> fieldCentres = new ArrayList<>();
			// A rectangle field counts by its centre only when the type says so and a rectangle is
			// set; any other target uses every phase centre of its pointing pattern.
			if (TargetParameters.TYPE_F_SINGLERECTANGLE.equals(tp.getType()) && tp.getSingleRectangle() != null) {
				fieldCentres.add(tp.getSingleRectangle().getFieldCenterCoordinates());
			} else {
				fieldCentres.addAll(Arrays.asList(tp.getPointingPattern().getPhaseCenterCoordinates()));
			}
			for (SkyCoordinates c : fieldCentres) {
				// Offset centres are resolved against their own target's source coordinates before
				// conversion to ICRS.
				SkyCoordinates absolute = c.isOffsetCoordinates() ? c.getAbsoluteCoordinates(tp.getSourceCoordinates()) : c;
				centres.add(new SourcePoint(absolute.getAbsoluteSkyPointInICRSDeg()));
			}
		}
		return centres;
	}

	/** Whether the goal belongs to a proposal (Phase 1). */
	public boolean isPhase1ScienceGoal() {
		// A detached goal, such as a source cluster, is neither Phase 1 nor Phase 2.
		return getParent() instanceof ObsProposal;
	}

	/** Whether the goal belongs to a program (Phase 2). */
	public boolean isPhase2ScienceGoal() {
		return getParent() instanceof ObsProgram;
	}

	/**
	 * The goal keeps no LO1 tunings between checks (MinTuningsCalculator works them out each time),
	 * so there are none to clear.
	 */
	public void clearLo1Tunings() {
	}

	/**
	 * Drops the justifications nothing has been written in: the justification page adds one, with
	 * empty text, for each section it shows.
	 */
	public void resetTechnicalJustifications() {
		// The loop runs over an array copy, so removing entries inside it is allowed.
		for (TechnicalJustification tj : getTechnicalJustification()) {
			if (tj.getJustificationText() == null || tj.getJustificationText().trim().isEmpty()) {
				removeTechnicalJustification(tj);
			}
		}
	}

	/** The goal's (first) technical justification, or null if it has none. */
	public TechnicalJustification gettrueTechnicalJustification() {
		return technicalJustification.isEmpty() ? null : technicalJustification.get(0);
	}

	/** The instantaneous data rates of each baseband of the goal's SBs on the array. */
	public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBasebandDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return new Phase1DataRateCalculator(new ObservingTimeCalculator(this), this).getInstantaneousBaseBandBasedDataRates(array);
	}

	/** The instantaneous data rate of each spectral spec of the goal's SBs on the array, by its rest frequency in GHz. */
	public Map<Double, DataRate> getInstantaneousDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		Map<Double, DataRate> rates = new LinkedHashMap<>();
		// Specs with the same rest frequency share one key, so the later rate replaces the earlier
		// one. Insertion order follows the calculator's order.
		new Phase1DataRateCalculator(new ObservingTimeCalculator(this), this).getInstantaneousSpectralSpecBasedDataRates(array)
				.forEach((spec, rate) -> rates.put(spec.getFrequencySetup().getRestFrequency().getContentInGHz(), rate));
		return rates;
	}

	/** For a source cluster, the goal it was split from; null otherwise. */
	public ScienceGoal getParentScienceGoal() {
		return clusteredFrom;
	}
}
