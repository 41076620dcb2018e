package net.fenvaro.android.xmlparser.dialog;

/**
 * Receives the outcome of PrivacyUtils.checkPrivacyAgreement.
 */
public interface PrivacyAgreementListener {

    /**
     * agreed is true while the privacy agreement is still to be shown and given on the splash.
     */
    void onPrivacyAgreementChanged(boolean agreed);
}
