/*
 * A plain bean for a source velocity: a number with its unit string, plus reference-system and
 * Doppler-calculation strings. Each value is stored and returned as given, without checks.
 */
package alma.entity.xmlbinding.valuetypes;

/**
 * The XML binding of a source velocity: its centre velocity, reference system and Doppler
 * definition.
 */
public class VelocityT implements java.io.Serializable {

    /**
     * Reads 0.0 until it is set, so an unset velocity cannot be told apart from zero.
     */
    private double _centerVelocity;

    /**
     * Held apart from the number, so changing the unit does not rescale the velocity.
     */
    private String _centerVelocityUnit;

    private String _referenceSystem;

    private String _dopplerCalcType;

    public VelocityT() {
        super();
    }

    public double getCenterVelocity() { return this._centerVelocity; }

    public void setCenterVelocity(double centerVelocity) { this._centerVelocity = centerVelocity; }

    public java.lang.String getCenterVelocityUnit() { return this._centerVelocityUnit; }

    public void setCenterVelocityUnit(java.lang.String unit) { this._centerVelocityUnit = unit; }

    public java.lang.String getReferenceSystem() { return this._referenceSystem; }

    public void setReferenceSystem(java.lang.String referenceSystem) { this._referenceSystem = referenceSystem; }

    public java.lang.String getDopplerCalcType() { return this._dopplerCalcType; }

    public void setDopplerCalcType(java.lang.String dopplerCalcType) { this._dopplerCalcType = dopplerCalcType; }
}
