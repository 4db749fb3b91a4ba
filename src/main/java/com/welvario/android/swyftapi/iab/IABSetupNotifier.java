package com.welvario.android.swyftapi.iab;

/**
 * Told on the main thread when billing setup (store catalogue and owned purchases) has finished.
 */
public interface IABSetupNotifier {

    void successIAB();

    void failIAB();
}
