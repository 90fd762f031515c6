package alma.obsprep.bo.schedblock;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * The sorted values of one correlator mode parameter and the labels shown for them.
 */
abstract class ModeLabels<T extends Number>
{
	private final List<T> values;
	private final String[] labels;

	ModeLabels(SortedSet<T> values)
	{
		// Copied in the set's ascending order; index i of values and labels refer to the same
		// value.
		this.values = new ArrayList<T>(values);
		labels = new String[this.values.size()];
		for (int i = 0; i < labels.length; i++)
		{
			// label() is called from this constructor, so it must not use subclass fields, which
			// are still unset here.
			labels[i] = label(this.values.get(i));
		}
	}

	protected abstract String label(T value);

	/** Six significant digits, without trailing zeros. */
	static String format(double value)
	{
		// new BigDecimal(double) is the exact binary value, and rounding hides the error: 0.1
		// gives "0.1", and 1234567.0 gives "1234570".
		return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
	}

	public String[] getKnownLabels()
	{
		// A clone, so callers cannot change the stored labels.
		return labels.clone();
	}

	/**
	 * Returns the index of the label of the given value, or -1 if no label has it.
	 */
	public int getIndex(T value)
	{
		for (int i = 0; i < values.size(); i++)
		{
			// The tolerance is relative to the requested value, so for 0 only an exact 0 matches.
			// The first match wins.
			if (Math.abs(values.get(i).doubleValue() - value.doubleValue()) <= 1e-9 * Math.abs(value.doubleValue()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tells for each label whether its value is in refSet.
	 */
	public boolean[] effectivity(Set<T> refSet)
	{
		boolean[] result = new boolean[values.size()];
		for (int i = 0; i < result.length; i++)
		{
			// Exact equality through contains, with none of the tolerance getIndex uses.
			result[i] = refSet.contains(values.get(i));
		}
		return result;
	}
}
