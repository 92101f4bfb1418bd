package com.selnovik.feature.courses.model

import java.text.NumberFormat
import java.util.Locale

/**
 * Formats price fields into a label + free flag.
 *
 * Courses with `courseType == "FREE"`, no amount, or a non-positive amount
 * are treated as free.
 */
fun formatCoursePrice(
    totalPrice: Double?,
    price: Double?,
    currency: String?,
    courseType: String?,
    freeLabel: String = "Miễn phí",
): Pair<String, Boolean> {
    // totalPrice wins over price; price is used only when totalPrice is null.
    val amount = totalPrice ?: price
    val isFree = courseType == "FREE" || amount == null || amount <= 0.0
    if (isFree) return freeLabel to true

    // amount is non-null here because null already returned free; fractions are truncated, e.g.
    // 199000.9 VND gives 199.000đ.
    val label = when (currency?.uppercase()) {
        "VND" -> "${vndNumberFormat.format(amount!!.toLong())}đ"
        else -> "${amount!!.toLong()} ${currency ?: ""}".trim()
    }
    return label to false
}

/** "2h 15 phút" / "2h" / "8 phút" from a total-minutes value, or null when not positive. */
fun formatCourseDuration(minutes: Int): String? {
    // 135 minutes gives h=2, m=15, so "2h 15 phút".
    if (minutes <= 0) return null
    val h = minutes / 60
    val m = minutes % 60
    return when {
        h > 0 && m > 0 -> "${h}h ${m} phút"
        h > 0 -> "${h}h"
        else -> "${m} phút"
    }
}

private val vndNumberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale("vi", "VN"))
