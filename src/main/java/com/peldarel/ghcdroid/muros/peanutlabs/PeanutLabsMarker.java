/*
 * Declares an empty public interface that adds no methods or constants.
 */
package com.peldarel.ghcdroid.muros.peanutlabs;

public interface PeanutLabsMarker {
}
