/*
 * Builds an XHTML summary page with two tables: estimated total and calibration times per science
 * goal, then data volumes and average data rates per goal. Callers fill the protected maps before
 * calling build. Rows follow the insertion order of scienceGoalNameMap, and each row ends with
 * derived combined-12-m and overall columns. Each goal gets a total in the Overall row. build also
 * publishes its column totals to overallTimeMap and caches each goal's overall time in
 * overallSGTimeMap. The related getters therefore reflect the most recent build call.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

@SuppressWarnings({"serial", "unused"})
public class ProjectTimeEstimateSummary {

    // Returns "-" when the volume is zero, NaN or infinite; otherwise it rescales to a friendly
    // unit and prints two decimals.
    protected static String formatStorageVolume(StorageVolume v) {
        double d = v.getContentInDefaultUnits();
        if(v.isZero() || Double.isNaN(d) || Double.isInfinite(d)) {
            return "-";
        }
        StorageVolume anotherVal = v.convertToFriendlyUnit();
        String s = TextUtils.format(anotherVal, 2);
        return s;
    }

    // Uses the same "-" guard as formatStorageVolume; the content is read in default units before
    // any conversion so that the NaN and infinity checks see the stored value.
    protected static String formatDataRate(DataRate v) {
        double d = v.getContentInDefaultUnits();
        if(v.isZero() || Double.isNaN(d) || Double.isInfinite(d)) {
            return "-";
        }
        // Converts the rate itself to MB/s before formatting
        v.convertToUnit(DataRate.UNIT_MB_S);
        String s = TextUtils.format(v, 2);
        return s;
    }
    
    // Unlike the volume and rate formatters, only a zero time is replaced by "-"; NaN or infinite
    // times go through to TextUtils.format.
    protected static String formatTime(Time v) {
        if(v.isZero()) {
            return "-";
        }
        else {
            return TextUtils.format(v.convertToFriendlyUnit(), 2);
        }
    }

    // Declaration order matters: EnumSet.range(TWELVEMEXT, OVERALL) walks the constants by
    // ordinal, so this order both covers all six columns and fixes the left-to-right cell order,
    // which must match the header row built in build.
    public static enum TimeTableColTypes {
        TWELVEMEXT("12-m (1)"), TWELVEMCOMPACT("12-m (2)"), COMBINEDTWELVEM("12-m (1+2)"), ACA7M("ACA 7-m"), ACATP("ACA TP"), OVERALL("Overall");
        
        private String label;
        
        /**
         * Private, yet readable from build because the enum is nested in this class.
         */
        private String getLabel() {
            return label;
        }
        
        private TimeTableColTypes(String label) {    
            this.label = label;
        }
    };

    // Per goal, build reads only TWELVEMEXT, TWELVEMCOMPACT, ACA7M and ACATP, and derives the
    // other two columns. Every goal in scienceGoalNameMap needs all four entries here, because
    // build dereferences the inner map and its values without null checks.
    protected final Map<ScienceGoal, Map<TimeTableColTypes, Time>> estimatedTotalTimeData = new HashMap<ScienceGoal, Map<TimeTableColTypes, Time>>();

    // A goal is printed only if it is a key here, and this map's insertion order gives the row
    // order of both tables.
    protected final Map<ScienceGoal, String> scienceGoalNameMap = new LinkedHashMap<ScienceGoal, String>();
    // Same key and column requirements as estimatedTotalTimeData, but holding calibration times.
    protected final Map<ScienceGoal, Map<TimeTableColTypes, Time>> estimatedCalibrationTimeData = new HashMap<ScienceGoal, Map<TimeTableColTypes, Time>>();

    // The data table has one 12-m column covering both configurations, unlike the time table.
    protected static enum DataTableColTypes {
        TWELVEM("12-m (1+2)"), ACA7M("ACA 7-m"), ACATP("ACA TP");
        
        private String label;
        
        private String getLabel() {
            return label;
        }
        
        private DataTableColTypes(String label) {    
            this.label = label;
        }

    };

    // Every goal in scienceGoalNameMap needs a rate for all three columns, since build formats and
    // sums them without null checks.
    protected final Map<ScienceGoal, Map<DataTableColTypes, DataRate>> estimatedDataRates = new HashMap<ScienceGoal, Map<DataTableColTypes, DataRate>>();

    // Volumes keyed like estimatedDataRates, with the same requirement of all three columns per
    // goal.
    protected final Map<ScienceGoal, Map<DataTableColTypes, StorageVolume>> estimatedDataVolume = new HashMap<ScienceGoal, Map<DataTableColTypes, StorageVolume>>();
    // Only the presence of a key is tested; the Boolean value is never read.
    protected Map<ScienceGoal, Boolean> badlyConfiguredScienceGoals = new HashMap<ScienceGoal, Boolean>();
    // Starts empty, so getOverallTime returns null until build replaces this with its column
    // totals.
    private Map<TimeTableColTypes, Time> overallTimeMap = new HashMap<TimeTableColTypes, Time>();

	// Caches the overall time of each science goal
	private Map<ScienceGoal, Time> overallSGTimeMap = new HashMap<>();

    protected String build() {

        StringBuilder sb = new StringBuilder();

        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        sb.append("<head>");
        sb.append("<style>\n");
        sb.append("@import url('https://fonts.googleapis.com/css?family=Lato');\n");

        // A second table rule further down adds the width; both rules apply.
        sb.append("table {"
         + "text-shadow: 0 1px rgba(255,255,255,.8);"
         + "-moz-border-radius: 5px;"
         + "-webkit-border-radius: 5px;"
       	 + "\tborder-radius: 5px;"
       	 + "\t-moz-box-shadow: 10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);"
         + "-webkit-box-shadow: "
       	 + "10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);"
       	 + "box-shadow: "
         + "10px 0 10px -10px rgba(0, 0, 0, .15), -10px 0 10px -10px rgba(0, 0, 0, .15);"
        + "}");


        sb.append("td {"
            + "padding: 5px;"
            + "text-align: left;"
            + "border-bottom: 1px solid #ddd;"
         + "}");

        sb.append("table {"
                + "width: 100%;"
                + "}");

        sb.append("tr:hover {"
                + "background-color: #EEEEEE;"
                + "-webkit-box-shadow: 0 6px 6px -6px #EEEEEE;"
                + "-moz-box-shadow: 0 6px 6px -6px #EEEEEE;"
                + "box-shadow: 0 6px 6px -6px #EEEEEE;"
                + "}");

        sb.append("td.overall {"
                + "text-align: left;"
                + "background-color: #DEEAF6;"
                + "border-bottom: 1px solid #ddd;"
                + "}");

        sb.append("td.error {"
                + "text-align: left;"
                + "color: ##f0000;"
                + "border-bottom: 1px solid #ddd;"
                + "}");

        sb.append("td.header {"
                + "text-align: left;"
                + "background-color: #DEEAF6;"
                + "border-bottom: 1px solid #ddd;"
                + "}");


        sb.append("th {"
            + "background-color: #BDD6EE;"
            + "color: #202020;"
            + "padding: 5px;"
            + "text-align: left;"
            + "border-bottom: 1px solid #ddd;"
        + "}");

        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body>\n");

        sb.append("<center>\n");

        sb.append("<h1> Total and Calibration Times</h1>\n");
        sb.append("<table>\n");
        // Each time column spans two cells, Tot. and Cal., which is why the second header row has
        // twelve such cells after the blank name cell.
        sb.append("<tr><th>Science Goal</th><th colspan=\"2\">" + TimeTableColTypes.TWELVEMEXT.getLabel() + "</th><th colspan=\"2\">" + TimeTableColTypes.TWELVEMCOMPACT.getLabel() + "</th><th colspan=\"2\">" + TimeTableColTypes.COMBINEDTWELVEM.getLabel () + "</th><th colspan=\"2\">" + TimeTableColTypes.ACA7M.getLabel() + "</th><th colspan=\"2\">" +TimeTableColTypes.ACATP.getLabel() + "</th><th colspan=\"2\">Overall</th></tr>\n");
        sb.append("<tr><td " + " class=\"header\"" + ">&nbsp;</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td><td" + " class=\"header\"" + ">Tot.</td><td" + " class=\"header\"" + "> Cal.</td></tr>\n");

        // One running sum per column, seeded with createTime, feeds the Overall row at the bottom
        // of the table.
        Map<TimeTableColTypes, Time> totalTimesSum = new HashMap<TimeTableColTypes, Time>();
        Map<TimeTableColTypes, Time> calTimesSum = new HashMap<TimeTableColTypes, Time>();

        for(TimeTableColTypes t : TimeTableColTypes.values()) {
           totalTimesSum.put(t, Time.createTime());
           calTimesSum.put(t,  Time.createTime());
        }

        for(ScienceGoal sg : scienceGoalNameMap.keySet()) {

            // Escaping keeps characters such as < or & in a goal name from being read as markup.
            String scienceGoalName =  StringEscapeUtils.escapeHtml4(scienceGoalNameMap.get(sg));
            if(badlyConfiguredScienceGoals.containsKey(sg)) {
              sb.append("<tr color=\"red\"><td class=\"td.error\" >" + scienceGoalName + "</td>");
            } else {
              sb.append("<tr><td>" + scienceGoalName + "</td>");
            }

            // Reassigned in every switch branch before use, so no value carries over between
            // columns.
            Time totalTime = null;
            Time totalCalibTime = null;

            Map<TimeTableColTypes, Time> totalTimes = estimatedTotalTimeData.get(sg);
            Map<TimeTableColTypes, Time> calTimes  = estimatedCalibrationTimeData.get(sg);

            for(TimeTableColTypes t : EnumSet.range(TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.OVERALL)) {
               
               switch(t) {
               case TWELVEMEXT:
            	   totalTime = totalTimes.get(TimeTableColTypes.TWELVEMEXT);
            	   totalCalibTime = calTimes.get(TimeTableColTypes.TWELVEMEXT);
            	   break;
               case TWELVEMCOMPACT:
            	   totalTime = totalTimes.get(TimeTableColTypes.TWELVEMCOMPACT);
            	   totalCalibTime = calTimes.get(TimeTableColTypes.TWELVEMCOMPACT);
            	   break;
               case ACA7M:
            	   totalTime = totalTimes.get(TimeTableColTypes.ACA7M);
            	   totalCalibTime = calTimes.get(TimeTableColTypes.ACA7M);
            	   break;
               case ACATP:
            	   totalTime = totalTimes.get(TimeTableColTypes.ACATP);
            	   totalCalibTime = calTimes.get(TimeTableColTypes.ACATP);
            	   break;
               // Per goal, the combined 12-m column is the sum of the extended and compact values,
               // computed separately for total and calibration times.
               case COMBINEDTWELVEM:
               	   totalTime = totalTimes.get(TimeTableColTypes.TWELVEMEXT).plus(totalTimes.get(TimeTableColTypes.TWELVEMCOMPACT));
            	   totalCalibTime =  calTimes.get(TimeTableColTypes.TWELVEMEXT).plus(calTimes.get(TimeTableColTypes.TWELVEMCOMPACT));
             	   break;
               // Example: 12-m (1) 2 h, 12-m (2) 1 h, ACA 7-m 5 h, ACA TP 3 h gives 2+1+5 = 8 h.
               // On a tie isGreaterThan is false and ACA TP is picked, which gives the same value.
               case OVERALL:
                  // Both 12-m configurations plus the longer of ACA 7-m and ACA TP
                  Time acaMax = totalTimes.get(TimeTableColTypes.ACA7M).isGreaterThan(totalTimes.get(TimeTableColTypes.ACATP)) ?
                  				totalTimes.get(TimeTableColTypes.ACA7M) : totalTimes.get(TimeTableColTypes.ACATP);
                  Time calibAcaMax = calTimes.get(TimeTableColTypes.ACA7M).isGreaterThan(calTimes.get(TimeTableColTypes.ACATP)) ?
                                    calTimes.get(TimeTableColTypes.ACA7M) : calTimes.get(TimeTableColTypes.ACATP);
             	  totalTime = totalTimes.get(TimeTableColTypes.TWELVEMEXT).plus(totalTimes.get(TimeTableColTypes.TWELVEMCOMPACT)).plus(acaMax);
            	  totalCalibTime = calTimes.get(TimeTableColTypes.TWELVEMEXT).plus(calTimes.get(TimeTableColTypes.TWELVEMCOMPACT)).plus(calibAcaMax);
				  Log.logger(ProjectTimeEstimateSummary.class).finest("Total Result: totalTime : " + totalTime + " , totalCalibTime :" + totalCalibTime);
				  // Records this goal's overall total for getOverallSGTimeMap; calibration time is
				  // not cached.
				  this.overallSGTimeMap.put(sg, totalTime.deepCopy());
            	  break;
              // The six cases cover every constant in the range, so this branch runs only if a
              // constant is added to the enum without a matching case.
              default:
            	   throw new RuntimeException("Unknown column type specified");
               }
               // The Overall column's sum adds each goal's own maximum, not the maximum of the ACA
               // column sums. Example: goal A has 7-m 5 h and TP 3 h, goal B has 7-m 1 h and TP 4
               // h. The ACA part of the sum is 5+4 = 9 h, whereas the larger column total would be
               // 7 h.
               totalTimesSum.put(t, totalTimesSum.get(t).plus(totalTime));
               calTimesSum.put(t, calTimesSum.get(t).plus(totalCalibTime));
                
               sb.append("<td>" + formatTime(totalTime) + "</td><td>" + formatTime(totalCalibTime)  + "</td>");
            }

            sb.append("</tr>");
        }

        // Footer row that uses the running sums, printed in the same range order as the per-goal
        // cells.
        sb.append("<tr><td " + " class=\"overall\"" + ">Overall" + "</td>");

        for(TimeTableColTypes t : EnumSet.range(TimeTableColTypes.TWELVEMEXT, TimeTableColTypes.OVERALL)) {
            sb.append("<td" + " class=\"overall\"" + ">" + formatTime(totalTimesSum.get(t)) + "</td><td" + " class=\"overall\"" + ">" + formatTime(calTimesSum.get(t)) + "</td>");
        }

        sb.append("</tr>\n");


        sb.append("</table>\n");

        sb.append("<h1>Data Volumes and Data Rates</h1>\n");


        sb.append("<table>\n");
        // Three volume columns followed by three rate columns, each triple in TWELVEM, ACA7M,
        // ACATP order, matching the label row below.
        sb.append("<tr><th>Science Goal</th><th colspan=\"3\"> Data Volume </th> <th colspan=\"3\"> Avg. Data Rate</th></tr>\n");
        sb.append("<tr><td " + " class=\"header\"" + ">&nbsp;</td><td" + " class=\"header\"" + ">" +DataTableColTypes.TWELVEM.getLabel() + "</td><td" + " class=\"header\"" + ">" + DataTableColTypes.ACA7M.getLabel() + "</td><td" + " class=\"header\"" + ">" + DataTableColTypes.ACATP.getLabel() + "</td><td" + " class=\"header\"" + ">" + DataTableColTypes.TWELVEM.getLabel() + "</td><td" + " class=\"header\"" + ">" + DataTableColTypes.ACA7M.getLabel()  + "</td><td" + " class=\"header\"" + ">" + DataTableColTypes.ACATP.getLabel() + "</td></tr>\n");



        // Volume sums appear in the Overall row; the rate cells of that row are printed as blank
        // spaces.
        Map<DataTableColTypes, DataRate> totalDataRatesSum = new HashMap<DataTableColTypes, DataRate>();
        Map<DataTableColTypes, StorageVolume> totalDataVolumeSum = new HashMap<DataTableColTypes, StorageVolume>();

        for(DataTableColTypes t : DataTableColTypes.values() ) {
            totalDataRatesSum.put(t, DataRate.createDataRate());
            totalDataVolumeSum.put(t, StorageVolume.createStorageVolume());
        }

        for(ScienceGoal sg : scienceGoalNameMap.keySet()) {
            String scienceGoalName = StringEscapeUtils.escapeHtml4(scienceGoalNameMap.get(sg));
            if(badlyConfiguredScienceGoals.containsKey(sg)) {
              // Badly configured goals get a row-level class here as well as the cell class,
              // unlike the time table's error row.
              sb.append("<tr class=\"td.error\" color=\"red\"><td class=\"td.error\" >" + scienceGoalName + "</td>\n");
            } else {
                sb.append("<tr><td>" + scienceGoalName + "</td>");
            }

            // Both maps must exist for every listed goal; a missing one fails on the first get
            // below.
            Map<DataTableColTypes, StorageVolume> dataVolumeMap = estimatedDataVolume.get(sg);
            Map<DataTableColTypes, DataRate> dataRateMap = estimatedDataRates.get(sg);

            sb.append("<td>" + formatStorageVolume(dataVolumeMap.get(DataTableColTypes.TWELVEM)) + "</td><td>" + formatStorageVolume(dataVolumeMap.get(DataTableColTypes.ACA7M)) + "</td><td>" + formatStorageVolume(dataVolumeMap.get(DataTableColTypes.ACATP)) + "</td><td>" + formatDataRate(dataRateMap.get(DataTableColTypes.TWELVEM)) + "</td><td>" + formatDataRate(dataRateMap.get(DataTableColTypes.ACA7M)) + "</td><td>" + formatDataRate(dataRateMap.get(DataTableColTypes.ACATP)) + "</td></tr>\n");

            // Sums are accumulated per column across goals in the same pass that prints each row.
            for(DataTableColTypes t : DataTableColTypes.values()) {
                totalDataRatesSum.put(t, totalDataRatesSum.get(t).plus(dataRateMap.get(t)));
                totalDataVolumeSum.put(t, totalDataVolumeSum.get(t).plus(dataVolumeMap.get(t)));
            }
        }

        sb.append("<tr><td" + " class=\"header\"" + ">Overall</td><td" + " class=\"header\"" + ">" + formatStorageVolume(totalDataVolumeSum.get(DataTableColTypes.TWELVEM)) + "</td><td" + " class=\"header\"" + ">" + formatStorageVolume(totalDataVolumeSum.get(DataTableColTypes.ACA7M)) + "</td><td" + " class=\"header\"" + ">" + formatStorageVolume(totalDataVolumeSum.get(DataTableColTypes.ACATP).convertToFriendlyUnit()) + "</td><td" + " class=\"header\"" + "> &nbsp;</td><td" + " class=\"header\"" + "> &nbsp; </td><td" + " class=\"header\"" + "> &nbsp; </td></tr>\n");

        sb.append("</table>");

        sb.append("</center>");

        sb.append("</body></html>\n");

        // Exposes this build's time column totals through getOverallTime and getOverallTimeMap.
        overallTimeMap = totalTimesSum;

        return sb.toString();



    }

    // Returns the Overall column total from the last build, which is the sum of every goal's
    // overall time, or null if build has not run.
    public Time getOverallTime() {
        return overallTimeMap.get(TimeTableColTypes.OVERALL);
    }

	// Returns the field itself rather than a copy, so callers can fill it before build.
	public Map<ScienceGoal, Map<TimeTableColTypes, Time>> getEstimatedTotalTimeData() {
		return estimatedTotalTimeData;
	}

	// Returns the column-total map that the last build assigned, or the initial empty map if build
	// has not run.
	public Map<TimeTableColTypes, Time> getOverallTimeMap() {
		return overallTimeMap;
	}

	// Returns the per-goal cache filled during build, including goals from earlier calls that were
	// not overwritten.
	public Map<ScienceGoal, Time> getOverallSGTimeMap() {
		return overallSGTimeMap;
	}
}
