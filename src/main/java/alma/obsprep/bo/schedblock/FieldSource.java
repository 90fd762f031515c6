/*
 * Holds one source of a SchedBlock as mutable state: name and coordinates, an optional catalogue
 * query, the field pattern, references and measured properties. Changes to the query, the pattern
 * and the two lists are reported to the BusinessObject base through partAdded and partRemoved.
 * When a part is replaced, the removal of the old part is reported before the addition of the new
 * one. The previously set pattern is kept so that it can be read again.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of a SchedBlock: given by name and coordinates, or by a catalogue query, with the
 * pattern that covers its field, its reference positions and measured fluxes.
 * Not shown in the project tree.
 */
public class FieldSource extends BusinessObject
{
	private String name;
	private String sourceName;
	/**
	 * Starts as coordinates of the absolute type rather than null, so it can be read before any
	 * set.
	 */
	private SkyCoordinates sourceCoordinates = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
	private Velocity sourceVelocity;
	/** The target parameters of the science goal this field source was made from. */
	private TargetParameters targetParameters;
	private boolean nonSiderealMotion;
	private String solarSystemObject;
	private boolean isQuery;
	private QuerySource querySource;
	private FieldPattern fieldPattern;
	/** The pattern replaced last, so that a rectangle turned into pointings can be restored. */
	private FieldPattern oldFieldPattern;
	/**
	 * References and source properties only grow here: each add appends and reports the new index,
	 * and no remove is offered.
	 */
	private List<Reference> reference = new ArrayList<Reference>();
	private List<SourceProperty> sourceProperty = new ArrayList<SourceProperty>();

	public static FieldSource createFieldSource()
	{
		FieldSource fieldSource = new FieldSource();
		fieldSource.initAsNew();
		return fieldSource;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public SkyCoordinates getSourceCoordinates()
	{
		return sourceCoordinates;
	}

	public void setSourceCoordinates(SkyCoordinates sourceCoordinates)
	{
		this.sourceCoordinates = sourceCoordinates;
	}

	public Velocity getSourceVelocity()
	{
		return sourceVelocity;
	}

	public void setSourceVelocity(Velocity sourceVelocity)
	{
		this.sourceVelocity = sourceVelocity;
	}

	public TargetParameters getTargetParameters()
	{
		return targetParameters;
	}

	public void setTargetParameters(TargetParameters targetParameters)
	{
		this.targetParameters = targetParameters;
	}

	public boolean getNonSiderealMotion()
	{
		return nonSiderealMotion;
	}

	public void setNonSiderealMotion(boolean nonSiderealMotion)
	{
		this.nonSiderealMotion = nonSiderealMotion;
	}

	public String getSolarSystemObject()
	{
		return solarSystemObject;
	}

	public void setSolarSystemObject(String solarSystemObject)
	{
		this.solarSystemObject = solarSystemObject;
	}

	public void setIsQuery(boolean isQuery)
	{
		this.isQuery = isQuery;
	}

	public QuerySource getQuerySource()
	{
		return querySource;
	}

	public void setQuerySource(QuerySource querySource)
	{
		QuerySource old = this.querySource;
		this.querySource = querySource;
		replaced("QuerySource", old, querySource);
	}

	public FieldPattern getFieldPattern()
	{
		return fieldPattern;
	}

	public FieldPattern getOldFieldPattern()
	{
		return oldFieldPattern;
	}

	public void setFieldPattern(FieldPattern fieldPattern)
	{
		// Every call moves the current pattern into oldFieldPattern, so a second call loses the
		// first pattern; setting the same pattern again makes the old and current pattern the same
		// object.
		oldFieldPattern = this.fieldPattern;
		this.fieldPattern = fieldPattern;
		replaced("FieldPattern", oldFieldPattern, fieldPattern);
	}

	public FieldPattern.FieldPatternType getFieldPatternType()
	{
		// Returns null when no pattern has been set.
		return fieldPattern == null ? null : fieldPattern.getFieldPatternType();
	}

	/**
	 * Reports old as removed and part as added at index 0; either may be null, and then its report
	 * is skipped.
	 */
	private void replaced(String association, BusinessObject old, BusinessObject part)
	{
		if (old != null)
		{
			partRemoved(association, old);
		}
		if (part != null)
		{
			partAdded(association, part, 0);
		}
	}

	public Reference[] getReference()
	{
		// Returns a new array, so changing it leaves the list untouched.
		return reference.toArray(new Reference[0]);
	}

	public void addReference(Reference ref)
	{
		reference.add(ref);
		// The reported index is the new element's position, the end of the list.
		partAdded("Reference", ref, reference.size() - 1);
	}

	public void addSourceProperty(SourceProperty property)
	{
		sourceProperty.add(property);
		partAdded("SourceProperty", property, sourceProperty.size() - 1);
	}

	/**
	 * The frequency the field is observed at: the representative frequency of the SchedBlock, or
	 * null outside a SchedBlock.
	 */
	public Frequency getSingleFrequency()
	{
		// The parent is looked up on every call, so the result follows later changes to the
		// SchedBlock's constraints.
		return getParent() instanceof SchedBlock ? ((SchedBlock) getParent()).getSchedulingConstraints().getRepresentativeFrequency() : null;
	}
}
