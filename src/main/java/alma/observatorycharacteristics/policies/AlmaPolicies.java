/*
 * Loads the telescope policy section of the observing tool configuration through
 * OTXMLConfigurationReader and exposes it as a lazily built, process-wide singleton of limits,
 * ratios, cycle numbers and lookup tables. The private constructor does all the work: it turns raw
 * configuration values into Time and Angle objects, picks one data rate for each pairing of limit
 * kind and array, and flattens category, proposal type and keyword lists into parallel arrays and
 * maps. getInstance builds the object on first use, refreshPolicies drops it so the next
 * getInstance builds it again, and the remaining methods read the fields the constructor filled.
 * System properties can override the supplemental call flag once, at construction, and the two
 * cycle numbers on every call.
 */
package alma.observatorycharacteristics.policies;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.ArrayConfigurationType;
import alma.observatorycharacteristics.configuration.DataRateLimitType;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.ScienceKeywordGroup;
import alma.observatorycharacteristics.configuration.ScienceKeywords;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances come only from getInstance. No method here reassigns a field after the constructor
 * returns, so a thread holding the reference can read it without locking.
 */
public class  AlmaPolicies {

	private boolean isVLBISpectralLineEnabled = false;

    /**
     * Read without a lock on the fast path of getInstance. Being volatile makes a reference
     * written inside the synchronized block visible to other threads together with the fields the
     * constructor set.
     */
    private static volatile AlmaPolicies almaPoliciesSingleton = null;

    private Time nominalSBExecutionLength; // 12mSB
    private Time tpNominalTPSBLength; // TPSB
    private Time itosForSolarSource;
    private Time tpMaxTOSPerSB;
    private String cycleNumber;
    private String ddtCycleNumber;
    private Time minTimeOnSrc;
    private int maxAbstractWords;
    private int maxScienceCasePages;
    private int maxAbstractCharacters;
    private int maxTextAreaCharacters;
    private int maxJustificationTextCharacters;
    private int minJustificationTextCharacters;
    private int maxTuningsPerGoal;
    private int maxNoOfPointings;
    private int warningNoOfPointings;
    private int maxScienceGoals;
    private int maxSourcesPerScienceGoal;
    private Angle maxConeDiameter;
    private Angle maxConeDiameterLongBaseline;
    private double max12mDataRateMBPS;
    private double warning12mDataRateMBPS;
    private Time minTimeOnSourcePerSBExecution;
    private Time maxStandardProposalTime;
    private Time minTimeForPolarizationSG;
    private Time minAdvisedTimeMargin;
    private double nominalTotalToScienceRatio;
    private double nominalTotalToScienceRatioWithMultipleTunings;
    private double nominalTotalToScienceRationWithFullPolarization;
    private double nominalTotalToScienceRatioForACA7mSB;
    /**
     * Keyed by group code; each value holds that group's keywords in configuration order. Filled
     * only by the constructor.
     */
    private Map<String, String[]> scienceKeywordGroups = new HashMap<String, String[]>();
    /**
     * Maps a keyword to its group code followed by its own code. The constructor loop shows how a
     * keyword that appears in two groups is resolved.
     */
    private Map<String, String> scienceKeywordCodes = new HashMap<String, String>();

    /**
     * A relative path, so wherever it is used as a File it is resolved against the process working
     * directory.
     */
    public static final File ALMA_POLICIES_PROPERTIES_FOLDER = new File("alma/observatorycharacteristics/policies");
    private Angle maxSeparationOfPointingFromSourceCoordinate;
    private boolean isTJValidationRequired = true;
    private boolean isSourceParametersRequired = true;
    private Time minLargeProgramTimeNoSACA;
    private Time minLargeProgramTimeWithSACA;
    private int maxScienceCasePagesForLargeProgram;

    /**
     * Kept after construction, but every getter returns a value the constructor already copied out
     * of it.
     */
    private OTConfiguration.TelescopePolicies telescopePolicies;
    /**
     * The String arrays here form pairs (science codes and categories, proposal types and codes,
     * observatory types and codes). Index i of one array belongs with index i of its partner,
     * because both are built from the same list in the same order.
     */
    private String[] scienceCodes;
    private String[] scienceCategories;
    private String[] proposalTypes;
    private String[] proposalCodes;
    private String[] observatoryTypes;
    private String[] observatoryCodes;

    /**
     * Read from the Telescope system property when the instance is created, defaulting to Cycle8.
     * It is used only to name the file in the parse-failure message, e.g. "Unable to parse the
     * Cycle8OTConfiguration.xml file ..." when the property is unset.
     */
    private String telescope = System.getProperty("Telescope", "Cycle8");

    private double instantaneous12mDataRateMBPS;
    private double max7mDataRateMBPS;
    private double warning7mDataRateMBPS;
    private double instantaneous7mDataRateMBPS;
    private double maxTPDataRateMBPS;
    private double warningTPDataRateMBPS;
    private double instantaneousTPDataRateMBPS;
    private String supplementalCallCycleNumber;
    private boolean isSupplementalCallEnabled;
    private double nominalTotalToWalshScienceRatio;

    /**
     * The failures raised here are unchecked RuntimeExceptions: an unreadable configuration, a
     * data rate bucket holding two or more entries, or an empty category or proposal list.
     * getInstance lets them pass through unchanged.
     */
    private AlmaPolicies() throws InvalidObsProgramParametersException {
        super();
        try {
            // Field initializers, telescope among them, have already run before this body starts,
            // so the catch block below can put telescope in its message.
            telescopePolicies = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopePolicies();
        } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            // Only unmarshalling errors get an extra log entry carrying the linked cause. Every
            // caught exception is then rethrown unchecked, with its message appended.
            if (e instanceof UnmarshalException) {
                UnmarshalException ne = (UnmarshalException) e;
                Log.logger(AlmaPolicies.class).warning("Unable to unmarshall XML file " + ne.getLinkedException());
            }
            throw new RuntimeException("Unable to parse the " + telescope + "OTConfiguration.xml file " + e.getMessage());
        }
        // The integer policies are read with intValue(). If the configuration object returned null
        // for one of them, construction would stop here with a NullPointerException.
        this.maxScienceCasePagesForLargeProgram = telescopePolicies.getMaxScienceCasePagesLargeProgram().intValue();
        this.maxSeparationOfPointingFromSourceCoordinate = OTConfigurationHelper.getAngle(this.telescopePolicies.getMaxPointingSeparationFromSourceCoordinate());
        this.minLargeProgramTimeNoSACA = OTConfigurationHelper.getTime(this.telescopePolicies.getMinLargeProgramTimeNoSACA());
        this.minLargeProgramTimeWithSACA = OTConfigurationHelper.getTime(this.telescopePolicies.getMinLargeProgramTimeWithSACA());
        this.nominalSBExecutionLength = OTConfigurationHelper.getTime(this.telescopePolicies.getNominalSBLength());
		this.isVLBISpectralLineEnabled = this.telescopePolicies.isIsVLBISpectralLineEnabled();
        this.tpNominalTPSBLength = OTConfigurationHelper.getTime(this.telescopePolicies.getTPNominalSBLength());
        this.cycleNumber = this.telescopePolicies.getCycleNumber();
        this.tpMaxTOSPerSB = OTConfigurationHelper.getTime(this.telescopePolicies.getTPMaxTOSPerSB());
        this.itosForSolarSource = OTConfigurationHelper.getTime(this.telescopePolicies.getIntegrationTimeForSolarSource());
        this.ddtCycleNumber = this.telescopePolicies.getDDTCycleNumber();
        this.supplementalCallCycleNumber = this.telescopePolicies.getSupplementalCallCycleNumber();
        // supplemental call flag by CLI argument has priority to the one set in OTConfiguration.xml file
        String supplementalCallCLIFlag  = System.getProperty("alma.obsprep.supplementalcall");
        // Any value that contains "true" in any letter case enables the call: "TRUE" and
        // "yes-true" enable it, while "false", "1" or an empty string disable it.
        if (supplementalCallCLIFlag != null){
            isSupplementalCallEnabled = (supplementalCallCLIFlag.toLowerCase().indexOf("true") >= 0);
        }
        else {
            isSupplementalCallEnabled = this.telescopePolicies.isSupplementalCallEnabled();
        }
        this.minTimeOnSourcePerSBExecution = OTConfigurationHelper.getTime(this.telescopePolicies.getMinTimeOnSourcePerSB());
        this.nominalTotalToScienceRatio = this.telescopePolicies.getNominalTotalToScienceRatio();
        this.nominalTotalToScienceRatioWithMultipleTunings = this.telescopePolicies.getNominalTotalToScienceRatioForMultipleTunings();
        this.nominalTotalToWalshScienceRatio = this.telescopePolicies.getNominalTotalToScienceRatioForWalsh();
        this.nominalTotalToScienceRationWithFullPolarization = this.telescopePolicies.getNominalTotalToScienceRatioForFullPolarization();
        this.nominalTotalToScienceRatioForACA7mSB = this.telescopePolicies.getNominalTotalToScienceRatioForACA7M();
        this.minTimeOnSrc = OTConfigurationHelper.getTime(this.telescopePolicies.getMinTimeOnSource());

        maxAbstractWords = this.telescopePolicies.getMaxWordsInAbstract().intValue();
        maxTuningsPerGoal = this.telescopePolicies.getMaxTuningsPerScienceGoal().intValue();
        maxScienceCasePages = this.telescopePolicies.getMaxScienceCasePages().intValue();
        maxAbstractCharacters = this.telescopePolicies.getMaxCharactersInAbstract().intValue();
        maxTextAreaCharacters = this.telescopePolicies.getMaxTextAreaCharacters().intValue();
        maxJustificationTextCharacters = this.telescopePolicies.getMaxCharactersInTJField().intValue();
        minJustificationTextCharacters = this.telescopePolicies.getMinCharactersInTJField().intValue();
        maxNoOfPointings = this.telescopePolicies.getMaxNoOfPointings().intValue();
        warningNoOfPointings = this.telescopePolicies.getWarningNoOfPointings().intValue();

        maxSourcesPerScienceGoal = this.telescopePolicies.getMaxSourcesPerScienceGoal().intValue();
        maxScienceGoals = this.telescopePolicies.getMaxScienceGoals().intValue();

        // Each constraint carries a limit kind and an array. The nine filters below sort the list
        // into one bucket for each pairing of ABSOLUTE, WARNING or INSTANTANEOUS with TWELVE_M,
        // ACA_7_M or TP.
        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> dataRateConstraintList = this.telescopePolicies.getDataRateConstraints().getDataRateConstraint();
        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> max12MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.ABSOLUTE))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TWELVE_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warning12MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.WARNING))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TWELVE_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneous12MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.INSTANTANEOUS))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TWELVE_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> max7MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.ABSOLUTE))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.ACA_7_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warning7MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.WARNING))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.ACA_7_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneous7MDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.INSTANTANEOUS))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.ACA_7_M))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> maxTPDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.ABSOLUTE))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TP))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warningTPDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.WARNING))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TP))
                        .collect(Collectors.toList());

        List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneousTPDataRateConstraintList =
                dataRateConstraintList.stream()
                        .filter(drc -> drc.getLimit().equals(DataRateLimitType.INSTANTANEOUS))
                        .filter(drc -> drc.getArray().equals(ArrayConfigurationType.TP))
                        .collect(Collectors.toList());

        // A bucket with two or more entries is logged and then thrown. The checks run in this
        // order, so when several buckets are oversized only the first one in this sequence is
        // reported.
        if (max12MDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one absolute data rate limit should be specified for the 12-m array: ");
            throw new RuntimeException("Only one absolute data rate limit should be specified for the 12-m array: ");
        }
        if (warning12MDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one warning data rate limit should be specified for the 12-m array");
            throw new RuntimeException("Only one warning data rate limit should be specified for the 12-m array");
        }
        if (instantaneous12MDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one instantaneous data rate limit should be specified for the 12-m array");
            throw new RuntimeException("Only one instantaneous data rate limit should be specified for the 12-m array");
        }
        if (max7MDataRateConstraintList.size() > 1) {
            // Unlike the other checks, this message appends the bucket size: two 7-m absolute
            // entries give a message ending in ": 2".
            String message = "Only one absolute data rate limit should be specified for the 7-m array: "+max7MDataRateConstraintList.size();
            Log.logger(AlmaPolicies.class).warning(message);
            throw new RuntimeException(message);
        }
        if (warning7MDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one warning data rate limit should be specified for the 7-m array");
            throw new RuntimeException("Only one warning data rate limit should be specified for the 7-m array");
        }
        if (instantaneous7MDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one instantaneous data rate limit should be specified for the 7-m array");
            throw new RuntimeException("Only one instantaneous data rate limit should be specified for the 7-m array");
        }
        if (maxTPDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one absolute data rate limit should be specified for the TP array");
            throw new RuntimeException("Only one absolute data rate limit should be specified for the TP array");
        }
        if (warningTPDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one warning data rate limit should be specified for the TP array");
            throw new RuntimeException("Only one warning data rate limit should be specified for the TP array");
        }
        if (instantaneousTPDataRateConstraintList.size() > 1) {
            Log.logger(AlmaPolicies.class).warning("Only one instantaneous data rate limit should be specified for the TP array");
            throw new RuntimeException("Only one instantaneous data rate limit should be specified for the TP array");
        }

        // At this point each bucket holds at most one entry. get(0) still needs at least one, so
        // an empty bucket ends construction with IndexOutOfBoundsException. In effect each of the
        // nine pairings must appear exactly once in the configuration.
        this.max12mDataRateMBPS = max12MDataRateConstraintList.get(0).getDataRateMBPS();
        this.warning12mDataRateMBPS = warning12MDataRateConstraintList.get(0).getDataRateMBPS();
        this.instantaneous12mDataRateMBPS = instantaneous12MDataRateConstraintList.get(0).getDataRateMBPS();

        this.max7mDataRateMBPS = max7MDataRateConstraintList.get(0).getDataRateMBPS();
        this.warning7mDataRateMBPS = warning7MDataRateConstraintList.get(0).getDataRateMBPS();
        this.instantaneous7mDataRateMBPS = instantaneous7MDataRateConstraintList.get(0).getDataRateMBPS();

        this.maxTPDataRateMBPS = maxTPDataRateConstraintList.get(0).getDataRateMBPS();
        this.warningTPDataRateMBPS = warningTPDataRateConstraintList.get(0).getDataRateMBPS();
        this.instantaneousTPDataRateMBPS = instantaneousTPDataRateConstraintList.get(0).getDataRateMBPS();
        this.maxConeDiameter = OTConfigurationHelper.getAngle(this.telescopePolicies.getMaxConeDiameter());
        this.maxConeDiameterLongBaseline = OTConfigurationHelper.getAngle(this.telescopePolicies.getMaxConeDiameterLongBaseline());
        this.maxStandardProposalTime = OTConfigurationHelper.getTime(this.telescopePolicies.getMaxTimeOfStandardProject());
        this.minTimeForPolarizationSG = OTConfigurationHelper.getTime(this.telescopePolicies.getMinTimeForPolarisationSG());
        this.minAdvisedTimeMargin = OTConfigurationHelper.getTime(this.telescopePolicies.getMinAdvisedTimeMargin());

        this.isTJValidationRequired = this.telescopePolicies.isTJRequired();
        this.isSourceParametersRequired = this.telescopePolicies.isSourceParametersRequired();

        // Categories and codes come from two passes over the same list, so scienceCategories[i]
        // and scienceCodes[i] describe the same entry. The lookup methods below rely on that
        // pairing.
        this.scienceCategories =this.telescopePolicies.getScienceCategories().getScienceCategory().stream()
                .map((category) -> category.getCategory())
                .toArray((x) -> {return new String[x];});
        // Each code is the toString of the entry's index, so an index of 3 becomes the code "3".
        this.scienceCodes = this.telescopePolicies.getScienceCategories().getScienceCategory().stream()
                .map((code) -> code.getIndex().toString())
                .toArray((x) -> {return new String[x];});
        // An empty category list stops construction here, before any proposal data is read.
        if (this.scienceCategories == null || this.scienceCategories.length == 0) throw new RuntimeException("Science categories is empty");
        if (this.scienceCodes == null || this.scienceCodes.length == 0) throw new RuntimeException("Science code is empty");

        // Codes and descriptions are taken from the same standard proposal type list in the same
        // order, so proposalCodes[i] is the code for proposalTypes[i].
        this.proposalCodes = this.telescopePolicies.getStandardProposalTypes().getProposalType().stream()
                .map((val) -> val.getCode().toString())
                .toArray((x) -> {return new String[x];});
        this.proposalTypes = this.telescopePolicies.getStandardProposalTypes().getProposalType().stream()
                .map((val) -> val.getDescription())
                .toArray((x) -> {return new String[x];});
        if (this.proposalTypes == null || this.proposalTypes.length == 0) throw new RuntimeException("Proposal types is empty");
        if (this.proposalCodes == null || this.proposalCodes.length == 0) throw new RuntimeException("Proposal codes is empty");

        // The same pairing holds for observatory proposal types: observatoryCodes[i] is the code
        // for observatoryTypes[i].
        this.observatoryTypes = this.telescopePolicies.getObservatoryProposalTypes().getProposalType().stream()
                .map((val) -> val.getDescription())
                .toArray((x) -> {return new String[x];});
        this.observatoryCodes = this.telescopePolicies.getObservatoryProposalTypes().getProposalType().stream()
                .map((val) -> val.getCode().toString())
                .toArray((x) -> {return new String[x];});
        if (this.observatoryCodes == null || this.observatoryCodes.length == 0) throw new RuntimeException("Observatory proposal codes is empty");
        if (this.observatoryTypes == null || this.observatoryTypes.length == 0) throw new RuntimeException("Observatory proposal types is empty");

        // Each keyword is mapped to its group code followed by its own code, e.g. group "C" and
        // code "05" give "C05". A keyword that appears in more than one group keeps the code from
        // the last group read, because put replaces the earlier value.
        for (ScienceKeywordGroup grp : this.telescopePolicies.getScienceKeywords().getScienceGroup()) {
            String groupCode = grp.getGroup().toString();
            for (ScienceKeywords kw : grp.getKeyword()) {
                scienceKeywordCodes.put(kw.getKeyword(), groupCode + kw.getCode());
            }
            String [] keywords = grp.getKeyword().stream()
                    .map((val) -> val.getKeyword())
                    .toArray((x) -> {return new String[x];});
            // A repeated group code likewise replaces the keyword array stored for the earlier
            // group.
            scienceKeywordGroups.put(groupCode, keywords);
        }
    }
    /**
     * The value was fixed at construction. Changing the system property later has no effect until
     * refreshPolicies runs and getInstance builds a new instance.
     */
    public boolean isSupplementalCallEnabled(){
        return isSupplementalCallEnabled;
    }

    /**
     * Double-checked locking. The unsynchronized test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building one. A
     * checked InvalidObsProgramParametersException is logged and wrapped. A RuntimeException from
     * the constructor passes through unlogged and leaves the field null, so the next call tries
     * again.
     */
    public static AlmaPolicies getInstance() {
        if (almaPoliciesSingleton == null) {
            synchronized (AlmaPolicies.class) {
                if (almaPoliciesSingleton == null) {
                    try {
                        almaPoliciesSingleton = new AlmaPolicies();
                    } catch (InvalidObsProgramParametersException e) {
                        Log.logger(AlmaPolicies.class).log(Level.WARNING, "", e);
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return almaPoliciesSingleton;
    }

    /**
     * Clears the cached instance without building a new one; the next getInstance runs the
     * constructor again. Callers that already hold the old instance keep using it and its values.
     */
    public static void refreshPolicies() {
        if (almaPoliciesSingleton != null) {
            synchronized (AlmaPolicies.class) {
                if (almaPoliciesSingleton != null) {
                    almaPoliciesSingleton = null;
                }
            }
        }
    }

    /**
     * Returns deepCopy() of the stored Time rather than the field itself. The other Time and Angle
     * getters here do the same.
     */
    public Time getNominalSbLength() {
        return nominalSBExecutionLength.deepCopy();
    }

    public Time getTPNominalSbLength() {
        return tpNominalTPSBLength.deepCopy();
    }

    /**
     * Unlike most getters, this reads a system property on every call, so an ot.cyclenumber
     * override applies without refreshing the singleton.
     */
    public String getCycleNumber(){
        return getCommandLineCycleNumber(cycleNumber,"ot.cyclenumber");
    }

    public Time getMinTimeOnSourcePerSB() { return minTimeOnSourcePerSBExecution.deepCopy(); }

    public Time getMinimumTimeOnSrc() { return minTimeOnSrc.deepCopy(); }

    public String getDDTCycleNumber(){
        return getCommandLineCycleNumber(ddtCycleNumber,"ot.ddtcyclenumber");
    }

    /**
     * Package-private helper shared by both cycle-number getters. The trimmed property value must
     * be exactly four word characters (letters, digits or underscore), a dot and one more word
     * character. "ab12.3" passes, but "ab12.34" or "abc.1" logs a warning and calls
     * System.exit(1), ending the whole JVM. When the property is unset, the configured default is
     * returned without any format check.
     */
    String getCommandLineCycleNumber(String defaultCycleNumber,String propertyName){
        String result = defaultCycleNumber;
        if (System.getProperty(propertyName) != null) {
            String propertyValue = StringUtils.trimToEmpty(System.getProperty(propertyName));
            if(!propertyValue.matches("\\w\\w\\w\\w"+"\\."+"\\w")){
                Log.logger(AlmaPolicies.class).warning("-D"+propertyName+" value should have the format aaaa.n and use alphanumeric characters only : " +propertyValue);
                System.exit(1);

            }
            result =propertyValue;
        }
        return result;
    }

    public Time getMaxStandardProposalTime() {
        return maxStandardProposalTime.deepCopy();
    }

    public int getMaxAbstractWords() { return maxAbstractWords; }

    public int getMaxScienceCasePages() {
        return maxScienceCasePages;
    }

    public int getMaxLargeProgramScienceCasePages() {
        return maxScienceCasePagesForLargeProgram;
    }

    public int getMaxAbstractCharacters() { return maxAbstractCharacters; }

    public int getMaxTextAreaCharacters() {
        return maxTextAreaCharacters;
    }

    public int getMaxTechnicalJustificationTextCharacters() { return maxJustificationTextCharacters; }

    public int getMinTechnicalJustificationTextCharacters() {
        return minJustificationTextCharacters;
    }

    /**
     * Backed by minTimeForPolarizationSG, the configuration's MinTimeForPolarisationSG value,
     * whatever the SB in the method name suggests.
     */
    public Time getMinTimeForPolarisationSB() {
        return minTimeForPolarizationSG.deepCopy();
    }

    public Time getMinAdvisedTimeMargin() {
        return minAdvisedTimeMargin.deepCopy();
    }

    /**
     * Backed by maxTuningsPerGoal, the configured maximum number of tunings per science goal.
     */
    public int getMaxRetuningsPerGoal() { return maxTuningsPerGoal; }

    public int getMaxNumberPointings() { return maxNoOfPointings; }

    public int getWarningNumberPointings() { return warningNoOfPointings; }

    public int getMaxScienceGoals() { return maxScienceGoals; }

    public int getMaxSourcesPerGoal() { return maxSourcesPerScienceGoal; }

    public double getMax12MDataRateMBPS() {
        return max12mDataRateMBPS;
    }

    /**
     * Returns the 12-m array's WARNING limit, although the name does not say which array.
     */
    public double getWarningDataRateMBPS() {
        return warning12mDataRateMBPS;
    }

    public Angle getMaxConeDiameter() {
        return maxConeDiameter.deepCopy();
    }

    public Angle getMaxConeDiameterLongBaseline() {
        return maxConeDiameterLongBaseline.deepCopy();
    }

    public double getNominalTotalToScienceRatio() {
        return nominalTotalToScienceRatio;
    }

    public double getNominalTotalToScienceMultipleTuningsRatio() {
        return nominalTotalToScienceRatioWithMultipleTunings;
    }

    /**
     * Returns the stored array itself. Writing into it changes what every later caller sees, and
     * it also changes the category and code lookups below.
     */
    public String[] getScientificCategories() {
        return scienceCategories;
    }

    public String[] getProposalTypes() {
        return proposalTypes;
    }

    /**
     * Returns the same array object as getScientificCategories.
     */
    public String[] getKnownScientificCategories() {
        return getScientificCategories();
    }

    /**
     * Returns null for a group code that was not in the configuration, as HashMap.get does.
     */
    public String[] getScienceKeywords(String group) { return scienceKeywordGroups.get(group); }

    /**
     * Returns null for a keyword the configuration did not list.
     */
    public String getScienceKeywordCode(String kw) { return scienceKeywordCodes.get(kw); }

    public String[] getScienceCodes() {
        return scienceCodes;
    }

    /**
     * Linear scan that returns the code at the index of the first matching category. With
     * categories {"A","B"} and codes {"1","2"}, "B" gives "2". A name that matches nothing yields
     * "00" instead of an exception.
     */
    public String getScienceCodeForCategory(String category) {
        for (int i = 0; i < scienceCategories.length; i++) {
            if (scienceCategories[i].equals(category)) {
                return scienceCodes[i];
            }
        }
        return "00";
    }

    /**
     * Reverse of getScienceCategoryForCode's partner: the first matching code gives the category
     * at the same index, and an unmatched code returns the text "Illegal Category" rather than
     * null.
     */
    public String getScienceCategoryForCode(String code) {
        String illegalCategory = "Illegal Category";
        for (int i = 0; i < scienceCodes.length; i++) {
            if (scienceCodes[i].equals(code)) {
                return scienceCategories[i];
            }
        }
        return illegalCategory;
    }

    /**
     * Returns the same array object as getProposalTypes.
     */
    public String[] getKnownProposalTypes() {
        return getProposalTypes();
    }

    /**
     * Unlike the science lookups, a miss throws IllegalArgumentException. Callers should therefore
     * pass a description taken from getKnownProposalTypes.
     */
    public String getCodeForProposalType(String proposalType) {
        for (int i = 0; i < proposalTypes.length; i++) {
            if (proposalTypes[i].equals(proposalType)) {
                return proposalCodes[i];
            }
        }
        throw new IllegalArgumentException("No code associated with the project type " + proposalType + " found");
    }

    /**
     * A description that matches nothing returns "?" instead of throwing.
     */
    public String getCodeForObservatoryType(String observatoryType) {
        String unknownCode = "?";
        for (int i = 0; i < observatoryTypes.length; i++) {
            if (observatoryTypes[i].equals(observatoryType)) {
                return observatoryCodes[i];
            }
        }
        return unknownCode;
    }

    /**
     * The first proposal code equal to the argument gives the description at the same index. A
     * miss throws IllegalArgumentException that names the code.
     */
    public String getProposalTypeForCode(String code) {
        for (int i = 0; i < proposalCodes.length; i++) {
            if (proposalCodes[i].equals(code)) {
                return proposalTypes[i];
            }
        }
        throw new IllegalArgumentException("Unable to locate proposal type for code " + code);
    }

    /**
     * Returns the stored array itself, which is also the array that getCodeForObservatoryType
     * scans.
     */
    public String[] getObservatoryTypes() {
        return observatoryTypes;
    }

    public double getNominalTotalToSciencePolarizationRatio() {
        return nominalTotalToScienceRationWithFullPolarization;
    }

    public double getNominalTotalToScienceACA7MRatio() {
        return nominalTotalToScienceRatioForACA7mSB;
    }

    public boolean getIsTechnicalJustificationRequired() {
        return isTJValidationRequired;
    }

    public boolean getIsSourceParametersRequired() {
        return isSourceParametersRequired;
    }

    /**
     * Backed by minLargeProgramTimeNoSACA, the configuration's MinLargeProgramTimeNoSACA value.
     */
    public Time getMinLargeProgramTimeNoACA() {
        return minLargeProgramTimeNoSACA.deepCopy();
    }

    public Angle getMaxSeparationFromSourceCoordinate() {
        return maxSeparationOfPointingFromSourceCoordinate.deepCopy();
    }

    public Time getMinLargeProgramTimeWithSACA() {
        return minLargeProgramTimeWithSACA.deepCopy();
    }

    public double getInstantaneous12mDataRateMBPS() {
        return instantaneous12mDataRateMBPS;
    }

    public double getInstantaneous7mDataRateMBPS() {
        return instantaneous7mDataRateMBPS;
    }

    public double getInstantaneousTPDataRateMBPS() {
        return instantaneousTPDataRateMBPS;
    }

    /**
     * Maximum time on source per total power SB, from the TPMaxTOSPerSB configuration value.
     */
    public Time getTpMaxTOSPerSB() { return tpMaxTOSPerSB.deepCopy(); }

    /**
     * Integration time for solar sources, from the IntegrationTimeForSolarSource configuration
     * value.
     */
    public Time getItosForSolarSource() { return itosForSolarSource.deepCopy(); }
    /**
     * Configuration value only: unlike getCycleNumber and getDDTCycleNumber, no system property
     * can override it.
     */
    public String getSupplementalCallCycleNumber(){ return supplementalCallCycleNumber; }
	
	/**
	 * Total-to-science ratio read from the configuration's Walsh entry; like the other ratios, it
	 * is fixed at construction.
	 */
	public double getNominalTotalToWalshScienceRatio() {
        return nominalTotalToWalshScienceRatio;
    }

	/**
	 * Fixed at construction from the configuration's VLBI spectral line flag.
	 */
	public boolean isVLBISpectralLineEnabled() {
		return isVLBISpectralLineEnabled;
	}
}
