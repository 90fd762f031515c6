/*
 * Parses ephemeris text in HORIZONS format and reports problems with what it contains. Any parse
 * or I/O failure produces one error and stops all further checks. A parse that succeeds is checked
 * for an empty entry table, sampling coarser than 60 minutes, a centre site other than the ALMA
 * array centre, a declared elevation cutoff, and a column count other than four. An empty string
 * gives a single warning instead. Callers supply the text, the object the problems are attached
 * to, and the problem list; the logger from the constructor is wrapped for the parser.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.common.horizonsparser.HorizonParser;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.util.OTHorizonParser;
import alma.obsprep.util.OTLoggerAdapter;

import java.io.IOException;
import java.util.List;

public class EphemerisValidator {

    private Log.Logger logger;

    /**
     * Rejecting a null logger here means every parser created later has a logger to wrap.
     */
    public EphemerisValidator(Log.Logger logger) {
        if (logger == null) {
            throw new NullPointerException("Illegal argument - the argument logger cannot be null");
        }
        this.logger = logger;
    }

    public void validateEphemeris(final String ephem, final BusinessObject bo, final ProblemListModel plm, final boolean ephemerisMissingIsSimpleWarning) {
        // Only a zero-length string counts as missing; whitespace-only text goes to the parser. A
        // null ephemeris throws here, because isEmpty is called on it.
        boolean haveEphemData = !ephem.isEmpty();

        if (haveEphemData) {
            // parse the data
            int numEntries = -1;
            String ephemCenterSiteName = null;
            HorizonParser.HorizonsValueUnitPair stepSize = null;
            boolean ephemerisCutOffSpecified = true;
            OTHorizonParser parser = null;
            List<?> entries = null;
            // All four parser calls share one try block, so a failure in any of them adds one
            // error and returns before any later check uses partial results.
            try {
                parser = new OTHorizonParser(new OTLoggerAdapter(logger, getClass().getName(), null), ephem);
                assert parser != null;
                ephemCenterSiteName = parser.getCenterSiteName(ephem);
                ephemerisCutOffSpecified = parser.isEphemerisElevationCutOffSpecified(ephem);
                stepSize = parser.getStepSize(ephem);
                entries = parser.parseEphemeris();
            } catch (HorizonParser.UnableToParseEphemerisDataException | IOException e) {
                plm.add(DefaultProblem.createError("Unable to parse ephemeris", "Verify that the ephemeris is in valid HORIZONS format", bo));
                return;

            }
            assert entries != null;
            numEntries = entries.size();

            // An empty table does not return early, so the sampling, site, cutoff and column
            // checks still run on the same text.
            if (numEntries == 0) {
                plm.add(DefaultProblem.createError("No ephemeris entries found in ephemeris data.",
                        "Please ensure that there are ephemeris entries in your ephemeris file", bo));
            }

            assert ephemCenterSiteName != null;
            assert stepSize != null;
            assert parser != null;
            // Any step not given in minutes fails, even one equal in length to 60 minutes.
            // Example: 20 minutes passes, 90 minutes fails, and 1 hour fails on its unit.
            if (!stepSize.getUnits().equals(HorizonParser.HorizonsUnit.MINUTES) || stepSize.getValue() > 60.0) {
                plm.add(DefaultProblem.createError("Ephemeris sampling rate is greater than 60 mins",
                        "An ephemeris with entries once every 20 minutes is recommended", bo));
            }

            // Case-insensitive match against the exact array-centre site name.
            if (!ephemCenterSiteName.equalsIgnoreCase("Atacama Large mm/sub-mm Array (ALMA) Center of Array")) {
                plm.add(DefaultProblem.createError("Ephemeris should be topocentric", String.format("Center-site keyword should be set to %s", "Atacama Large mm/sub-mm Array (ALMA) Center of Array"), bo));
            }

            // An elevation cutoff is only a warning, unlike the sampling and site errors above.
            if (ephemerisCutOffSpecified) {
                plm.add(DefaultProblem.createWarning("Ephemeris should not use an elevation cutoff", "Please submit an ephemeris which does not specify an elevation cutoff", bo));
            }

            // Check the table of the ephemeris data contains the 4 expected columns
            // from HORIZONS: RA, DEC, observer range and range rate.
            if (parser.getNumberOfHeadersFound() != 4) {
                plm.add(DefaultProblem.createWarning("Unexpected columns found in ephemeris data",
                        "Ensure that HORIZONS ephemeris data is restricted to \"Astrometric RA & DEC\" and \"Obsrv range & rng rate\"", bo));
            }


        } else {
            // With no ephemeris text, one problem pointing the user to the HORIZONS tool is built
            // and added.
            Problem problem;
            if (ephemerisMissingIsSimpleWarning) {
                problem = DefaultProblem.createWarning("No ephemeris has been provided.", "Add an ephemeris generated using the JPL HORIZONS tool.", bo);
            } else {
                problem = DefaultProblem.createWarning((bo instanceof TargetParameters ? "No ephemeris has been provided" : "No ephemeris has been provided"),
                        "Add an ephemeris generated using the JPL HORIZONS tool.",
                        bo);
            }
            plm.add(problem);
        }
    }
}
