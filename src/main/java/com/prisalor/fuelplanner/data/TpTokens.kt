/*
 * Token snapshot, where empty strings and 0 mean nothing stored.
 */
package com.prisalor.fuelplanner.data

data class TpTokens(
    val accessToken: String = "",
    val refreshToken: String = "",
    val expiresAtMs: Long = 0L,
) {
    val isConnected: Boolean get() = accessToken.isNotBlank()
    /**
     * Reports expiry skewMs early: expiresAtMs 100,000 counts as expired after 40,000.
     */
    fun isExpired(skewMs: Long = 60_000): Boolean =
        System.currentTimeMillis() > expiresAtMs - skewMs
}
