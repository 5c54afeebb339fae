/*
 * Contrasts two version comparers that agree on numeric parts, where 1.10 beats 1.9.
 * AllianceUtils.compareVersion pads the shorter side with zeros, so "1.2" equals "1.2.0", and it
 * ranks an empty version above "1.0". VersionComparator ranks the version with more segments
 * higher, ignores a trailing dot and orders non-numeric parts as text.
 */
package com.kwai.network.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The SDK's version comparisons: numeric parts, padding, and the empty side. */
public class VersionComparisonTest {
    @Test
    public void paddedComparisonTreatsMissingPartsAsZero() {
        assertEquals(1, AllianceUtils.compareVersion("1.10", "1.9"));
        assertEquals(-1, AllianceUtils.compareVersion("1.2.3", "1.2.21"));
        assertEquals(0, AllianceUtils.compareVersion("1.2", "1.2.0"));
        assertEquals(1, AllianceUtils.compareVersion("", "1.0"));
    }

    @Test
    public void segmentComparisonRanksTheLongerVersionHigher() {
        assertEquals(1, VersionComparator.INSTANCE.compareVersions("1.10", "1.9"));
        assertEquals(-1, VersionComparator.INSTANCE.compareVersions("1.2", "1.2.0"));
        assertEquals(0, VersionComparator.INSTANCE.compareVersions("1.2.", "1.2"));
        assertEquals(1, VersionComparator.INSTANCE.compareVersions("1.b", "1.a"));
    }
}
