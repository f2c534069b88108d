/*
 * An immutable value pairing a code string with its expiry, in seconds.
 */
package com.prisalor.fuelplanner.trainingpeaks

data class PairCode(val code: String, val expiresInSec: Int)
