package com.instamag.geocoder;

/**
 * Holder for the location geometry the application keeps in one shared instance
 * (PrivacyguardApplication.geometry). No code reads or fills it yet.
 */
public class Geometry {
}
