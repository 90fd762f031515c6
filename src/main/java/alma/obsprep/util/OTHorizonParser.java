package alma.obsprep.util;

import alma.common.horizonsparser.HorizonParser;

/**
 * The ephemeris parser as the OT uses it: it logs through an OT logger.
 */
public class OTHorizonParser extends HorizonParser {

	public OTHorizonParser(OTLoggerAdapter logger, String ephemeris) {
		// The adapter's records go to the OT logger rather than java.util.logging handlers.
		super(logger, ephemeris);
	}
}
