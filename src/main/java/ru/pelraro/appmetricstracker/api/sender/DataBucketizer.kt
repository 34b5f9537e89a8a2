package ru.pelraro.appmetricstracker.api.sender

/**
 * Splits metric data values into buckets and returns a bucket label.
 */
abstract class DataBucketizer<in T> {
    /**
     * Accepts metric data value and returns the label of its bucket.
     */
    abstract fun bucketize(value: T): String

    /**
     * Widens to Long so the bucket end cannot overflow Int near its maximum.
     */
    protected fun getIntResult(value: Int, step: Int, stepSuffix: String): String {
        return getResult(value.toLong(), step.toLong(), stepSuffix)
    }

    // Label has the form "<bucketStart>_<bucketEnd><stepSuffix>"
    protected fun getResult(value: Long, step: Long, stepSuffix: String = ""): String {
        // Remainder keeps the sign of value, so negatives round toward zero: 25 step 10 gives
        // "20_30", -5 gives "0_10".
        val base = value - value % step
        return "${base}_${base + step}$stepSuffix"
    }

    companion object

}
