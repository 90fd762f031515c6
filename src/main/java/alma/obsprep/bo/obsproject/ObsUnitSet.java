package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/** A unit of observing: a named set of member ObsUnitSets under one ObsUnitControl. */
public class ObsUnitSet extends BusinessObject {

	private String name;
	private String note;
	private String status;
	private ObsUnitControl obsUnitControl;
	private List<ObsUnitSet> obsUnitSet = new ArrayList<>();
	private List<SchedBlock> schedBlock = new ArrayList<>();

	public static ObsUnitSet createObsUnitSet() {
		ObsUnitSet s = new ObsUnitSet();
		s.initAsNew();
		return s;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		name = "";
		note = "";
		// Every new set gets its own control, so getObsUnitControl is not null after
		// createObsUnitSet.
		setObsUnitControl(ObsUnitControl.createObsUnitControl());
	}

	@Override
	public String getName() {
		// Null and empty names both show "ObsUnitSet"; the name field itself is unchanged.
		return name == null || name.isEmpty() ? "ObsUnitSet" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** The project this set belongs to; UnknownEntityException if it is in none. */
	public ObsProject getObsProject() throws UnknownEntityException {
		// Climbs every kind of parent up to the first ObsProject; a set attached to no project
		// throws.
		for (BusinessObject bo = getParent(); bo != null; bo = bo.getParent()) {
			if (bo instanceof ObsProject) {
				return (ObsProject) bo;
			}
		}
		throw new UnknownEntityException("ObsUnitSet " + getName() + " belongs to no project");
	}

	public ObsUnitControl getObsUnitControl() {
		return obsUnitControl;
	}

	public void setObsUnitControl(ObsUnitControl obsUnitControl) {
		this.obsUnitControl = obsUnitControl;
		// The control is always part index 0 of the set.
		partAdded("ObsUnitControl", obsUnitControl, 0);
	}

	public ObsUnitSet[] getObsUnitSet() {
		return obsUnitSet.toArray(new ObsUnitSet[0]);
	}

	public ObsUnitSet getObsUnitSet(int index) {
		return obsUnitSet.get(index);
	}

	public int getObsUnitSetCount() {
		return obsUnitSet.size();
	}

	public void addObsUnitSet(ObsUnitSet member) {
		obsUnitSet.add(member);
		partAdded("ObsUnitSet", member, obsUnitSet.size() - 1);
	}

	public SchedBlock[] getSchedBlock() {
		return schedBlock.toArray(new SchedBlock[0]);
	}

	public int getSchedBlockCount() {
		return schedBlock.size();
	}

	/** The estimated time of all executions of the blocks of this set and of its members. */
	public Time calcEstimatedTime() {
		Time total = Time.createTime();
		for (SchedBlock sb : schedBlock) {
			// Each block's estimate counts once per execution. For example, 30 min times 3
			// executions gives 90 min.
			total = total.plus(sb.getObsUnitControl().getEstimatedExecutionTime()
					.multiply(sb.getSchedBlockControl().getExecutionCount()));
		}
		// Members add their own totals recursively, so nested sets at any depth are included.
		for (ObsUnitSet member : obsUnitSet) {
			total = total.plus(member.calcEstimatedTime());
		}
		return total;
	}

	/** The sum of the maximum times of the blocks of this set and of its members. */
	public Time calcMaxTime() {
		Time total = Time.createTime();
		for (SchedBlock sb : schedBlock) {
			// Each block's maximum time counts once, whatever its execution count, unlike
			// calcEstimatedTime.
			total = total.plus(sb.getObsUnitControl().getMaximumTime());
		}
		for (ObsUnitSet member : obsUnitSet) {
			total = total.plus(member.calcMaxTime());
		}
		return total;
	}

	/** How often the blocks of this set and of its members are executed in all. */
	public int calcAggregatedExecutionCount() {
		int count = 0;
		for (SchedBlock sb : schedBlock) {
			// For example, blocks with 2 and 3 executions plus a member totalling 4 give 9.
			count += sb.getSchedBlockControl().getExecutionCount();
		}
		for (ObsUnitSet member : obsUnitSet) {
			count += member.calcAggregatedExecutionCount();
		}
		return count;
	}

	public void addSchedBlock(SchedBlock sb) {
		schedBlock.add(sb);
		partAdded("SchedBlock", sb, schedBlock.size() - 1);
	}

	/** The SchedBlocks of this set and of all its members, depth first. */
	public List<SchedBlock> findSchedBlocks() throws UnknownEntityException {
		// Own blocks come first, then each member's in member order, in a new list on each call.
		List<SchedBlock> result = new ArrayList<>(schedBlock);
		for (ObsUnitSet member : obsUnitSet) {
			result.addAll(member.findSchedBlocks());
		}
		return result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
