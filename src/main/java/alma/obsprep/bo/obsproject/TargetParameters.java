package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.FieldPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * A science target of a goal: its field (single pointings or one rectangle) and its expected
 * properties.
 */
public class TargetParameters extends AbstractTargetParameters {

	public static final String TYPE_F_MULTIPLEPOINTS = "F_MultiplePoints";
	public static final String TYPE_F_SINGLERECTANGLE = "F_SingleRectangle";

	private String type;
	private ExpectedProperties expectedProperties;
	private List<SinglePoint> singlePoint = new ArrayList<>();
	private Rectangle rectangle;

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
		addSinglePoint(SinglePoint.createSinglePoint());
	}

	public String getType() {
		return type;
	}

	/** Switching to a rectangle field gives the target a rectangle if it has none. */
	public void setType(String type) {
		this.type = type;
		if (TYPE_F_SINGLERECTANGLE.equals(type) && rectangle == null) {
			rectangle = Rectangle.createRectangle();
			partAdded("Rectangle", rectangle, 0);
		}
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return TYPE_F_SINGLERECTANGLE.equals(type) ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	public boolean isMosaic() {
		return TYPE_F_SINGLERECTANGLE.equals(type) || singlePoint.size() > 1;
	}

	public ExpectedProperties getExpectedProperties() {
		return expectedProperties;
	}

	public void setExpectedProperties(ExpectedProperties ep) {
		this.expectedProperties = ep;
		partAdded("ExpectedProperties", ep, 0);
	}

	public SinglePoint[] getSinglePoint() {
		return singlePoint.toArray(new SinglePoint[0]);
	}

	public int getSinglePointCount() {
		return singlePoint.size();
	}

	public void addSinglePoint(SinglePoint sp) {
		singlePoint.add(sp);
		partAdded("SinglePoint", sp, singlePoint.size() - 1);
	}

	/** The rectangle of a rectangle field, or null. */
	public Rectangle getRectangle() {
		return rectangle;
	}
}
