/*
 * Holds a SchedBlock's name, status, owning ObsUnitSet and its parts. Four single control objects
 * are made when the block is created, and the remaining parts live in ordered lists: field
 * sources, spectral specs, targets, observing groups and temporal constraints. Every list change
 * goes through two private helpers, which report the part as added with its index or as removed.
 * Observing groups also carry a 1-based index that add and remove keep equal to their position.
 */
package alma.obsprep.bo.schedblock.data;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.obsprep.bo.schedblock.UnitDependencies;
import alma.valuetypes.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a SchedBlock: its name and its parts.
 */
public abstract class SchedBlockData extends BusinessObject {

    private String name;
    private String piName;
    /**
     * New blocks start with the status STATE_NEWPHASE1.
     */
    private String status = Status.STATE_NEWPHASE1;
    /** The ObsUnitSet of the science goal this SB was generated for. */
    private ObsUnitSet obsUnitSet;
    private ObsUnitControl obsUnitControl;
    private SchedBlockControl schedBlockControl;
    private SchedulingConstraints schedulingConstraints;
    private UnitDependencies unitDependencies;
    private List<FieldSource> fieldSource = new ArrayList<FieldSource>();
    private List<SpectralSpec> spectralSpec = new ArrayList<SpectralSpec>();
    private List<Target> target = new ArrayList<Target>();
    private List<ObservingGroup> observingGroup = new ArrayList<ObservingGroup>();
    private List<TemporalConstraints> temporalConstraints = new ArrayList<TemporalConstraints>();

    /**
     * This factory is the path that builds the four control parts: it calls initAsNew, which a
     * bare new SchedBlock() does not.
     */
    public static SchedBlock createSchedBlock() {
        SchedBlock sb = new SchedBlock();
        sb.initAsNew();
        return sb;
    }

    @Override
    protected void initAsNew() {
        // The superclass runs first; then each control part is created and reported at index 0,
        // since each of these associations holds a single object.
        super.initAsNew();
        obsUnitControl = ObsUnitControl.createObsUnitControl();
        partAdded("ObsUnitControl", obsUnitControl, 0);
        schedBlockControl = new SchedBlockControl();
        partAdded("SchedBlockControl", schedBlockControl, 0);
        schedulingConstraints = new SchedulingConstraints();
        partAdded("SchedulingConstraints", schedulingConstraints, 0);
        unitDependencies = new UnitDependencies();
        partAdded("UnitDependencies", unitDependencies, 0);
    }

    @Override
    public String getName() {
        // A null or empty name reads as "SchedBlock", so callers never get an empty label; the
        // stored value stays as set.
        return name == null || name.isEmpty() ? "SchedBlock" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPIName(String piName) {
        this.piName = piName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ObsUnitSet getObsUnitSet() {
        return obsUnitSet;
    }

    public void setObsUnitSet(ObsUnitSet obsUnitSet) {
        this.obsUnitSet = obsUnitSet;
    }

    public ObsUnitControl getObsUnitControl() {
        return obsUnitControl;
    }

    public SchedBlockControl getSchedBlockControl() {
        return schedBlockControl;
    }

    public SchedulingConstraints getSchedulingConstraints() {
        return schedulingConstraints;
    }

    public UnitDependencies getUnitDependencies() {
        return unitDependencies;
    }

    /**
     * Appends, then reports the part at size minus one, which is its new last index.
     */
    private <T extends BusinessObject> void add(List<T> list, String association, T part) {
        list.add(part);
        partAdded(association, part, list.size() - 1);
    }

    private <T extends BusinessObject> void remove(List<T> list, String association, T part) {
        // Reports the removal only when the part was in the list, so removing an absent part is
        // silent.
        if (list.remove(part)) {
            partRemoved(association, part);
        }
    }

    public FieldSource[] getFieldSource() {
        return fieldSource.toArray(new FieldSource[0]);
    }

    public void addFieldSource(FieldSource part) {
        add(fieldSource, "FieldSource", part);
    }

    public SpectralSpec[] getSpectralSpec() {
        return spectralSpec.toArray(new SpectralSpec[0]);
    }

    public void addSpectralSpec(SpectralSpec part) {
        add(spectralSpec, "SpectralSpec", part);
    }

    public Target[] getTarget() {
        // Each getter returns a fresh array copy of its list.
        return target.toArray(new Target[0]);
    }

    public void addTarget(Target part) {
        add(target, "Target", part);
    }

    public void removeTarget(Target part) {
        remove(target, "Target", part);
    }

    public ObservingGroup[] getObservingGroup() {
        return observingGroup.toArray(new ObservingGroup[0]);
    }

    public ObservingGroup getObservingGroup(int index) {
        return observingGroup.get(index);
    }

    /** The group is numbered after the groups before it and named by default if it has no name. */
    public void addObservingGroup(ObservingGroup part) {
        // The group is numbered before it is added, so with two groups present the new one gets
        // index 3; updateName runs only after the index is set.
        part.setIndex(observingGroup.size() + 1);
        part.updateName();
        add(observingGroup, "ObservingGroup", part);
    }

    public void removeObservingGroup(ObservingGroup part) {
        // Removal leaves a gap, so the loop renumbers the remaining groups from 1: removing group
        // 2 of 3 turns the old 3 into 2.
        remove(observingGroup, "ObservingGroup", part);
        for (int i = 0; i < observingGroup.size(); i++) {
            observingGroup.get(i).setIndex(i + 1);
        }
    }

    public TemporalConstraints[] getTemporalConstraints() {
        return temporalConstraints.toArray(new TemporalConstraints[0]);
    }

    public void addTemporalConstraints(TemporalConstraints part) {
        add(temporalConstraints, "TemporalConstraints", part);
    }
}
