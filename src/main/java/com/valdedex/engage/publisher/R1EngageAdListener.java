package com.valdedex.engage.publisher;

/**
 * Common type of the banner, interstitial, offerwall and video listeners.
 */
public interface R1EngageAdListener {
}
