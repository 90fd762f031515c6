/*
 * Loads an XML configuration file chosen by the "Telescope" system property (default "Cycle8")
 * through JAXB, checks its array configurations, and caches the result for that telescope name.
 * getOTConfiguration reloads only when the property differs from the name used for the last load
 * or nothing is cached: it opens "<telescope>OTConfiguration.xml" from the configuration folder,
 * unmarshals it, fails if the event collector recorded anything, and then runs
 * validOTConfiguration before storing the object. The array checks cover enabled entries only:
 * unique names, unique numbers per configuration type, ACA allowed for non-12-m types, ordered
 * baselines, distinct multiplier types and an existing compact counterpart. getInstance hands out
 * one lazily created reader, and mapArrayConfigurationType converts configuration types to
 * requested arrays.
 */
package alma.observatorycharacteristics.configuration;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import org.apache.commons.lang3.StringUtils;

public class OTXMLConfigurationReader {

    /**
     * Non-static inner class, so an instance needs an enclosing reader; thrown when a file
     * unmarshals cleanly but breaks one of the rules in validateArrayConfigurations.
     */
    public class InvalidOTCOnfigurationException extends Exception {
        private static final long serialVersionUID = 115074371536577720L;

        public InvalidOTCOnfigurationException(String message) {
            super(message);
        }
    }

    /**
     * Relative folder handed to MiscUtils.findResource together with the per-telescope file name.
     */
    public static final File ALMA_CONFIGURATION_PROPERTIES_FOLDER = new File("alma/observatorycharacteristics/configuration");

    /**
     * Set only after validation succeeds, so it holds either null or a configuration that passed
     * every check.
     */
    private OTConfiguration otConfiguration = null;
    private String telescopeUsedDuringLastUnmarshalling = null;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OTXMLConfigurationReader instance;

    public OTConfiguration getOTConfiguration() throws JAXBException, InvalidOTCOnfigurationException {
        String telescopeToUse = System.getProperty("Telescope", "Cycle8");
        // StringUtils.equals treats two nulls as equal and null versus text as different, so the
        // first call always loads; switching the property from "Cycle8" to "Cycle9" forces a
        // reload of "Cycle9OTConfiguration.xml".
        if (!StringUtils.equals(telescopeToUse, telescopeUsedDuringLastUnmarshalling) || (otConfiguration == null)) {
            this.telescopeUsedDuringLastUnmarshalling = telescopeToUse;
            // Cleared before loading, so if any later step throws, the cache stays null and the
            // next call retries even with the same telescope name.
            otConfiguration = null;
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);

            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            assert (jaxbContext != null && unmarshaller != null);

            // For error logging ...
            ValidationEventCollector vec = new ValidationEventCollector();
            // Collects validation events instead of acting on them at once, so they can be logged
            // after unmarshalling.
            unmarshaller.setEventHandler(vec);

            InputStream inputStream = null;
            String configFileName = telescopeToUse + "OTConfiguration.xml";
            Log.logger(OTXMLConfigurationReader.class).info("Loading OT Configuration file : " + configFileName);

            try {
                // Any failure to find or open the file is logged and rethrown unchecked, not as
                // one of the declared exceptions.
                inputStream = MiscUtils.findResource(ALMA_CONFIGURATION_PROPERTIES_FOLDER, configFileName).openStream();
            } catch (Exception ex) {
                Log.logger(AlmaCapabilities.class).log(Level.WARNING,
                        "Error accessing " + configFileName + " file: " + ex.getMessage(),
                        ex);
                throw new RuntimeException(ex);
            }

            assert (inputStream != null);

            // The cast assumes the root element unmarshals to OTConfiguration.
            OTConfiguration loadedConfiguration = (OTConfiguration) unmarshaller.unmarshal(inputStream);

            // check for errors
            if (vec.hasEvents()) {
                // Any recorded event, whatever its severity, aborts the load after each message is
                // logged.
                for (ValidationEvent ve : vec.getEvents()) {
                    Log.logger(OTXMLConfigurationReader.class).warning(ve.getMessage());
                }
                throw new JAXBException("Unable to unmarshall array configuration XML");
            }
            // Validation runs before assignment, so an invalid file never reaches the cache.
            validOTConfiguration(loadedConfiguration);
            otConfiguration = loadedConfiguration;
        }
        return otConfiguration;
    }

    private void validOTConfiguration(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
        validateArrayConfigurations(otConfiguration);
        validatePolicies(otConfiguration);
        validateCapabilities(otConfiguration);
    }

    private void validateCapabilities(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
        otConfiguration.getTelescopeCapabilities();
    }

    private void validatePolicies(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
        otConfiguration.getTelescopePolicies();
    }

    private void validateArrayConfigurations(OTConfiguration otConfiguration) throws InvalidOTCOnfigurationException {
        OTConfiguration.ArrayConfigurations arrayConfigurations = otConfiguration.getArrayConfigurations();
        // A missing section and an empty list are rejected alike.
        if (arrayConfigurations == null || arrayConfigurations.getArrayConfiguration().size() == 0) {
            throw new InvalidOTCOnfigurationException("No array configurations have been specified");
        }

        Set<String> definedConfigurationNames = new HashSet<String>();
        Map<ArrayConfigurationType, List<Integer>> configNumbersForTypes = new HashMap<ArrayConfigurationType, List<Integer>>();
        // Prefilled for every enum constant so the get calls below never return null.
        for (ArrayConfigurationType ct : ArrayConfigurationType.values()) {
            configNumbersForTypes.put(ct, new ArrayList<Integer>());
        }
        for (OTConfiguration.ArrayConfigurations.ArrayConfiguration ac : arrayConfigurations.getArrayConfiguration()) {
            // Disabled entries skip every check, so they may reuse names and numbers of enabled
            // ones.
            if (!ac.isIsEnabled())
                continue;
            ArrayConfigurationType cfgType = ac.getConfigurationType();
            String cfgName = ac.getConfigurationName();
            // Names must be unique across all configuration types, not just within one type.
            if (definedConfigurationNames.contains(cfgName)) {
                throw new InvalidOTCOnfigurationException("Configuration name already used : " + cfgName);
            }
            definedConfigurationNames.add(cfgName);

            int cfgNum = ac.getConfigurationNumber();
            List<Integer> cfgNumbersForType = configNumbersForTypes.get(cfgType);
            // Numbers are unique per type only: two TWELVE_M entries numbered 3 fail, while
            // TWELVE_M 3 and ACA_7_M 3 pass.
            for (Integer number : cfgNumbersForType) {
                if (cfgNum == number.intValue()) {
                    throw new InvalidOTCOnfigurationException("Cannot use the same configuration number more than once : "
                            + cfgName);
                }
            }
            configNumbersForTypes.get(cfgType).add(cfgNum);

            boolean isaca = ac.isIsACAAllowed();
            // Every type other than TWELVE_M, that is ACA_7_M and TP, must have ACA allowed.
            if (!ArrayConfigurationType.TWELVE_M.equals(cfgType)) {
                if (!isaca) {
                    throw new InvalidOTCOnfigurationException("An ACA configuration cannot have the ACA disallowed : "
                            + cfgName);
                }
            }
            // Equal minimum and maximum baselines are accepted.
            if (ac.getMinBaseline() > ac.getMaxBaseline()) {
                throw new InvalidOTCOnfigurationException("Min baseline is greater than the max baseline for " + cfgName);
            }

            EnumSet<MultiplierType> multiplierTypes = EnumSet.noneOf(MultiplierType.class);
            List<ArrayMultiplierType> arrayMultiplier = ac.getArrayMultiplier();
            // The EnumSet catches a multiplier type listed twice in one configuration; different
            // configurations may repeat types freely.
            for (ArrayMultiplierType multiplierType : arrayMultiplier) {
                MultiplierType type = multiplierType.getMultiplierType();
                if (multiplierTypes.contains(type)) {
                    throw new InvalidOTCOnfigurationException("Array Multiplier type " + multiplierType
                            + " specified multiple times for "
                            + cfgName);
                }
                multiplierTypes.add(type);
            }

            String compactCfg = ac.getCompactConfiguration();
            if (compactCfg != null) {
                // Only TWELVE_M configurations may name a compact counterpart.
                if (!ArrayConfigurationType.TWELVE_M.equals(cfgType)) {
                    throw new InvalidOTCOnfigurationException("An ACA configuration should not have a 12-m compact counterpart "
                            + cfgName);
                }
                boolean found = false;
                // The search covers disabled entries as well and can match the configuration
                // itself if it names itself.
                for (OTConfiguration.ArrayConfigurations.ArrayConfiguration a2 : arrayConfigurations.getArrayConfiguration()) {
                    if (a2.getConfigurationType().equals(ac.getConfigurationType())
                            && a2.getConfigurationName().equals(compactCfg)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new InvalidOTCOnfigurationException("The 12-m compact configuration array " + compactCfg
                            + " for configuration " + cfgName
                            + " has not been defined in the XML");
                }
            }
        }
    }

    public static OTXMLConfigurationReader getInstance() {
        if (null == instance) {
            instance = new OTXMLConfigurationReader();
        }
        return instance;
    }

    public static RequestedArray mapArrayConfigurationType(ArrayConfigurationType ct) {
        RequestedArray ra = null;
        // Only TWELVE_M and ACA_7_M have a mapping; TP reaches the default branch and throws.
        switch (ct) {
            case TWELVE_M:
                ra = RequestedArray.TWELVE_M;
                break;
            case ACA_7_M:
                ra = RequestedArray.SEVEN_M;
                break;
            default:
                throw new RuntimeException("Unknown array configuration type specified " + ct);

        }
        assert (ra != null);
        return ra;
    }

    public static void main(String[] args) throws OTXMLConfigurationReader.InvalidOTCOnfigurationException {
        // Command-line check that sets the data directory, initialises model support classes and
        // loads the configuration; a JAXBException exits with status -1, while a validation
        // failure propagates out of main.
        System.setProperty("otData.dir", "config\\otData");
        InitServices.initModelSupportClasses();
        OTXMLConfigurationReader reader = OTXMLConfigurationReader.getInstance();

        try {
            reader.getOTConfiguration();
        } catch (JAXBException e) {
            e.printStackTrace();
            System.exit(-1);
        }
        assert (reader != null);
        System.out.println("OT configuration XML file read in");
    }

}
