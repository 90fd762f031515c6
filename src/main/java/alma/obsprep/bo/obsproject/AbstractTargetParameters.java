package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A source of a goal: its name, position and velocity. */
public abstract class AbstractTargetParameters extends BusinessObject {

	private String sourceName;
	private SkyCoordinates sourceCoordinates;
	private Velocity sourceVelocity;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		sourceName = "";
		sourceCoordinates = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		sourceVelocity = Velocity.createVelocity();
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	public String getName() {
		return sourceName;
	}

	public SkyCoordinates getSourceCoordinates() {
		return sourceCoordinates;
	}

	public void setSourceCoordinates(SkyCoordinates c) {
		this.sourceCoordinates = c;
	}

	public Velocity getSourceVelocity() {
		return sourceVelocity;
	}

	public void setSourceVelocity(Velocity v) {
		this.sourceVelocity = v;
	}

	/** The goal holding these parameters, or null. */
	public ScienceGoal getScienceGoal() {
		return getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
	}

	/** Whether the source never rises high enough at the observatory to be observed. */
	public boolean isMaxElevationNeverVisible() {
		return AlmaCapabilities.getInstance().isNeverVisible(sourceCoordinates);
	}
}
