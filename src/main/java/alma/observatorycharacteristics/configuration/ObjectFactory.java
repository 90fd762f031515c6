/*
 * Gives JAXB and client code one place to create the bound classes of this package, top-level and
 * nested alike. The unmarshaller can use it to make empty objects before filling their fields from
 * XML, and callers can use it to build a tree by hand before marshalling. No state is held: every
 * method calls a no-argument constructor and returns a new object, so nothing is shared between
 * calls. Method names join the outer and inner class names, which keeps apart distinct types that
 * share a simple name. The enums of the package have no entry here because enum constants cannot
 * be created with new.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Marks this class to JAXB as the registry of factory methods for the types in this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Creates the outer configuration object; the nested parts made by the methods below are
     * separate objects and are not linked to any instance created here.
     */
    public OTConfiguration createOTConfiguration() {
        return new OTConfiguration();
    }

    public VLBIFrequencyBands createVLBIFrequencyBands() {
        return new VLBIFrequencyBands();
    }

    public AntennaAssignment createAntennaAssignment() {
        return new AntennaAssignment();
    }

    public FrequencyList createFrequencyList() {
        return new FrequencyList();
    }

    /**
     * Nested classes are created with new Outer.Inner() and no enclosing instance, which compiles
     * only because each of them is a static nested class.
     */
    public OTConfiguration.ArrayConfigurations createOTConfigurationArrayConfigurations() {
        return new OTConfiguration.ArrayConfigurations();
    }

    public OTConfiguration.ScheduleBlockConfiguration createOTConfigurationScheduleBlockConfiguration() {
        return new OTConfiguration.ScheduleBlockConfiguration();
    }

    public OTConfiguration.TelescopeCapabilities createOTConfigurationTelescopeCapabilities() {
        return new OTConfiguration.TelescopeCapabilities();
    }

    /**
     * With two levels of nesting the name joins all three class names; SolarBand, one level
     * deeper, follows the same rule.
     */
    public OTConfiguration.TelescopeCapabilities.SolarBands createOTConfigurationTelescopeCapabilitiesSolarBands() {
        return new OTConfiguration.TelescopeCapabilities.SolarBands();
    }

    public OTConfiguration.TelescopePolicies createOTConfigurationTelescopePolicies() {
        return new OTConfiguration.TelescopePolicies();
    }

    public OTConfiguration.TelescopePolicies.DataRateConstraints createOTConfigurationTelescopePoliciesDataRateConstraints() {
        return new OTConfiguration.TelescopePolicies.DataRateConstraints();
    }

    public OTConfiguration.TelescopePolicies.ScienceCategories createOTConfigurationTelescopePoliciesScienceCategories() {
        return new OTConfiguration.TelescopePolicies.ScienceCategories();
    }

    public OTConfiguration.SiteCharacteristics createOTConfigurationSiteCharacteristics() {
        return new OTConfiguration.SiteCharacteristics();
    }

    /**
     * OTConfiguration.Shadowing is a different class from the top-level Shadowing root element in
     * this package; this method returns the nested one.
     */
    public OTConfiguration.Shadowing createOTConfigurationShadowing() {
        return new OTConfiguration.Shadowing();
    }

    public ArrayType createArrayType() {
        return new ArrayType();
    }

    public ArrayMultiplierType createArrayMultiplierType() {
        return new ArrayMultiplierType();
    }

    /**
     * Returns the top-level Frequency, not FrequencyList.Frequency, which has its own method
     * further down.
     */
    public Frequency createFrequency() {
        return new Frequency();
    }

    public Angle createAngle() {
        return new Angle();
    }

    public OTTime createOTTime() {
        return new OTTime();
    }

    public ProposalType createProposalType() {
        return new ProposalType();
    }

    public ScienceKeywordGroup createScienceKeywordGroup() {
        return new ScienceKeywordGroup();
    }

    /**
     * Top-level ScienceKeywords, the element type of ScienceKeywordGroup's keyword list;
     * OTConfiguration.TelescopePolicies.ScienceKeywords is a separate class.
     */
    public ScienceKeywords createScienceKeywords() {
        return new ScienceKeywords();
    }

    public VLBIFrequencyBands.VLBIBands createVLBIFrequencyBandsVLBIBands() {
        return new VLBIFrequencyBands.VLBIBands();
    }

    public AntennaAssignment.AntennasAssignedToBand createAntennaAssignmentAntennasAssignedToBand() {
        return new AntennaAssignment.AntennasAssignedToBand();
    }

    /**
     * FrequencyList.Frequency shares its simple name with the top-level Frequency, so code that
     * imports both must qualify one of them.
     */
    public FrequencyList.Frequency createFrequencyListFrequency() {
        return new FrequencyList.Frequency();
    }

    public OTConfiguration.ArrayConfigurations.ArrayConfiguration createOTConfigurationArrayConfigurationsArrayConfiguration() {
        return new OTConfiguration.ArrayConfigurations.ArrayConfiguration();
    }

    public OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands createOTConfigurationScheduleBlockConfigurationTPAmpCalSBBands() {
        return new OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands();
    }

    public OTConfiguration.TelescopeCapabilities.AvailableReceiverBands createOTConfigurationTelescopeCapabilitiesAvailableReceiverBands() {
        return new OTConfiguration.TelescopeCapabilities.AvailableReceiverBands();
    }

    public OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes createOTConfigurationTelescopeCapabilitiesAvailableCorrelatorModes() {
        return new OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes();
    }

    public OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands createOTConfigurationTelescopeCapabilitiesSpectralScanReceiverBands() {
        return new OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands();
    }

    public OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand createOTConfigurationTelescopeCapabilitiesSolarBandsSolarBand() {
        return new OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand();
    }

    public OTConfiguration.TelescopePolicies.StandardProposalTypes createOTConfigurationTelescopePoliciesStandardProposalTypes() {
        return new OTConfiguration.TelescopePolicies.StandardProposalTypes();
    }

    public OTConfiguration.TelescopePolicies.ObservatoryProposalTypes createOTConfigurationTelescopePoliciesObservatoryProposalTypes() {
        return new OTConfiguration.TelescopePolicies.ObservatoryProposalTypes();
    }

    public OTConfiguration.TelescopePolicies.ScienceKeywords createOTConfigurationTelescopePoliciesScienceKeywords() {
        return new OTConfiguration.TelescopePolicies.ScienceKeywords();
    }

    public OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint createOTConfigurationTelescopePoliciesDataRateConstraintsDataRateConstraint() {
        return new OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint();
    }

    public OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory createOTConfigurationTelescopePoliciesScienceCategoriesScienceCategory() {
        return new OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory();
    }
}
