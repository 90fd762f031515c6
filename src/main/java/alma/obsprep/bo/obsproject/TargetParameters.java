package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.schedblock.FieldPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * A science target of a goal: its field (single pointings or one rectangle) and its expected
 * properties.
 */
public class TargetParameters extends AbstractTargetParameters implements SpatialDocument,
		SpatialPartOfSpatialDocument {

	public static final String TYPE_F_MULTIPLEPOINTS = "F_MultiplePoints";
	public static final String TYPE_F_SINGLERECTANGLE = "F_SingleRectangle";

	private String type;
	private ExpectedProperties expectedProperties;
	private List<SinglePoint> singlePoint = new ArrayList<>();
	private List<Rectangle> rectangle = new ArrayList<>();
	private boolean isMosaic;
	private final SpatialVisualParameters spatialVisualParameters = new SpatialVisualParameters();

	public static TargetParameters createTargetParameters() {
		TargetParameters t = new TargetParameters();
		t.initAsNew();
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		type = TYPE_F_MULTIPLEPOINTS;
		setExpectedProperties(ExpectedProperties.createExpectedProperties());
		addField(SinglePoint.createSinglePoint());
	}

	public String getType() {
		return type;
	}

	/** Switching to a rectangle field gives the target a rectangle if it has none. */
	public void setType(String type) {
		this.type = type;
		if (TYPE_F_SINGLERECTANGLE.equals(type) && rectangle.isEmpty()) {
			addField(Rectangle.createRectangle());
		}
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return TYPE_F_SINGLERECTANGLE.equals(type) ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	public boolean isMosaic() {
		return isMosaic || TYPE_F_SINGLERECTANGLE.equals(type) || singlePoint.size() > 1;
	}

	public boolean getIsMosaic() {
		return isMosaic();
	}

	public void setIsMosaic(boolean isMosaic) {
		this.isMosaic = isMosaic;
	}

	public ExpectedProperties getExpectedProperties() {
		return expectedProperties;
	}

	public void setExpectedProperties(ExpectedProperties ep) {
		this.expectedProperties = ep;
		partAdded("ExpectedProperties", ep, 0);
	}

	public SinglePoint[] getFieldSinglePoint() {
		return singlePoint.toArray(new SinglePoint[0]);
	}

	public int getFieldSinglePointCount() {
		return singlePoint.size();
	}

	public void addField(SinglePoint sp) {
		singlePoint.add(sp);
		partAdded("SinglePoint", sp, singlePoint.size() - 1);
	}

	public void removeField(SinglePoint sp) {
		if (singlePoint.remove(sp)) {
			partRemoved("SinglePoint", sp);
		}
	}

	/** The rectangle of a rectangle field (none or one). */
	public Rectangle[] getFieldRectangle() {
		return rectangle.toArray(new Rectangle[0]);
	}

	public int getFieldRectangleCount() {
		return rectangle.size();
	}

	/** The rectangle of a rectangle field, or null. */
	public Rectangle getSingleRectangle() {
		return rectangle.isEmpty() ? null : rectangle.get(0);
	}

	public void addField(Rectangle r) {
		rectangle.add(r);
		partAdded("Rectangle", r, rectangle.size() - 1);
	}

	public void removeField(Rectangle r) {
		if (rectangle.remove(r)) {
			partRemoved("Rectangle", r);
		}
	}

	public boolean isRectanglePattern() {
		return TYPE_F_SINGLERECTANGLE.equals(type);
	}

	/** The position of this target among the targets of its goal, or -1. */
	public int getIndex() {
		ScienceGoal sg = getScienceGoal();
		return sg == null ? -1 : java.util.Arrays.asList(sg.getTargetParameters()).indexOf(this);
	}

	/** The source name, or "Target" while it has none. */
	@Override
	public String getName() {
		String name = super.getName();
		return name == null || name.isEmpty() ? "Target" : name;
	}

	public SpatialVisualParameters getSpatialVisualParameters() {
		return spatialVisualParameters;
	}

	@Override
	public SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument() {
		return this;
	}
}
