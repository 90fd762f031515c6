/*
 * Checks the policies that AlmaPolicies reads from the shipped configuration, how its lookups
 * answer unknown values, and that a system property overrides the cycle number.
 */
package alma.observatorycharacteristics.policies;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.valuetypes.Time;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlmaPoliciesTest {

    /**
     * The instance is shared, so each test clears Telescope and refreshes it to read the shipped
     * file, whatever an earlier test set.
     */
    @BeforeEach
    void loadShippedConfiguration() {
        System.clearProperty("Telescope");
        AlmaPolicies.refreshPolicies();
    }

    @Test
    void answersThePoliciesOfTheShippedConfiguration() {
        AlmaPolicies policies = AlmaPolicies.getInstance();

        assertEquals(150, policies.getMaxNumberPointings());
        assertEquals(70.0, policies.getMax12MDataRateMBPS());
        assertEquals(40.0, policies.getWarningDataRateMBPS());
        assertEquals(140.0, policies.getInstantaneous12mDataRateMBPS());
        assertEquals(40.0, policies.getInstantaneous7mDataRateMBPS());
        assertEquals(8.0, policies.getInstantaneousTPDataRateMBPS());
        assertEquals("2021.1", policies.getCycleNumber());
        // The nominal SB length is compared in seconds: 3000 s, which is 50 min.
        assertEquals(3000.0, policies.getNominalSbLength().getContentInUnits(Time.UNIT_S));
        assertArrayEquals(new String[] { "Regular", "Large Program", "Target of Opportunity", "VLBI" },
                policies.getKnownProposalTypes());
        assertEquals("L", policies.getCodeForProposalType("Large Program"));
        assertEquals("3", policies.getScienceCodeForCategory("ISM, Star Formation and Astrochemistry"));
        assertEquals("403", policies.getScienceKeywordCode("Disks around high-mass stars"));
    }

    @Test
    void lookupsOfUnknownValuesAndCycleOverride() {
        AlmaPolicies policies = AlmaPolicies.getInstance();

        // Proposal type lookups throw on an unknown type or code, while the observatory type, the
        // science category and its code answer with placeholders instead.
        assertThrows(IllegalArgumentException.class, () -> policies.getCodeForProposalType("Survey"));
        assertThrows(IllegalArgumentException.class, () -> policies.getProposalTypeForCode("X"));
        assertEquals("?", policies.getCodeForObservatoryType("Survey"));
        assertEquals("00", policies.getScienceCodeForCategory("Survey"));
        assertEquals("Illegal Category", policies.getScienceCategoryForCode("9"));

        // The override is trimmed, so " 2022.1 " answers 2022.1; clearing it in finally keeps it
        // from reaching other tests.
        System.setProperty("ot.cyclenumber", " 2022.1 ");
        try {
            assertEquals("2022.1", policies.getCycleNumber());
        } finally {
            System.clearProperty("ot.cyclenumber");
        }
    }
}
