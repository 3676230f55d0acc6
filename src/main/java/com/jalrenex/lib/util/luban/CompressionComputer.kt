/*
 * A hook that Luban consults during compress to override its size mode and encoding parameters.
 */
package com.jalrenex.lib.util.luban

/**
 * Lets the caller steer a compression: [calcStrongMode] true holds the output to the size limit,
 * and [calcQualityAndSampleSize] may give {quality, sampleSize} for the computed ones (a value
 * out of range keeps the computed one).
 */
interface CompressionComputer {
    fun calcStrongMode(): Boolean

    /**
     * Luban passes its default quality and its computed sample size here.
     */
    fun calcQualityAndSampleSize(quality: Int, computeSizeValue: Int): IntArray
}
