package com.prisalor.fuel

/** One block's duration, average power and normalized power. */
data class BlockPower(val minutes: Double, val avgPower: Double, val npPower: Double)
