package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * What a goal asks of the observation: angular resolution, largest angular scale, sensitivity,
 * time, the arrays to use, and its temporal constraints.
 */
public class PerformanceParameters extends BusinessObject {

	private Angle desiredAngularResolution;
	private Angle desiredLargestScale;
	private Sensitivity desiredSensitivity;
	private Time desiredTime;
	private String angularResolutionMode = AngularResolutionMode.Single.getBOMapping();
	private boolean useACA;
	private boolean useTP;
	private List<TemporalParameters> temporalParameters = new ArrayList<>();

	public static PerformanceParameters createPerformanceParameters() {
		PerformanceParameters p = new PerformanceParameters();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		desiredAngularResolution = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredLargestScale = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredSensitivity = Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY);
		desiredTime = Time.createTime(0.0, Time.UNIT_H);
	}

	public Angle getDesiredAngularResolution() {
		return desiredAngularResolution;
	}

	public void setDesiredAngularResolution(Angle a) {
		this.desiredAngularResolution = a;
	}

	public Angle getDesiredLargestScale() {
		return desiredLargestScale;
	}

	public void setDesiredLargestScale(Angle a) {
		this.desiredLargestScale = a;
	}

	public Sensitivity getDesiredSensitivity() {
		return desiredSensitivity;
	}

	public void setDesiredSensitivity(Sensitivity s) {
		this.desiredSensitivity = s;
	}

	public Time getDesiredTime() {
		return desiredTime;
	}

	public void setDesiredTime(Time t) {
		this.desiredTime = t;
	}

	public boolean getUseACA() {
		return useACA;
	}

	public void setUseACA(boolean useACA) {
		this.useACA = useACA;
	}

	public boolean getUseTP() {
		return useTP;
	}

	public void setUseTP(boolean useTP) {
		this.useTP = useTP;
	}

	public TemporalParameters getTemporalParameters(int index) {
		return temporalParameters.get(index);
	}

	public int getTemporalParametersCount() {
		return temporalParameters.size();
	}

	public void addTemporalParameters(TemporalParameters tp) {
		temporalParameters.add(tp);
		partAdded("TemporalParameters", tp, temporalParameters.size() - 1);
	}

	public AngularResolutionMode getAngularResolutionMode() {
		return AngularResolutionMode.valueOfBOMapping(angularResolutionMode);
	}

	public void setAngularResolutionMode(AngularResolutionMode mode) {
		this.angularResolutionMode = mode.getBOMapping();
	}
}
