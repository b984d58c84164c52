package com.valdedex.engage.advertiser;

/**
 * The SDK's parameters of the conversion ping, appended to the offer URL of R1_ENGAGE_OFFER_URL.
 * The format is not in the SDK's files: the offer URL is taken to carry its own query (the offer
 * it converts), and the SDK version follows as "sdk".
 */
final class R1Defines {

    static final String SERVER_URL_PARAMS = "&sdk=%s";
}
