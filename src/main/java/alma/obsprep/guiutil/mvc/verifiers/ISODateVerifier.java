package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;

import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JTextField;

/**
 * <p>
 * Date verifier parsing the ISO formatted string of a text field.
 * <p>
 * e.g.
 *     ISODateVerifier v = new ISODateVerifier(bean,tf);
 *     // Inclusive range
 *     v = new ISODateVerifier(bean,tf,"2008-01-01 00:00:00","2010-01-01 00:00:00");
 *     // (open) Exclusive range
 *     v = new ISODateVerifier(bean,tf,"2008-01-01 00:00:00","2010-01-01 00:00:00",false,false);
 * <p>
 *     // Verifiers range (min and max arguments of the constructor)
 *     // can also change dynamically if other textfields are passed
 *     // as arguments.
 *     // v3 will additionally not allow values before "today"
 *     ISODateVerifier v3 = new ISODateVerifier(bean,tf,tf2,null,true);
 */
public class ISODateVerifier extends Verifier
{
    protected Calendar min=null, max=null;
    protected boolean incMin = true, incMax = true;
    private JTextField minTF = null, maxTF = null;
    private boolean afterToday = false;

    /**
     * Constructor without range.
     */
    public ISODateVerifier(Editor bean, JTextField tf) {
    	super(bean, tf);
    }

    public ISODateVerifier(Editor bean, JTextField tf, String imin, String imax) {
    	this(bean, tf, imin, imax, true, true);
    }

    public ISODateVerifier(Editor bean, JTextField tf, 
    		               JTextField minTF, JTextField maxTF,
                           boolean afterToday) {
    	this(bean, tf, minTF, maxTF, true, true, afterToday);
    }

    /**
     * Constructor initializing min and max range.
     * The acceptance of extremes is based on the two other parameters
     * (both set to true to already accept the extremes when omitting specifications).
     * The parsing of the range strings relies on <code>Convert.convertToCalendar</code>.
     */
    public ISODateVerifier(Editor bean, JTextField tf, 
                           JTextField minTF, JTextField maxTF,
                           boolean incMin, boolean incMax, boolean afterToday) {
    	this(bean, tf);
    	Calendar cmin=null, cmax=null;
		if ( minTF!=null )
			cmin = Convert.convertToCalendar(minTF.getText());
		if ( maxTF!=null )
			cmax = Convert.convertToCalendar(maxTF.getText());
        // Equal or inverted bounds are rejected before they are stored. A null bound means that
        // side is open.
        checkMinMax(cmin,cmax);
        this.min = cmin;
        this.max = cmax;
        this.incMin = incMin;
        this.incMax = incMax;
        this.afterToday = afterToday;
        this.minTF = minTF;
        this.maxTF = maxTF;
    }

    public ISODateVerifier(Editor bean, JTextField tf, 
    		                String istr_min, String istr_max,
                            boolean incMin, boolean incMax) {
    	this(bean, tf);
    	Calendar cmin=null, cmax=null;
		if ( istr_min!=null )
			cmin = Convert.convertToCalendar(istr_min);
		if ( istr_max!=null )
			cmax = Convert.convertToCalendar(istr_max);
        checkMinMax(cmin,cmax);
        this.min = cmin;
        this.max = cmax;
        this.incMin = incMin;
        this.incMax = incMax;
    }

	/**
	 * Verify a specific JTextField accepting input fulfilling the format YYYY-MM-DD.
	 * hh:mm:ss may be set in input as well.
	 *  The string is converted by the method 
	 *  <code>parseIsoDate</code> to a Calendar.
	 *  If the verifier range is changed dynamically (because for instance a
	 *  min/max text field is included), the new range is tested to
	 *  have min as start and max as end of the range, following the
	 *  criteria set as argument in the constructor.
	 * @return The date as a String formatted following UTC ISO 8601
	 *         (YYYY-MM-DDThh:mm:ss.msZ)
     */
	@Override 
	public Object validate(JTextField tf) 
	  throws OutOfRangeException, NumberFormatException
	{
        Calendar x = null;
        Calendar cmin=null, cmax=null;
        // The input is parsed first, so a malformed date fails before any range is recomputed.
        x = parseIsoDate(tf.getText());
        // When min or max text fields are attached, the range is read again on every validation so
        // it follows edits made in those fields.
        if ( minTF!=null || maxTF!=null ) {
    		if ( minTF!=null )
    			cmin = Convert.convertToCalendar(minTF.getText());
    		if ( maxTF!=null )
    			cmax = Convert.convertToCalendar(maxTF.getText());
        	// The afterToday check runs only on this dynamic-range path. checkMinMax is reused as
        	// a "today < x" test, so a date equal to the current instant also counts as the past.
        	if ( afterToday ) {
        		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        		try {
            		checkMinMax(today, x);
        		}
        		catch ( IllegalArgumentException e ) {
        			throw new IllegalArgumentException("Date can not be in the past");
        		}
        	}
            // The recomputed bounds must still satisfy min < max, or an IllegalArgumentException
            // is thrown before they replace the stored range.
            checkMinMax(cmin, cmax);
            min = cmin;
            max = cmax;
        }
        if ( min!=null || max!=null )
	        checkRange(x,min,max,incMin,incMax);
		// The result is formatted in the calendar's own zone, which is UTC from
		// parseIsoDate(Object), e.g. "2008-01-01T12:30:15.500Z".
		return String.format("%tFT%tT.%tLZ", x, x, x);
	}

	/**
	 * Parses a date formatted as indicated in ISO 8601,
	 * i.e. "YYYY-MM-DDThh:mm:ss.ms".
	 * hh, mm, ss, and ms are optional. Accepted formats are
	 * therefore <br>
	 *  YYYY-MM-DD <br>
	 *  YYYY-MM-DDThh (13 characters) <br>
	 *  YYYY-MM-DDThh:mm (16 characters) <br>
	 *  YYYY-MM-DDThh:mm:ss (19 characters) <br>
	 *  YYYY-MM-DDThh:mm:ss.millis (Decimal places may vary) <br>
	 * <p>
	 * @param str the date in string format (YYYY-MM-DDThh:mm ...)
     * @exception NumberFormatException Thrown when a numeric field cannot be parsed
     * @exception IllegalArgumentException Thrown when a field is out of allowed range
	 * @return a Calendar (date) built from the string input
	 */
	public static Calendar parseIsoDate(Object str, TimeZone timeZone) 
	  throws NumberFormatException, IllegalArgumentException
	{
		String dateString = str.toString();
		int year=0, month=0, day=0;
		int hour=0, min=0, sec=0, millis=0;
		float sec_f=0;

		String[] dateTimeSplit = dateString.split("[TZ :-]");

		// The input is split on 'T', 'Z', space, colon and dash, so "2008-01-01T12:30:15.5Z"
		// yields year, month, day, hour, minute and "15.5". A leading '-' gives an empty first
		// token, which fails to parse.
		if ( dateTimeSplit.length<3 )
			throw new IllegalArgumentException("Required format is YYYY-MM-DD [hh:mm:ss.mmm]");
		year = new Integer(dateTimeSplit[0]).intValue();
		month = new Integer(dateTimeSplit[1]).intValue();
		day = new Integer(dateTimeSplit[2]).intValue();

		// Calendar months are zero based, so the ISO month 1..12 is mapped to JANUARY..DECEMBER.
		// An out-of-range month is kept unchanged, and the strict check further down decides
		// whether it is accepted.
		switch ( month ) {
			case 1 : month=Calendar.JANUARY; break;
			case 2 : month=Calendar.FEBRUARY; break;
			case 3 : month=Calendar.MARCH; break;
			case 4 : month=Calendar.APRIL; break;
			case 5 : month=Calendar.MAY; break;
			case 6 : month=Calendar.JUNE; break;
			case 7 : month=Calendar.JULY; break;
			case 8 : month=Calendar.AUGUST; break;
			case 9 : month=Calendar.SEPTEMBER; break;
			case 10: month=Calendar.OCTOBER; break;
			case 11: month=Calendar.NOVEMBER; break;
			case 12: month=Calendar.DECEMBER; break;
		}

		// Each case falls through to parse the coarser time fields as well
		switch ( 6-dateTimeSplit.length ) {
			default: 
				sec_f = new Float(dateTimeSplit[5]).floatValue();
				sec = (int) sec_f;
				// Fractional seconds are rounded to milliseconds, e.g. "15.5" gives sec 15 and
				// millis 500. Float precision limits the digits that are meaningful.
				millis = Math.round(1000*(sec_f-sec));
			case 1 : 
				min  = new Integer(dateTimeSplit[4]).intValue();
			case 2 :
				hour = new Integer(dateTimeSplit[3]).intValue();
				break;
			case 3 :
				break;
		}

		Calendar x = Calendar.getInstance(timeZone);
		x.setLenient(false); // Detects wrong arguments (e.g: 30 February)
		x.set(year, month, day, hour, min, sec);
		x.set(Calendar.MILLISECOND, millis);

		// Calendar won't verify values until a get is invoked on its fields.
		// If arguments were given with errors (e.g illegal 15:69 time)
		// trying to get the field will throw an error.
		try {
			// Reading every field forces the non-lenient Calendar to recompute, so a bad value
			// such as 30 February throws here and not later at some other use.
			for ( int i=0; i<Calendar.FIELD_COUNT; ++i )
				x.get(i);
		}
		catch ( IllegalArgumentException e ) {
			throw new IllegalArgumentException("Invalid field ("+
					e.getMessage()+"). Required format is YYYY-MM-DD [hh:mm:ss.mmm]");
		}
		return x;
	}

	/**
	 * Same as method above, assumes parsed time in UTC
	 */
	public static Calendar parseIsoDate(Object str) 
	  throws NumberFormatException, IllegalArgumentException {
		return parseIsoDate(str, 
                            TimeZone.getTimeZone("UTC"));
	}

    /**
     * Verifies min and max values are correct,
     * min strictly less than max.
     * No verification is made if either min or max is null.
     */
    protected static void checkMinMax(Calendar min, Calendar max) {
        if ( min!=null && max!=null ) {
            // Equal bounds are rejected too, so a range must contain more than a single instant.
            if ( max.compareTo(min) <= 0 ) {
                throw new IllegalArgumentException(
                            "Invalid range, max=" + max + " smaller than min=" + min);
            }
        }
    }

    /**
     * Verifies if a given calendar lies in a range, the ends being
     * included or not according to incMin and incMax.
     */
    public static void checkRange(Calendar x, Calendar min, Calendar max, boolean incMin, boolean incMax)
        throws OutOfRangeException
    {
        boolean inside = false;
        // minRes is x versus min and maxRes is max versus x, so a positive value means strictly
        // inside on that side and 0 means equal to the bound.
        int minRes = -1;
		int maxRes = -1;
		// Set according min, max presence
		if ( min==null ) {
			maxRes = max.compareTo(x);
			inside = incMax ? (maxRes>=0) : (maxRes>0);
		}
		else if ( max==null ) {
			minRes = x.compareTo(min);
			inside = incMin ? (minRes>=0) : (minRes>0);
		}
		else {
		    minRes = x.compareTo(min);
			maxRes = max.compareTo(x);
			if ( incMin && incMax )
        		inside = (minRes>=0 && maxRes>=0);
        	else if ( incMin && !incMax )
        		inside = (minRes>=0 && maxRes>0);
            else if ( !incMin && incMax )
                inside = (minRes>0 && maxRes>=0);
            else
                inside = (minRes>0 && maxRes>0);
		}
		// Exception if value out of range
        if ( inside==false ) {
            StringBuffer errStr = new StringBuffer();
            errStr.append("Value must be ");
            if ( min!=null && max!=null ) {
            	errStr.append("between ").append(String.format("%tF %tT.%tL", min, min, min));
            	errStr.append(incMin ? " (" : " (not ").append("included) and ");
            	errStr.append(String.format("%tF %tT.%tL", max, max, max));
            	errStr.append(incMax ? " (" : " (not ").append("included)");
            }
            else if ( min==null ) {
            	errStr.append("before ").append(String.format("%tF %tT.%tL", max, max, max));
            	errStr.append(incMax ? " (" : " (not ").append("included)");
            }
            else if ( max==null ) {
            	errStr.append("after ").append(String.format("%tF %tT.%tL", min, min, min));
            	errStr.append(incMin ? " (" : " (not ").append("included)");
            }
            throw new OutOfRangeException(errStr.toString());
        }
    }

}
