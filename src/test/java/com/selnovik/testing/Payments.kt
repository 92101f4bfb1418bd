package com.selnovik.testing

import com.selnovik.stubs.StubEnrollment
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.courses
import com.selnovik.stubs.enrollmentOf
import com.selnovik.stubs.interview
import com.selnovik.stubs.interviewPlan
import java.time.Instant
import java.time.temporal.ChronoUnit

// The stand-in payment pages always leave an order unpaid; only these test helpers mark one paid.

/** The payment gateway reports [orderCode] paid, which enrolls its buyer fully. */
fun StubServer.markOrderPaid(orderCode: String) = synchronized(this) {
    val order = courses.orders.first { it.code == orderCode }
    order.paid = true
    order.courseIds.forEach { courseId ->
        val existing = enrollmentOf(order.userId, courseId)
        if (existing != null) existing.status = "APPROVED"
        else courses.enrollments += StubEnrollment(newId(), order.userId, courseId, "APPROVED")
    }
}

/** The payment page reports [orderCode] paid, which gives its buyer the plan. */
fun StubServer.markInterviewOrderPaid(orderCode: String) = synchronized(this) {
    val order = interview.orders.first { it.code == orderCode }
    order.paid = true
    val plan = interviewPlan(order.userId)
    plan.plan = order.plan
    plan.expiresAt = if (order.plan == "annual") Instant.now().plus(365, ChronoUnit.DAYS) else null
}
