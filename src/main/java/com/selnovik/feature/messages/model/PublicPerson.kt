package com.selnovik.feature.messages.model

/**
 * Public profile data of a member: name, avatar, courses, certificates and badges.
 */
data class PublicPerson(
    val username: String,
    val displayName: String,
    val avatarUrl: String?,
    val courses: List<PersonCourse>,
    val certificates: List<PersonCertificate>,
    val badges: List<PersonBadge>
)
