package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds through fields, not through getters and setters. Unmarshalling therefore writes the fields
 * directly, and the lazy list creation in the getters never runs during a read. A list field stays
 * null until its getter is first called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "siteCharacteristics",
    "telescopePolicies",
    "telescopeCapabilities",
    "scheduleBlockConfiguration",
    "arrayConfigurations",
    "shadowing"
})
@XmlRootElement(name = "OTConfiguration", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class OTConfiguration {

    @XmlElement(name = "SiteCharacteristics", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.SiteCharacteristics siteCharacteristics;
    @XmlElement(name = "TelescopePolicies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.TelescopePolicies telescopePolicies;
    @XmlElement(name = "TelescopeCapabilities", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.TelescopeCapabilities telescopeCapabilities;
    @XmlElement(name = "ScheduleBlockConfiguration", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.ScheduleBlockConfiguration scheduleBlockConfiguration;
    @XmlElement(name = "ArrayConfigurations", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.ArrayConfigurations arrayConfigurations;
    @XmlElement(name = "Shadowing", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected OTConfiguration.Shadowing shadowing;

    /**
     * Gets the value of the siteCharacteristics property.
     * 
     */
    public OTConfiguration.SiteCharacteristics getSiteCharacteristics() {
        return siteCharacteristics;
    }

    /**
     * Sets the value of the siteCharacteristics property.
     * 
     */
    public void setSiteCharacteristics(OTConfiguration.SiteCharacteristics value) {
        this.siteCharacteristics = value;
    }

    /**
     * Gets the value of the telescopePolicies property.
     * 
     */
    public OTConfiguration.TelescopePolicies getTelescopePolicies() {
        return telescopePolicies;
    }

    /**
     * Sets the value of the telescopePolicies property.
     * 
     */
    public void setTelescopePolicies(OTConfiguration.TelescopePolicies value) {
        this.telescopePolicies = value;
    }

    /**
     * Gets the value of the telescopeCapabilities property.
     * 
     */
    public OTConfiguration.TelescopeCapabilities getTelescopeCapabilities() {
        return telescopeCapabilities;
    }

    /**
     * Sets the value of the telescopeCapabilities property.
     * 
     */
    public void setTelescopeCapabilities(OTConfiguration.TelescopeCapabilities value) {
        this.telescopeCapabilities = value;
    }

    /**
     * Gets the value of the scheduleBlockConfiguration property.
     * 
     */
    public OTConfiguration.ScheduleBlockConfiguration getScheduleBlockConfiguration() {
        return scheduleBlockConfiguration;
    }

    /**
     * Sets the value of the scheduleBlockConfiguration property.
     * 
     */
    public void setScheduleBlockConfiguration(OTConfiguration.ScheduleBlockConfiguration value) {
        this.scheduleBlockConfiguration = value;
    }

    /**
     * Gets the value of the arrayConfigurations property.
     * 
     */
    public OTConfiguration.ArrayConfigurations getArrayConfigurations() {
        return arrayConfigurations;
    }

    /**
     * Sets the value of the arrayConfigurations property.
     * 
     */
    public void setArrayConfigurations(OTConfiguration.ArrayConfigurations value) {
        this.arrayConfigurations = value;
    }

    /**
     * Gets the value of the shadowing property.
     * 
     */
    public OTConfiguration.Shadowing getShadowing() {
        return shadowing;
    }

    /**
     * Sets the value of the shadowing property.
     * 
     */
    public void setShadowing(OTConfiguration.Shadowing value) {
        this.shadowing = value;
    }


    // Wraps a repeated ArrayConfiguration element. Each entry is one configuration together with
    // its attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "arrayConfiguration"
    })
    public static class ArrayConfigurations {

        @XmlElement(name = "ArrayConfiguration", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> arrayConfiguration;

        /**
         * Gets the value of the arrayConfiguration property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the arrayConfiguration property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getArrayConfiguration().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link OTConfiguration.ArrayConfigurations.ArrayConfiguration }
         * 
         * 
         */
        public List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> getArrayConfiguration() {
            // Creates the list on first access, so callers never get null. An empty list marshals
            // to no ArrayConfiguration elements at all, even though the element is marked
            // required.
            if (arrayConfiguration == null) {
                arrayConfiguration = new ArrayList<OTConfiguration.ArrayConfigurations.ArrayConfiguration>();
            }
            return this.arrayConfiguration;
        }


        // Child elements are emitted in the propOrder given here. Attributes do not take part in
        // the ordering.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "arrayMultiplier",
            "configurationType",
            "validReceiverBand",
            "solarCompatibleReceiverBand"
        })
        public static class ArrayConfiguration {

            // Required, but the list may be empty in memory. Nothing here enforces at least one
            // entry.
            @XmlElement(name = "ArrayMultiplier", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<ArrayMultiplierType> arrayMultiplier;
            // The enum is written as its schema string. A value that matches no constant
            // unmarshals as null instead of failing.
            @XmlElement(name = "ConfigurationType", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected ArrayConfigurationType configurationType;
            // Each band number binds as an Integer although the schema type is nonNegativeInteger.
            // Values outside int range or below zero are not rejected by this binding.
            @XmlElement(name = "ValidReceiverBand", namespace = "http://www.stfc.ac.uk/OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> validReceiverBand;
            // The same Integer binding and range rule apply as for validReceiverBand.
            @XmlElement(name = "SolarCompatibleReceiverBand", namespace = "http://www.stfc.ac.uk/OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> solarCompatibleReceiverBand;
            // Marked required, but the field is a primitive int, so a document that lacks the
            // attribute still unmarshals. Without schema validation the value is then silently 0.
            // The field is also always written when marshalling.
            @XmlAttribute(name = "configurationNumber", required = true)
            protected int configurationNumber;
            @XmlAttribute(name = "isEnabled")
            protected Boolean isEnabled;
            // Being primitive, this flag is false both when the attribute says false and when the
            // attribute is missing.
            @XmlAttribute(name = "isACAAllowed", required = true)
            protected boolean isACAAllowed;
            @XmlAttribute(name = "configurationName", required = true)
            protected String configurationName;
            @XmlAttribute(name = "isLongBaselineConfiguration")
            protected Boolean isLongBaselineConfiguration;
            @XmlAttribute(name = "isShadowingAdjusted")
            protected Boolean isShadowingAdjusted;
            @XmlAttribute(name = "compactConfiguration")
            protected String compactConfiguration;
            // A missing maxBaseline attribute leaves 0.0. The shown code never checks that
            // maxBaseline is at least minBaseline.
            @XmlAttribute(name = "maxBaseline", required = true)
            protected double maxBaseline;
            // A missing minBaseline attribute also leaves 0.0.
            @XmlAttribute(name = "minBaseline", required = true)
            protected double minBaseline;
            @XmlAttribute(name = "isVLBIConfiguration")
            protected Boolean isVLBIConfiguration;

            /**
             * Gets the value of the arrayMultiplier property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the arrayMultiplier property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getArrayMultiplier().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ArrayMultiplierType }
             * 
             * 
             */
            public List<ArrayMultiplierType> getArrayMultiplier() {
                // Lazily creates the list and returns the live instance. Edits through it change
                // what gets marshalled.
                if (arrayMultiplier == null) {
                    arrayMultiplier = new ArrayList<ArrayMultiplierType>();
                }
                return this.arrayMultiplier;
            }

            /**
             * Gets the value of the configurationType property.
             * 
             * @return
             *     possible object is
             *     {@link ArrayConfigurationType }
             *     
             */
            public ArrayConfigurationType getConfigurationType() {
                return configurationType;
            }

            /**
             * Sets the value of the configurationType property.
             * 
             * @param value
             *     allowed object is
             *     {@link ArrayConfigurationType }
             *     
             */
            public void setConfigurationType(ArrayConfigurationType value) {
                this.configurationType = value;
            }

            /**
             * Gets the value of the validReceiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the validReceiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getValidReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Integer }
             * 
             * 
             */
            public List<Integer> getValidReceiverBand() {
                // Returns the live list and never null. An empty list writes no ValidReceiverBand
                // elements.
                if (validReceiverBand == null) {
                    validReceiverBand = new ArrayList<Integer>();
                }
                return this.validReceiverBand;
            }

            /**
             * Gets the value of the solarCompatibleReceiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the solarCompatibleReceiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSolarCompatibleReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Integer }
             * 
             * 
             */
            public List<Integer> getSolarCompatibleReceiverBand() {
                // Returns the live list and never null. An empty list writes no
                // SolarCompatibleReceiverBand elements.
                if (solarCompatibleReceiverBand == null) {
                    solarCompatibleReceiverBand = new ArrayList<Integer>();
                }
                return this.solarCompatibleReceiverBand;
            }

            /**
             * Gets the value of the configurationNumber property.
             * 
             */
            public int getConfigurationNumber() {
                return configurationNumber;
            }

            /**
             * Sets the value of the configurationNumber property.
             * 
             */
            public void setConfigurationNumber(int value) {
                this.configurationNumber = value;
            }

            /**
             * Gets the value of the isEnabled property.
             * 
             */
            public boolean isIsEnabled() {
                // An absent isEnabled attribute reads as true. This is the only optional flag here
                // whose default is true; the other optional Boolean attributes read as false when
                // absent.
                if (isEnabled == null) {
                    return true;
                } else {
                    return isEnabled;
                }
            }

            /**
             * Sets the value of the isEnabled property.
             * 
             */
            public void setIsEnabled(Boolean value) {
                // Passing null restores the default of true. It also makes the marshaller leave
                // the isEnabled attribute out of the output.
                this.isEnabled = value;
            }

            /**
             * Gets the value of the isACAAllowed property.
             * 
             */
            public boolean isIsACAAllowed() {
                return isACAAllowed;
            }

            /**
             * Sets the value of the isACAAllowed property.
             * 
             */
            public void setIsACAAllowed(boolean value) {
                this.isACAAllowed = value;
            }

            /**
             * Gets the value of the configurationName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getConfigurationName() {
                return configurationName;
            }

            /**
             * Sets the value of the configurationName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setConfigurationName(String value) {
                this.configurationName = value;
            }

            /**
             * Gets the value of the isLongBaselineConfiguration property.
             * 
             */
            public boolean isIsLongBaselineConfiguration() {
                // An absent isLongBaselineConfiguration attribute reads as false. The field is a
                // Boolean rather than a boolean so that "not given" stays distinct from an
                // explicit false.
                if (isLongBaselineConfiguration == null) {
                    return false;
                } else {
                    return isLongBaselineConfiguration;
                }
            }

            /**
             * Sets the value of the isLongBaselineConfiguration property.
             * 
             */
            public void setIsLongBaselineConfiguration(Boolean value) {
                // Passing null restores the default of false and drops the attribute on the next
                // marshal.
                this.isLongBaselineConfiguration = value;
            }

            /**
             * Gets the value of the isShadowingAdjusted property.
             * 
             */
            public boolean isIsShadowingAdjusted() {
                // An absent isShadowingAdjusted attribute reads as false. The raw field is still
                // null, so the absent and explicit-false cases differ only in what gets written
                // back out.
                if (isShadowingAdjusted == null) {
                    return false;
                } else {
                    return isShadowingAdjusted;
                }
            }

            /**
             * Sets the value of the isShadowingAdjusted property.
             * 
             */
            public void setIsShadowingAdjusted(Boolean value) {
                // Passing null restores the default of false and drops the attribute on the next
                // marshal.
                this.isShadowingAdjusted = value;
            }

            /**
             * Gets the value of the compactConfiguration property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCompactConfiguration() {
                return compactConfiguration;
            }

            /**
             * Sets the value of the compactConfiguration property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCompactConfiguration(String value) {
                this.compactConfiguration = value;
            }

            /**
             * Gets the value of the maxBaseline property.
             * 
             */
            public double getMaxBaseline() {
                return maxBaseline;
            }

            /**
             * Sets the value of the maxBaseline property.
             * 
             */
            public void setMaxBaseline(double value) {
                this.maxBaseline = value;
            }

            /**
             * Gets the value of the minBaseline property.
             * 
             */
            public double getMinBaseline() {
                return minBaseline;
            }

            /**
             * Sets the value of the minBaseline property.
             * 
             */
            public void setMinBaseline(double value) {
                this.minBaseline = value;
            }

            /**
             * Gets the value of the isVLBIConfiguration property.
             * 
             */
            public boolean isIsVLBIConfiguration() {
                // An absent isVLBIConfiguration attribute reads as false.
                if (isVLBIConfiguration == null) {
                    return false;
                } else {
                    return isVLBIConfiguration;
                }
            }

            /**
             * Sets the value of the isVLBIConfiguration property.
             * 
             */
            public void setIsVLBIConfiguration(Boolean value) {
                // Passing null restores the default of false and drops the attribute on the next
                // marshal.
                this.isVLBIConfiguration = value;
            }

        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "tpAmpCalSBBands"
    })
    public static class ScheduleBlockConfiguration {

        // Optional and not lazily created, so the getter below can return null.
        @XmlElement(name = "TPAmpCalSBBands", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands tpAmpCalSBBands;

        /**
         * Gets the value of the tpAmpCalSBBands property.
         * 
         */
        public OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands getTPAmpCalSBBands() {
            return tpAmpCalSBBands;
        }

        /**
         * Sets the value of the tpAmpCalSBBands property.
         * 
         */
        public void setTPAmpCalSBBands(OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands value) {
            this.tpAmpCalSBBands = value;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "receiverBand"
        })
        public static class TPAmpCalSBBands {

            // The band numbers bind as Integers and are not checked for sign.
            @XmlElement(name = "ReceiverBand", namespace = "http://www.stfc.ac.uk/OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> receiverBand;

            /**
             * Gets the value of the receiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the receiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Integer }
             * 
             * 
             */
            public List<Integer> getReceiverBand() {
                // Returns the live list and never null.
                if (receiverBand == null) {
                    receiverBand = new ArrayList<Integer>();
                }
                return this.receiverBand;
            }

        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "configuration"
    })
    public static class Shadowing {

        // Each entry is the text of one Configuration element. An empty list writes none of them.
        @XmlElement(name = "Configuration", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected List<String> configuration;

        /**
         * Gets the value of the configuration property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the configuration property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getConfiguration().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getConfiguration() {
            // Returns the live list and never null.
            if (configuration == null) {
                configuration = new ArrayList<String>();
            }
            return this.configuration;
        }

    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "observatoryName",
        "observatoryLatitude",
        "observatoryLongitude"
    })
    public static class SiteCharacteristics {

        @XmlElement(name = "ObservatoryName", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected String observatoryName;
        // A missing latitude reads as 0.0, which cannot be told apart from a real value of zero.
        @XmlElement(name = "ObservatoryLatitude", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double observatoryLatitude;
        // A missing longitude reads as 0.0, which cannot be told apart from a real value of zero.
        @XmlElement(name = "ObservatoryLongitude", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double observatoryLongitude;

        /**
         * Gets the value of the observatoryName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getObservatoryName() {
            return observatoryName;
        }

        /**
         * Sets the value of the observatoryName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setObservatoryName(String value) {
            this.observatoryName = value;
        }

        /**
         * Gets the value of the observatoryLatitude property.
         * 
         */
        public double getObservatoryLatitude() {
            return observatoryLatitude;
        }

        /**
         * Sets the value of the observatoryLatitude property.
         * 
         */
        public void setObservatoryLatitude(double value) {
            this.observatoryLatitude = value;
        }

        /**
         * Gets the value of the observatoryLongitude property.
         * 
         */
        public double getObservatoryLongitude() {
            return observatoryLongitude;
        }

        /**
         * Sets the value of the observatoryLongitude property.
         * 
         */
        public void setObservatoryLongitude(double value) {
            this.observatoryLongitude = value;
        }

    }


    // The propOrder fixes the element order written for the capabilities, and it must match the
    // schema sequence.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "noOf12MAntennas",
        "noOf7MAntennas",
        "noOfTPAntennas",
        "antennaBandAssignment",
        "antennaBandAssignmentForDataRates",
        "elevationLimit",
        "standardObservingModeList",
        "standardHolographyFrequencies",
        "availableReceiverBands",
        "availableCorrelatorModes",
        "maxNumberSPWs",
        "minElevationWarning",
        "maxElevationWarning",
        "minElevationWarningThreshold",
        "fullPolarisationAllowed",
        "fullPolarisationRestricted",
        "standardContinuumLO1Frequencies",
        "standardContinuumLO1PolarisationFrequencies",
        "standardVLBIFrequencies",
        "vlbiPhaserFrequencies",
        "spectralScanReceiverBands",
        "solarBands"
    })
    public static class TelescopeCapabilities {

        // The XML name spells the unit with a lower-case "m" (NoOf12mAntennas), while the Java
        // name upper-cases it. Keep the element name as it stands, because it must match the
        // documents being read.
        @XmlElement(name = "NoOf12mAntennas", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOf12MAntennas;
        // The XML name is NoOf7mAntennas, again differing in case from the field name.
        @XmlElement(name = "NoOf7mAntennas", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOf7MAntennas;
        @XmlElement(name = "NoOfTPAntennas", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOfTPAntennas;
        @XmlElement(name = "AntennaBandAssignment", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected AntennaAssignment antennaBandAssignment;
        @XmlElement(name = "AntennaBandAssignmentForDataRates", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected AntennaAssignment antennaBandAssignmentForDataRates;
        @XmlElement(name = "ElevationLimit", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle elevationLimit;
        @XmlElement(name = "StandardObservingModeList", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected String standardObservingModeList;
        @XmlElement(name = "StandardHolographyFrequencies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected FrequencyList standardHolographyFrequencies;
        @XmlElement(name = "AvailableReceiverBands", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.AvailableReceiverBands availableReceiverBands;
        @XmlElement(name = "AvailableCorrelatorModes", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes availableCorrelatorModes;
        // The schema type is positiveInteger, but the binding accepts zero or negative
        // BigIntegers.
        @XmlElement(name = "MaxNumberSPWs", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger maxNumberSPWs;
        @XmlElement(name = "MinElevationWarning", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle minElevationWarning;
        @XmlElement(name = "MaxElevationWarning", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle maxElevationWarning;
        @XmlElement(name = "MinElevationWarningThreshold", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle minElevationWarningThreshold;
        // A primitive boolean element. When absent it reads as false, and it is always written on
        // marshal, so an omitted element round-trips as an explicit false.
        @XmlElement(name = "FullPolarisationAllowed", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean fullPolarisationAllowed;
        // Same rule as fullPolarisationAllowed: absent means false, and the element is always
        // emitted.
        @XmlElement(name = "FullPolarisationRestricted", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean fullPolarisationRestricted;
        @XmlElement(name = "StandardContinuumLO1Frequencies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected FrequencyList standardContinuumLO1Frequencies;
        @XmlElement(name = "StandardContinuumLO1PolarisationFrequencies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected FrequencyList standardContinuumLO1PolarisationFrequencies;
        @XmlElement(name = "StandardVLBIFrequencies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected VLBIFrequencyBands standardVLBIFrequencies;
        @XmlElement(name = "VLBIPhaserFrequencies", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected VLBIFrequencyBands vlbiPhaserFrequencies;
        @XmlElement(name = "SpectralScanReceiverBands", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands spectralScanReceiverBands;
        @XmlElement(name = "SolarBands", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.SolarBands solarBands;

        /**
         * Gets the value of the noOf12MAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOf12MAntennas() {
            return noOf12MAntennas;
        }

        /**
         * Sets the value of the noOf12MAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOf12MAntennas(BigInteger value) {
            this.noOf12MAntennas = value;
        }

        /**
         * Gets the value of the noOf7MAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOf7MAntennas() {
            return noOf7MAntennas;
        }

        /**
         * Sets the value of the noOf7MAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOf7MAntennas(BigInteger value) {
            this.noOf7MAntennas = value;
        }

        /**
         * Gets the value of the noOfTPAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOfTPAntennas() {
            return noOfTPAntennas;
        }

        /**
         * Sets the value of the noOfTPAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOfTPAntennas(BigInteger value) {
            this.noOfTPAntennas = value;
        }

        /**
         * Gets the value of the antennaBandAssignment property.
         * 
         * @return
         *     possible object is
         *     {@link AntennaAssignment }
         *     
         */
        public AntennaAssignment getAntennaBandAssignment() {
            return antennaBandAssignment;
        }

        /**
         * Sets the value of the antennaBandAssignment property.
         * 
         * @param value
         *     allowed object is
         *     {@link AntennaAssignment }
         *     
         */
        public void setAntennaBandAssignment(AntennaAssignment value) {
            this.antennaBandAssignment = value;
        }

        /**
         * Gets the value of the antennaBandAssignmentForDataRates property.
         * 
         * @return
         *     possible object is
         *     {@link AntennaAssignment }
         *     
         */
        public AntennaAssignment getAntennaBandAssignmentForDataRates() {
            return antennaBandAssignmentForDataRates;
        }

        /**
         * Sets the value of the antennaBandAssignmentForDataRates property.
         * 
         * @param value
         *     allowed object is
         *     {@link AntennaAssignment }
         *     
         */
        public void setAntennaBandAssignmentForDataRates(AntennaAssignment value) {
            this.antennaBandAssignmentForDataRates = value;
        }

        /**
         * Gets the value of the elevationLimit property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getElevationLimit() {
            return elevationLimit;
        }

        /**
         * Sets the value of the elevationLimit property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setElevationLimit(Angle value) {
            this.elevationLimit = value;
        }

        /**
         * Gets the value of the standardObservingModeList property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStandardObservingModeList() {
            return standardObservingModeList;
        }

        /**
         * Sets the value of the standardObservingModeList property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStandardObservingModeList(String value) {
            this.standardObservingModeList = value;
        }

        /**
         * Gets the value of the standardHolographyFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardHolographyFrequencies() {
            return standardHolographyFrequencies;
        }

        /**
         * Sets the value of the standardHolographyFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardHolographyFrequencies(FrequencyList value) {
            this.standardHolographyFrequencies = value;
        }

        /**
         * Gets the value of the availableReceiverBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.AvailableReceiverBands getAvailableReceiverBands() {
            return availableReceiverBands;
        }

        /**
         * Sets the value of the availableReceiverBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
         *     
         */
        public void setAvailableReceiverBands(OTConfiguration.TelescopeCapabilities.AvailableReceiverBands value) {
            this.availableReceiverBands = value;
        }

        /**
         * Gets the value of the availableCorrelatorModes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes getAvailableCorrelatorModes() {
            return availableCorrelatorModes;
        }

        /**
         * Sets the value of the availableCorrelatorModes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
         *     
         */
        public void setAvailableCorrelatorModes(OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes value) {
            this.availableCorrelatorModes = value;
        }

        /**
         * Gets the value of the maxNumberSPWs property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxNumberSPWs() {
            return maxNumberSPWs;
        }

        /**
         * Sets the value of the maxNumberSPWs property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxNumberSPWs(BigInteger value) {
            this.maxNumberSPWs = value;
        }

        /**
         * Gets the value of the minElevationWarning property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMinElevationWarning() {
            return minElevationWarning;
        }

        /**
         * Sets the value of the minElevationWarning property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMinElevationWarning(Angle value) {
            this.minElevationWarning = value;
        }

        /**
         * Gets the value of the maxElevationWarning property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxElevationWarning() {
            return maxElevationWarning;
        }

        /**
         * Sets the value of the maxElevationWarning property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxElevationWarning(Angle value) {
            this.maxElevationWarning = value;
        }

        /**
         * Gets the value of the minElevationWarningThreshold property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMinElevationWarningThreshold() {
            return minElevationWarningThreshold;
        }

        /**
         * Sets the value of the minElevationWarningThreshold property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMinElevationWarningThreshold(Angle value) {
            this.minElevationWarningThreshold = value;
        }

        /**
         * Gets the value of the fullPolarisationAllowed property.
         * 
         */
        public boolean isFullPolarisationAllowed() {
            return fullPolarisationAllowed;
        }

        /**
         * Sets the value of the fullPolarisationAllowed property.
         * 
         */
        public void setFullPolarisationAllowed(boolean value) {
            this.fullPolarisationAllowed = value;
        }

        /**
         * Gets the value of the fullPolarisationRestricted property.
         * 
         */
        public boolean isFullPolarisationRestricted() {
            return fullPolarisationRestricted;
        }

        /**
         * Sets the value of the fullPolarisationRestricted property.
         * 
         */
        public void setFullPolarisationRestricted(boolean value) {
            this.fullPolarisationRestricted = value;
        }

        /**
         * Gets the value of the standardContinuumLO1Frequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardContinuumLO1Frequencies() {
            return standardContinuumLO1Frequencies;
        }

        /**
         * Sets the value of the standardContinuumLO1Frequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardContinuumLO1Frequencies(FrequencyList value) {
            this.standardContinuumLO1Frequencies = value;
        }

        /**
         * Gets the value of the standardContinuumLO1PolarisationFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardContinuumLO1PolarisationFrequencies() {
            return standardContinuumLO1PolarisationFrequencies;
        }

        /**
         * Sets the value of the standardContinuumLO1PolarisationFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardContinuumLO1PolarisationFrequencies(FrequencyList value) {
            this.standardContinuumLO1PolarisationFrequencies = value;
        }

        /**
         * Gets the value of the standardVLBIFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public VLBIFrequencyBands getStandardVLBIFrequencies() {
            return standardVLBIFrequencies;
        }

        /**
         * Sets the value of the standardVLBIFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public void setStandardVLBIFrequencies(VLBIFrequencyBands value) {
            this.standardVLBIFrequencies = value;
        }

        /**
         * Gets the value of the vlbiPhaserFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public VLBIFrequencyBands getVLBIPhaserFrequencies() {
            return vlbiPhaserFrequencies;
        }

        /**
         * Sets the value of the vlbiPhaserFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public void setVLBIPhaserFrequencies(VLBIFrequencyBands value) {
            this.vlbiPhaserFrequencies = value;
        }

        /**
         * Gets the value of the spectralScanReceiverBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands getSpectralScanReceiverBands() {
            return spectralScanReceiverBands;
        }

        /**
         * Sets the value of the spectralScanReceiverBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands }
         *     
         */
        public void setSpectralScanReceiverBands(OTConfiguration.TelescopeCapabilities.SpectralScanReceiverBands value) {
            this.spectralScanReceiverBands = value;
        }

        /**
         * Gets the value of the solarBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.SolarBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.SolarBands getSolarBands() {
            return solarBands;
        }

        /**
         * Sets the value of the solarBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.SolarBands }
         *     
         */
        public void setSolarBands(OTConfiguration.TelescopeCapabilities.SolarBands value) {
            this.solarBands = value;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mode"
        })
        public static class AvailableCorrelatorModes {

            // Every mode is a BigInteger declared as positiveInteger. The sign is not checked
            // here.
            @XmlElement(name = "Mode", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            @XmlSchemaType(name = "positiveInteger")
            protected List<BigInteger> mode;

            /**
             * Gets the value of the mode property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the mode property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getMode().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link BigInteger }
             * 
             * 
             */
            public List<BigInteger> getMode() {
                if (mode == null) {
                    mode = new ArrayList<BigInteger>();
                }
                return this.mode;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "band"
        })
        public static class AvailableReceiverBands {

            // Each band is an enum written as a string. An unknown text value becomes null in the
            // list.
            @XmlElement(name = "Band", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected List<ValidBandTag> band;

            /**
             * Gets the value of the band property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the band property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ValidBandTag }
             * 
             * 
             */
            public List<ValidBandTag> getBand() {
                if (band == null) {
                    band = new ArrayList<ValidBandTag>();
                }
                return this.band;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "solarBand"
        })
        public static class SolarBands {

            // One entry for each band with solar timing settings.
            @XmlElement(name = "SolarBand", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> solarBand;

            /**
             * Gets the value of the solarBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the solarBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSolarBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand }
             * 
             * 
             */
            public List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> getSolarBand() {
                if (solarBand == null) {
                    solarBand = new ArrayList<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand>();
                }
                return this.solarBand;
            }


            // The StandardFrequency element comes first, then the three timing elements. band is
            // an attribute and sits outside this order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "standardFrequency",
                "tIntScan",
                "tTpScan",
                "ttMax"
            })
            public static class SolarBand {

                @XmlElement(name = "StandardFrequency", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                protected Frequency standardFrequency;
                // The XML names here use underscores (t_int_scan, t_tp_scan, t_t_max) and do not
                // follow the field names. Change the field names freely, but never the element
                // names.
                @XmlElement(name = "t_int_scan", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                protected OTTime tIntScan;
                // The element is named t_tp_scan and maps to tTpScan.
                @XmlElement(name = "t_tp_scan", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                protected OTTime tTpScan;
                // The element is named t_t_max and maps to ttMax.
                @XmlElement(name = "t_t_max", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                protected OTTime ttMax;
                // Unlike the child elements, the band attribute carries no namespace. A missing
                // band attribute reads as 0.
                @XmlAttribute(name = "band", required = true)
                protected int band;

                /**
                 * Gets the value of the standardFrequency property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Frequency }
                 *     
                 */
                public Frequency getStandardFrequency() {
                    return standardFrequency;
                }

                /**
                 * Sets the value of the standardFrequency property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Frequency }
                 *     
                 */
                public void setStandardFrequency(Frequency value) {
                    this.standardFrequency = value;
                }

                /**
                 * Gets the value of the tIntScan property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTIntScan() {
                    return tIntScan;
                }

                /**
                 * Sets the value of the tIntScan property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTIntScan(OTTime value) {
                    this.tIntScan = value;
                }

                /**
                 * Gets the value of the tTpScan property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTTpScan() {
                    return tTpScan;
                }

                /**
                 * Sets the value of the tTpScan property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTTpScan(OTTime value) {
                    this.tTpScan = value;
                }

                /**
                 * Gets the value of the ttMax property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTTMax() {
                    return ttMax;
                }

                /**
                 * Sets the value of the ttMax property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTTMax(OTTime value) {
                    this.ttMax = value;
                }

                /**
                 * Gets the value of the band property.
                 * 
                 */
                public int getBand() {
                    return band;
                }

                /**
                 * Sets the value of the band property.
                 * 
                 */
                public void setBand(int value) {
                    this.band = value;
                }

            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "band"
        })
        public static class SpectralScanReceiverBands {

            // The same enum binding as in AvailableReceiverBands, kept as a separate list.
            @XmlElement(name = "Band", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected List<ValidBandTag> band;

            /**
             * Gets the value of the band property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the band property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ValidBandTag }
             * 
             * 
             */
            public List<ValidBandTag> getBand() {
                if (band == null) {
                    band = new ArrayList<ValidBandTag>();
                }
                return this.band;
            }

        }

    }


    // The propOrder fixes the order in which policy elements are written, and it must stay in step
    // with the schema sequence. Changing it changes the XML output.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "isVLBISpectralLineEnabled",
        "nominalSBLength",
        "tpNominalSBLength",
        "integrationTimeForSolarSource",
        "tpMaxTOSPerSB",
        "ddtCycleNumber",
        "cycleNumber",
        "supplementalCallEnabled",
        "supplementalCallCycleNumber",
        "scienceCategories",
        "standardProposalTypes",
        "observatoryProposalTypes",
        "minTimeOnSource",
        "maxNoOfPointings",
        "warningNoOfPointings",
        "maxTimeOfStandardProject",
        "maxWordsInAbstract",
        "maxCharactersInAbstract",
        "maxCharactersInTJField",
        "minCharactersInTJField",
        "maxTextAreaCharacters",
        "maxScienceCasePages",
        "maxScienceCasePagesLargeProgram",
        "maxScienceGoals",
        "maxTuningsPerScienceGoal",
        "maxSourcesPerScienceGoal",
        "maxConeDiameter",
        "maxConeDiameterLongBaseline",
        "dataRateConstraints",
        "minTimeOnSourcePerSB",
        "minTimeForPolarisationSG",
        "minAdvisedTimeMargin",
        "scienceKeywords",
        "minLargeProgramTimeWithSACA",
        "minLargeProgramTimeNoSACA",
        "maxPointingSeparationFromSourceCoordinate",
        "tjRequired",
        "sourceParametersRequired",
        "nominalTotalToScienceRatio",
        "nominalTotalToScienceRatioForMultipleTunings",
        "nominalTotalToScienceRatioForFullPolarization",
        "nominalTotalToScienceRatioForACA7M",
        "nominalTotalToScienceRatioForWalsh"
    })
    public static class TelescopePolicies {

        // No element name is given, so the element takes the field name,
        // isVLBISpectralLineEnabled. It keeps the lower-case first letter, unlike every other
        // element in this type. Renaming the field changes the XML name.
        @XmlElement(namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean isVLBISpectralLineEnabled;
        @XmlElement(name = "NominalSBLength", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime nominalSBLength;
        @XmlElement(name = "TPNominalSBLength", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime tpNominalSBLength;
        @XmlElement(name = "IntegrationTimeForSolarSource", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime integrationTimeForSolarSource;
        @XmlElement(name = "TPMaxTOSPerSB", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime tpMaxTOSPerSB;
        @XmlElement(name = "DDTCycleNumber", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected String ddtCycleNumber;
        @XmlElement(name = "CycleNumber", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected String cycleNumber;
        // Absent means false. The supplementalCallCycleNumber element that follows is still
        // required, whatever this flag says.
        @XmlElement(name = "SupplementalCallEnabled", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean supplementalCallEnabled;
        @XmlElement(name = "SupplementalCallCycleNumber", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected String supplementalCallCycleNumber;
        @XmlElement(name = "ScienceCategories", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ScienceCategories scienceCategories;
        @XmlElement(name = "StandardProposalTypes", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.StandardProposalTypes standardProposalTypes;
        @XmlElement(name = "ObservatoryProposalTypes", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ObservatoryProposalTypes observatoryProposalTypes;
        @XmlElement(name = "MinTimeOnSource", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minTimeOnSource;
        @XmlElement(name = "MaxNoOfPointings", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxNoOfPointings;
        @XmlElement(name = "WarningNoOfPointings", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger warningNoOfPointings;
        @XmlElement(name = "MaxTimeOfStandardProject", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime maxTimeOfStandardProject;
        @XmlElement(name = "MaxWordsInAbstract", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxWordsInAbstract;
        @XmlElement(name = "MaxCharactersInAbstract", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxCharactersInAbstract;
        @XmlElement(name = "MaxCharactersInTJField", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxCharactersInTJField;
        @XmlElement(name = "MinCharactersInTJField", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger minCharactersInTJField;
        @XmlElement(name = "MaxTextAreaCharacters", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxTextAreaCharacters;
        @XmlElement(name = "MaxScienceCasePages", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceCasePages;
        @XmlElement(name = "MaxScienceCasePagesLargeProgram", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceCasePagesLargeProgram;
        @XmlElement(name = "MaxScienceGoals", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceGoals;
        @XmlElement(name = "MaxTuningsPerScienceGoal", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxTuningsPerScienceGoal;
        @XmlElement(name = "MaxSourcesPerScienceGoal", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxSourcesPerScienceGoal;
        @XmlElement(name = "MaxConeDiameter", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle maxConeDiameter;
        @XmlElement(name = "MaxConeDiameterLongBaseline", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle maxConeDiameterLongBaseline;
        @XmlElement(name = "DataRateConstraints", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.DataRateConstraints dataRateConstraints;
        @XmlElement(name = "MinTimeOnSourcePerSB", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minTimeOnSourcePerSB;
        @XmlElement(name = "MinTimeForPolarisationSG", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minTimeForPolarisationSG;
        @XmlElement(name = "MinAdvisedTimeMargin", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minAdvisedTimeMargin;
        @XmlElement(name = "ScienceKeywords", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ScienceKeywords scienceKeywords;
        @XmlElement(name = "MinLargeProgramTimeWithSACA", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minLargeProgramTimeWithSACA;
        @XmlElement(name = "MinLargeProgramTimeNoSACA", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected OTTime minLargeProgramTimeNoSACA;
        @XmlElement(name = "MaxPointingSeparationFromSourceCoordinate", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Angle maxPointingSeparationFromSourceCoordinate;
        // Absent means false, and the element is always written back out.
        @XmlElement(name = "TJRequired", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean tjRequired;
        // Absent means false, and the element is always written back out.
        @XmlElement(name = "SourceParametersRequired", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected boolean sourceParametersRequired;
        // A missing ratio element leaves 0.0. The same holds for the four ratio fields after it,
        // so any caller that divides by one of them sees 0.0 for an incomplete document.
        @XmlElement(name = "NominalTotalToScienceRatio", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double nominalTotalToScienceRatio;
        @XmlElement(name = "NominalTotalToScienceRatioForMultipleTunings", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double nominalTotalToScienceRatioForMultipleTunings;
        @XmlElement(name = "NominalTotalToScienceRatioForFullPolarization", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double nominalTotalToScienceRatioForFullPolarization;
        // The XML name ends in "ACA7m", while the field and its accessors use "ACA7M".
        @XmlElement(name = "NominalTotalToScienceRatioForACA7m", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double nominalTotalToScienceRatioForACA7M;
        @XmlElement(name = "NominalTotalToScienceRatioForWalsh", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        protected double nominalTotalToScienceRatioForWalsh;

        /**
         * Gets the value of the isVLBISpectralLineEnabled property.
         * 
         */
        public boolean isIsVLBISpectralLineEnabled() {
            return isVLBISpectralLineEnabled;
        }

        /**
         * Sets the value of the isVLBISpectralLineEnabled property.
         * 
         */
        public void setIsVLBISpectralLineEnabled(boolean value) {
            this.isVLBISpectralLineEnabled = value;
        }

        /**
         * Gets the value of the nominalSBLength property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getNominalSBLength() {
            return nominalSBLength;
        }

        /**
         * Sets the value of the nominalSBLength property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setNominalSBLength(OTTime value) {
            this.nominalSBLength = value;
        }

        /**
         * Gets the value of the tpNominalSBLength property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getTPNominalSBLength() {
            return tpNominalSBLength;
        }

        /**
         * Sets the value of the tpNominalSBLength property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setTPNominalSBLength(OTTime value) {
            this.tpNominalSBLength = value;
        }

        /**
         * Gets the value of the integrationTimeForSolarSource property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getIntegrationTimeForSolarSource() {
            return integrationTimeForSolarSource;
        }

        /**
         * Sets the value of the integrationTimeForSolarSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setIntegrationTimeForSolarSource(OTTime value) {
            this.integrationTimeForSolarSource = value;
        }

        /**
         * Gets the value of the tpMaxTOSPerSB property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getTPMaxTOSPerSB() {
            return tpMaxTOSPerSB;
        }

        /**
         * Sets the value of the tpMaxTOSPerSB property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setTPMaxTOSPerSB(OTTime value) {
            this.tpMaxTOSPerSB = value;
        }

        /**
         * Gets the value of the ddtCycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDDTCycleNumber() {
            return ddtCycleNumber;
        }

        /**
         * Sets the value of the ddtCycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDDTCycleNumber(String value) {
            this.ddtCycleNumber = value;
        }

        /**
         * Gets the value of the cycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCycleNumber() {
            return cycleNumber;
        }

        /**
         * Sets the value of the cycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCycleNumber(String value) {
            this.cycleNumber = value;
        }

        /**
         * Gets the value of the supplementalCallEnabled property.
         * 
         */
        public boolean isSupplementalCallEnabled() {
            return supplementalCallEnabled;
        }

        /**
         * Sets the value of the supplementalCallEnabled property.
         * 
         */
        public void setSupplementalCallEnabled(boolean value) {
            this.supplementalCallEnabled = value;
        }

        /**
         * Gets the value of the supplementalCallCycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSupplementalCallCycleNumber() {
            return supplementalCallCycleNumber;
        }

        /**
         * Sets the value of the supplementalCallCycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSupplementalCallCycleNumber(String value) {
            this.supplementalCallCycleNumber = value;
        }

        /**
         * Gets the value of the scienceCategories property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceCategories }
         *     
         */
        public OTConfiguration.TelescopePolicies.ScienceCategories getScienceCategories() {
            return scienceCategories;
        }

        /**
         * Sets the value of the scienceCategories property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceCategories }
         *     
         */
        public void setScienceCategories(OTConfiguration.TelescopePolicies.ScienceCategories value) {
            this.scienceCategories = value;
        }

        /**
         * Gets the value of the standardProposalTypes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
         *     
         */
        public OTConfiguration.TelescopePolicies.StandardProposalTypes getStandardProposalTypes() {
            return standardProposalTypes;
        }

        /**
         * Sets the value of the standardProposalTypes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
         *     
         */
        public void setStandardProposalTypes(OTConfiguration.TelescopePolicies.StandardProposalTypes value) {
            this.standardProposalTypes = value;
        }

        /**
         * Gets the value of the observatoryProposalTypes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
         *     
         */
        public OTConfiguration.TelescopePolicies.ObservatoryProposalTypes getObservatoryProposalTypes() {
            return observatoryProposalTypes;
        }

        /**
         * Sets the value of the observatoryProposalTypes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
         *     
         */
        public void setObservatoryProposalTypes(OTConfiguration.TelescopePolicies.ObservatoryProposalTypes value) {
            this.observatoryProposalTypes = value;
        }

        /**
         * Gets the value of the minTimeOnSource property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeOnSource() {
            return minTimeOnSource;
        }

        /**
         * Sets the value of the minTimeOnSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeOnSource(OTTime value) {
            this.minTimeOnSource = value;
        }

        /**
         * Gets the value of the maxNoOfPointings property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxNoOfPointings() {
            return maxNoOfPointings;
        }

        /**
         * Sets the value of the maxNoOfPointings property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxNoOfPointings(BigInteger value) {
            this.maxNoOfPointings = value;
        }

        /**
         * Gets the value of the warningNoOfPointings property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getWarningNoOfPointings() {
            return warningNoOfPointings;
        }

        /**
         * Sets the value of the warningNoOfPointings property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setWarningNoOfPointings(BigInteger value) {
            this.warningNoOfPointings = value;
        }

        /**
         * Gets the value of the maxTimeOfStandardProject property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMaxTimeOfStandardProject() {
            return maxTimeOfStandardProject;
        }

        /**
         * Sets the value of the maxTimeOfStandardProject property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMaxTimeOfStandardProject(OTTime value) {
            this.maxTimeOfStandardProject = value;
        }

        /**
         * Gets the value of the maxWordsInAbstract property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxWordsInAbstract() {
            return maxWordsInAbstract;
        }

        /**
         * Sets the value of the maxWordsInAbstract property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxWordsInAbstract(BigInteger value) {
            this.maxWordsInAbstract = value;
        }

        /**
         * Gets the value of the maxCharactersInAbstract property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxCharactersInAbstract() {
            return maxCharactersInAbstract;
        }

        /**
         * Sets the value of the maxCharactersInAbstract property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxCharactersInAbstract(BigInteger value) {
            this.maxCharactersInAbstract = value;
        }

        /**
         * Gets the value of the maxCharactersInTJField property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxCharactersInTJField() {
            return maxCharactersInTJField;
        }

        /**
         * Sets the value of the maxCharactersInTJField property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxCharactersInTJField(BigInteger value) {
            this.maxCharactersInTJField = value;
        }

        /**
         * Gets the value of the minCharactersInTJField property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMinCharactersInTJField() {
            return minCharactersInTJField;
        }

        /**
         * Sets the value of the minCharactersInTJField property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMinCharactersInTJField(BigInteger value) {
            this.minCharactersInTJField = value;
        }

        /**
         * Gets the value of the maxTextAreaCharacters property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxTextAreaCharacters() {
            return maxTextAreaCharacters;
        }

        /**
         * Sets the value of the maxTextAreaCharacters property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxTextAreaCharacters(BigInteger value) {
            this.maxTextAreaCharacters = value;
        }

        /**
         * Gets the value of the maxScienceCasePages property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceCasePages() {
            return maxScienceCasePages;
        }

        /**
         * Sets the value of the maxScienceCasePages property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceCasePages(BigInteger value) {
            this.maxScienceCasePages = value;
        }

        /**
         * Gets the value of the maxScienceCasePagesLargeProgram property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceCasePagesLargeProgram() {
            return maxScienceCasePagesLargeProgram;
        }

        /**
         * Sets the value of the maxScienceCasePagesLargeProgram property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceCasePagesLargeProgram(BigInteger value) {
            this.maxScienceCasePagesLargeProgram = value;
        }

        /**
         * Gets the value of the maxScienceGoals property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceGoals() {
            return maxScienceGoals;
        }

        /**
         * Sets the value of the maxScienceGoals property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceGoals(BigInteger value) {
            this.maxScienceGoals = value;
        }

        /**
         * Gets the value of the maxTuningsPerScienceGoal property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxTuningsPerScienceGoal() {
            return maxTuningsPerScienceGoal;
        }

        /**
         * Sets the value of the maxTuningsPerScienceGoal property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxTuningsPerScienceGoal(BigInteger value) {
            this.maxTuningsPerScienceGoal = value;
        }

        /**
         * Gets the value of the maxSourcesPerScienceGoal property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxSourcesPerScienceGoal() {
            return maxSourcesPerScienceGoal;
        }

        /**
         * Sets the value of the maxSourcesPerScienceGoal property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxSourcesPerScienceGoal(BigInteger value) {
            this.maxSourcesPerScienceGoal = value;
        }

        /**
         * Gets the value of the maxConeDiameter property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxConeDiameter() {
            return maxConeDiameter;
        }

        /**
         * Sets the value of the maxConeDiameter property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxConeDiameter(Angle value) {
            this.maxConeDiameter = value;
        }

        /**
         * Gets the value of the maxConeDiameterLongBaseline property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxConeDiameterLongBaseline() {
            return maxConeDiameterLongBaseline;
        }

        /**
         * Sets the value of the maxConeDiameterLongBaseline property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxConeDiameterLongBaseline(Angle value) {
            this.maxConeDiameterLongBaseline = value;
        }

        /**
         * Gets the value of the dataRateConstraints property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
         *     
         */
        public OTConfiguration.TelescopePolicies.DataRateConstraints getDataRateConstraints() {
            return dataRateConstraints;
        }

        /**
         * Sets the value of the dataRateConstraints property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
         *     
         */
        public void setDataRateConstraints(OTConfiguration.TelescopePolicies.DataRateConstraints value) {
            this.dataRateConstraints = value;
        }

        /**
         * Gets the value of the minTimeOnSourcePerSB property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeOnSourcePerSB() {
            return minTimeOnSourcePerSB;
        }

        /**
         * Sets the value of the minTimeOnSourcePerSB property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeOnSourcePerSB(OTTime value) {
            this.minTimeOnSourcePerSB = value;
        }

        /**
         * Gets the value of the minTimeForPolarisationSG property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeForPolarisationSG() {
            return minTimeForPolarisationSG;
        }

        /**
         * Sets the value of the minTimeForPolarisationSG property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeForPolarisationSG(OTTime value) {
            this.minTimeForPolarisationSG = value;
        }

        /**
         * Gets the value of the minAdvisedTimeMargin property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinAdvisedTimeMargin() {
            return minAdvisedTimeMargin;
        }

        /**
         * Sets the value of the minAdvisedTimeMargin property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinAdvisedTimeMargin(OTTime value) {
            this.minAdvisedTimeMargin = value;
        }

        /**
         * Gets the value of the scienceKeywords property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
         *     
         */
        public OTConfiguration.TelescopePolicies.ScienceKeywords getScienceKeywords() {
            return scienceKeywords;
        }

        /**
         * Sets the value of the scienceKeywords property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
         *     
         */
        public void setScienceKeywords(OTConfiguration.TelescopePolicies.ScienceKeywords value) {
            this.scienceKeywords = value;
        }

        /**
         * Gets the value of the minLargeProgramTimeWithSACA property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinLargeProgramTimeWithSACA() {
            return minLargeProgramTimeWithSACA;
        }

        /**
         * Sets the value of the minLargeProgramTimeWithSACA property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinLargeProgramTimeWithSACA(OTTime value) {
            this.minLargeProgramTimeWithSACA = value;
        }

        /**
         * Gets the value of the minLargeProgramTimeNoSACA property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinLargeProgramTimeNoSACA() {
            return minLargeProgramTimeNoSACA;
        }

        /**
         * Sets the value of the minLargeProgramTimeNoSACA property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinLargeProgramTimeNoSACA(OTTime value) {
            this.minLargeProgramTimeNoSACA = value;
        }

        /**
         * Gets the value of the maxPointingSeparationFromSourceCoordinate property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxPointingSeparationFromSourceCoordinate() {
            return maxPointingSeparationFromSourceCoordinate;
        }

        /**
         * Sets the value of the maxPointingSeparationFromSourceCoordinate property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxPointingSeparationFromSourceCoordinate(Angle value) {
            this.maxPointingSeparationFromSourceCoordinate = value;
        }

        /**
         * Gets the value of the tjRequired property.
         * 
         */
        public boolean isTJRequired() {
            return tjRequired;
        }

        /**
         * Sets the value of the tjRequired property.
         * 
         */
        public void setTJRequired(boolean value) {
            this.tjRequired = value;
        }

        /**
         * Gets the value of the sourceParametersRequired property.
         * 
         */
        public boolean isSourceParametersRequired() {
            return sourceParametersRequired;
        }

        /**
         * Sets the value of the sourceParametersRequired property.
         * 
         */
        public void setSourceParametersRequired(boolean value) {
            this.sourceParametersRequired = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatio property.
         * 
         */
        public double getNominalTotalToScienceRatio() {
            return nominalTotalToScienceRatio;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatio property.
         * 
         */
        public void setNominalTotalToScienceRatio(double value) {
            this.nominalTotalToScienceRatio = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForMultipleTunings property.
         * 
         */
        public double getNominalTotalToScienceRatioForMultipleTunings() {
            return nominalTotalToScienceRatioForMultipleTunings;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForMultipleTunings property.
         * 
         */
        public void setNominalTotalToScienceRatioForMultipleTunings(double value) {
            this.nominalTotalToScienceRatioForMultipleTunings = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForFullPolarization property.
         * 
         */
        public double getNominalTotalToScienceRatioForFullPolarization() {
            return nominalTotalToScienceRatioForFullPolarization;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForFullPolarization property.
         * 
         */
        public void setNominalTotalToScienceRatioForFullPolarization(double value) {
            this.nominalTotalToScienceRatioForFullPolarization = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForACA7M property.
         * 
         */
        public double getNominalTotalToScienceRatioForACA7M() {
            return nominalTotalToScienceRatioForACA7M;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForACA7M property.
         * 
         */
        public void setNominalTotalToScienceRatioForACA7M(double value) {
            this.nominalTotalToScienceRatioForACA7M = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForWalsh property.
         * 
         */
        public double getNominalTotalToScienceRatioForWalsh() {
            return nominalTotalToScienceRatioForWalsh;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForWalsh property.
         * 
         */
        public void setNominalTotalToScienceRatioForWalsh(double value) {
            this.nominalTotalToScienceRatioForWalsh = value;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "dataRateConstraint"
        })
        public static class DataRateConstraints {

            // Each entry ties a limit type and an array type to one rate.
            @XmlElement(name = "DataRateConstraint", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> dataRateConstraint;

            /**
             * Gets the value of the dataRateConstraint property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the dataRateConstraint property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getDataRateConstraint().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint }
             * 
             * 
             */
            public List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> getDataRateConstraint() {
                if (dataRateConstraint == null) {
                    dataRateConstraint = new ArrayList<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint>();
                }
                return this.dataRateConstraint;
            }


            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "limit",
                "array",
                "dataRateMBPS"
            })
            public static class DataRateConstraint {

                // Unknown limit text unmarshals as null.
                @XmlElement(name = "Limit", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                @XmlSchemaType(name = "string")
                protected DataRateLimitType limit;
                // Reuses the enum from ArrayConfiguration, so the two must accept the same
                // strings.
                @XmlElement(name = "Array", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
                @XmlSchemaType(name = "string")
                protected ArrayConfigurationType array;
                // A missing DataRateMBPS element reads as 0.0, and the element is always written
                // on marshal.
                @XmlElement(name = "DataRateMBPS", namespace = "http://www.stfc.ac.uk/OTConfiguration")
                protected double dataRateMBPS;

                /**
                 * Gets the value of the limit property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link DataRateLimitType }
                 *     
                 */
                public DataRateLimitType getLimit() {
                    return limit;
                }

                /**
                 * Sets the value of the limit property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link DataRateLimitType }
                 *     
                 */
                public void setLimit(DataRateLimitType value) {
                    this.limit = value;
                }

                /**
                 * Gets the value of the array property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link ArrayConfigurationType }
                 *     
                 */
                public ArrayConfigurationType getArray() {
                    return array;
                }

                /**
                 * Sets the value of the array property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link ArrayConfigurationType }
                 *     
                 */
                public void setArray(ArrayConfigurationType value) {
                    this.array = value;
                }

                /**
                 * Gets the value of the dataRateMBPS property.
                 * 
                 */
                public double getDataRateMBPS() {
                    return dataRateMBPS;
                }

                /**
                 * Sets the value of the dataRateMBPS property.
                 * 
                 */
                public void setDataRateMBPS(double value) {
                    this.dataRateMBPS = value;
                }

            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "proposalType"
        })
        public static class ObservatoryProposalTypes {

            // Shares the ProposalType element name with StandardProposalTypes but is a separate
            // list. Adding to one does not affect the other.
            @XmlElement(name = "ProposalType", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<ProposalType> proposalType;

            /**
             * Gets the value of the proposalType property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the proposalType property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getProposalType().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ProposalType }
             * 
             * 
             */
            public List<ProposalType> getProposalType() {
                if (proposalType == null) {
                    proposalType = new ArrayList<ProposalType>();
                }
                return this.proposalType;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "scienceCategory"
        })
        public static class ScienceCategories {

            // Entries are kept in document order. index is not checked for uniqueness.
            @XmlElement(name = "ScienceCategory", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory> scienceCategory;

            /**
             * Gets the value of the scienceCategory property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the scienceCategory property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getScienceCategory().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory }
             * 
             * 
             */
            public List<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory> getScienceCategory() {
                if (scienceCategory == null) {
                    scienceCategory = new ArrayList<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory>();
                }
                return this.scienceCategory;
            }


            // name = "" together with no propOrder means this type has only attributes and no
            // child elements.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ScienceCategory {

                /**
                 * index and category are unqualified attributes with no namespace. index is a
                 * BigInteger so that any nonNegativeInteger fits without overflow. The binding
                 * does not reject negative values.
                 */
                @XmlAttribute(name = "index", required = true)
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger index;
                @XmlAttribute(name = "category", required = true)
                protected String category;

                /**
                 * Gets the value of the index property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getIndex() {
                    return index;
                }

                /**
                 * Sets the value of the index property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setIndex(BigInteger value) {
                    this.index = value;
                }

                /**
                 * Gets the value of the category property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getCategory() {
                    return category;
                }

                /**
                 * Sets the value of the category property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setCategory(String value) {
                    this.category = value;
                }

            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "scienceGroup"
        })
        public static class ScienceKeywords {

            // Keyword groups are kept in document order.
            @XmlElement(name = "ScienceGroup", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<ScienceKeywordGroup> scienceGroup;

            /**
             * Gets the value of the scienceGroup property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the scienceGroup property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getScienceGroup().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ScienceKeywordGroup }
             * 
             * 
             */
            public List<ScienceKeywordGroup> getScienceGroup() {
                if (scienceGroup == null) {
                    scienceGroup = new ArrayList<ScienceKeywordGroup>();
                }
                return this.scienceGroup;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "proposalType"
        })
        public static class StandardProposalTypes {

            // The element name is the same as in ObservatoryProposalTypes, but the list is
            // independent of it.
            @XmlElement(name = "ProposalType", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
            protected List<ProposalType> proposalType;

            /**
             * Gets the value of the proposalType property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the proposalType property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getProposalType().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ProposalType }
             * 
             * 
             */
            public List<ProposalType> getProposalType() {
                if (proposalType == null) {
                    proposalType = new ArrayList<ProposalType>();
                }
                return this.proposalType;
            }

        }

    }

}
