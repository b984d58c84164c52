package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' Geofence and its Builder. Only the members called.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;

    int GEOFENCE_TRANSITION_EXIT = 2;

    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {

        private String mRequestId;

        private int mTransitionTypes;

        private float mRadius;

        private Long mExpiration;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        /** The stand-in knows no device position, so only the radius is checked. */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpiration = durationMillis;
            return this;
        }

        /** Like the real one, refuses a geofence without id, transitions, region or expiration. */
        public Geofence build() {
            if (mRequestId == null || mTransitionTypes == 0 || mRadius <= 0 || mExpiration == null) {
                throw new IllegalArgumentException("Request id, transitions, region and expiration must be set.");
            }
            final String requestId = mRequestId;
            return () -> requestId;
        }
    }
}
