// Stands for: nothing by itself - the one place where each area's stand-in endpoints are registered.
package com.selnovik.stubs

/** Every area's endpoints, registered on each new [StubServer]; an area adds one line under its comment. */
internal val AREAS: List<StubServer.() -> Unit> = listOf(
    StubServer::registerAccounts,
    // feature/auth

    // feature/profile
    StubServer::registerProfile,

    // feature/articles
    StubServer::registerArticles,

    // feature/courses
    StubServer::registerCourses,

    // feature/home
    StubServer::registerStudyDiary,
    StubServer::registerInterview,

    // feature/messages
    StubServer::registerChat,

    // student

)
