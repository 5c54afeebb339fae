/*
 * Builds the user consent block sent with requests from the IAB TCF values that a consent tool
 * keeps in shared preferences. Each of the three values is read from preferences once per process
 * and then kept in static TcfConsentUtils fields, with a boolean in that class marking that the
 * read has happened, so later calls reuse the cached strings. The result is a CTUserInfo wrapping
 * an Ext whose fields Gson writes under the shown JSON keys.
 */
package io.carty.bidad.sdk.internal.network.api.bean;

import com.google.gson.annotations.SerializedName;

import io.carty.bidad.sdk.TcfConsentUtils;

import java.io.Serializable;

public class CTUserInfo implements Serializable {
    @SerializedName("ext")
    private Ext ext;

    public CTUserInfo() {
    }

    public static CTUserInfo newUserInfo() {
        CTUserInfo userInfo = new CTUserInfo();
        Ext ext = new Ext();

        String value;
        // The flag only records that the consent string has been loaded; once it is true the
        // preference is not read again by this method, so a later change in preferences is not
        // picked up in this process. A missing preference caches null.
        if (TcfConsentUtils.gdprApplies) {
            value = TcfConsentUtils.consentString;
        } else {
            TcfConsentUtils.consentString = value = TcfConsentUtils.getPreferenceString("IABTCF_TCString", null);
            TcfConsentUtils.gdprApplies = true;
        }
        ext.setConsent(value);

        // Same read-once pattern: the flag is set true after the first read, and the value read
        // from the purpose-consents key is kept in vendorConsents.
        if (TcfConsentUtils.purposeConsents) {
            value = TcfConsentUtils.vendorConsents;
        } else {
            TcfConsentUtils.vendorConsents = value = TcfConsentUtils.getPreferenceString("IABTCF_PurposeConsents", null);
            TcfConsentUtils.purposeConsents = true;
        }
        ext.setTcf_consent_purposes(value);

        // Same pattern again for the legitimate-interests key, whose value is cached in
        // publisherCountry.
        if (TcfConsentUtils.publisherRestrictions) {
            value = TcfConsentUtils.publisherCountry;
        } else {
            TcfConsentUtils.publisherCountry = value = TcfConsentUtils.getPreferenceString("IABTCF_PurposeLegitimateInterests", null);
            TcfConsentUtils.publisherRestrictions = true;
        }
        ext.setTcf_legitimate_interests_purposes(value);

        userInfo.setExt(ext);
        return userInfo;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(final Ext ext) {
        this.ext = ext;
    }

    /**
     * Holds the three consent strings; any of them is null when its preference was absent.
     */
    public static class Ext implements Serializable {
        @SerializedName("consent")
        private String consent;

        @SerializedName("tcf_consent_purposes")
        private String tcf_consent_purposes;

        @SerializedName("tcf_legitimate_interests_purposes")
        private String tcf_legitimate_interests_purposes;

        public Ext() {
        }

        public String getConsent() {
            return consent;
        }

        public String getTcf_consent_purposes() {
            return tcf_consent_purposes;
        }

        public String getTcf_legitimate_interests_purposes() {
            return tcf_legitimate_interests_purposes;
        }

        public void setConsent(final String consent) {
            this.consent = consent;
        }

        public void setTcf_consent_purposes(final String tcf_consent_purposes) {
            this.tcf_consent_purposes = tcf_consent_purposes;
        }

        public void setTcf_legitimate_interests_purposes(final String tcf_legitimate_interests_purposes) {
            this.tcf_legitimate_interests_purposes = tcf_legitimate_interests_purposes;
        }
    }
}
