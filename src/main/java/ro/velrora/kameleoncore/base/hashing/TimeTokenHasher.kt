package ro.velrora.kameleoncore.base.hashing

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Token builder using a UTC timestamp and a value from a SecureRandom source
 *
 */
object TimeTokenHasher {

    private val secureRandom = SecureRandom()

    @Throws(NoSuchAlgorithmException::class)
    /** Build the token
     *
     */
    private fun buildToken(): String {
        // Digest input is the UTC second plus a non-negative random integer below 2^128, written
        // in decimal.
        return md5(utcTimestamp() + BigInteger(128, secureRandom).toString())
    }

    @Throws(NoSuchAlgorithmException::class)
    /** Used for hashing the message
     *
     */
    private fun md5(s: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(s.toByteArray())
        // Signum 1 keeps the number non-negative, so the result is a decimal string of up to 39
        // digits with no sign and no leading zeros.
        return BigInteger(1, digest.digest()).toString()
    }

    /** Used for building the timestamp
     *
     */
    fun utcTimestamp(): String {
        // Second precision, so calls within the same second differ only by the random part.
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        return sdf.format(c.time)
    }

    /** Generates the final token
     *
     */
    fun getToken(): String {
        try {
            return buildToken()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // An empty string is returned only when MD5 is unavailable.
        return String()
    }
}
