/*
 * Declares the closed set of translation keys as bare enum constants with no properties,
 * constructor or body, grouped by screen under section comments. Each constant's name is exactly
 * its identifier, and its ordinal is its position in declaration order, so values() and entries
 * list the keys top to bottom. Renaming a constant changes its name string, valueOf matches that
 * string case-sensitively, and inserting a constant anywhere shifts the ordinal of every constant
 * after it.
 */
package com.selnovik.core.auth.l10n

/**
 * Translation keys for the app's on-screen text.
 */
enum class L10nKey {
    // ── Bottom navigation tabs ───────────────────────────────────────────────
    tabHome, tabArticles, tabCourses, tabMessages, tabProfile,

    // ── Articles screen ──────────────────────────────────────────────────────
    technology, news, saved,
    /**
     * These bare words share one namespace with every other group, so screen-specific variants
     * further down carry prefixes such as searchArticles or chatSearchFriends; the compiler
     * rejects a second constant with the same name.
     */
    articles, search, sort,
    /**
     * newest, pathAZ and pathZA are separate constants from sortByNewest, sortPathForward and
     * sortPathBackward in the article fallbacks group, so editing one trio leaves the other
     * unaffected.
     */
    newest, pathAZ, pathZA,
    /**
     * Login prompts come as Title/Message pairs, but the pairing exists only in the names; nothing
     * in the enum ties one constant to its partner.
     */
    savedEmptyTitle, savedEmptyHint, loginSavedTitle, loginSavedMessage,
    noTechPosts, noTechPostsHint, noTechCategory, noTechCategoryHint,
    viewAll, noNews, noNewsHint,
    searchArticles, done, searchPrompt, noArticleMatch,

    // ── Courses screen ───────────────────────────────────────────────────────
    courses, explore, mine, all, free, paid, inProgress, completed,
    /**
     * Empty states follow the same convention with a Hint suffix, for example noCourses with
     * noCoursesHint.
     */
    noCourses, noCoursesHint, noCourseFilter, noCourseFilterHint,
    noCourseMatch, noCourseMatchHint, notEnrolled,
    noInProgress, noneCompleted, loginContinueTitle, loginContinueMessage,
    loginMineTitle, loginMineMessage, pendingTests, pendingTestsHint,
    /**
     * interview and interviewHint are distinct from interviewSetup and the interview-prefixed
     * error keys declared later.
     */
    certificates, certificatesHint, finalTest, refresh, interview, interviewHint,

    // ── Home screen ──────────────────────────────────────────────────────────
    loginHomeTitle, loginHomeMessage, latestPosts,
    continueLearning, percentDone, noActiveCourse, exploreCoursesHint, openCoursesTab, todo,
    seeMore, hello, finalTestItem,

    // ── Profile screen ───────────────────────────────────────────────────────
    profile, language, settings, languageHint,
    loginAccountTitle, loginAccountMessage, myCertificates,
    myBadges, studyDiary,
    /**
     * The stat-prefixed constants are separate from the bare courses and certificates keys
     * declared earlier.
     */
    logout, loggingOut, statCourses, statCertificates, statBadges, student,
    // Privacy + notification settings.
    privacy, showName, showEmail,
    /**
     * These entries continue the privacy group; the comment above showProgress starts a second
     * subset within the same section.
     */
    showPhone, showAvatar, showBirthday,
    // Which profile fields visitors may see.
    showProgress, showQuiz,
    showBadges, showCertificates,
    notifications, notifProgress, notifQuiz, notifPosts, notifDevice, notifMessages,
    saveSettings, saving, settingsSaved,

    // ── Article detail ───────────────────────────────────────────────────────
    comments, commentsCount, writeComment, loginToComment, reply, edit, delete, cancel,
    close, saveArticle, savedArticle, like, likeCount,
    // Bottom prev/next navigation.
    prevArticle, readNext,

    // ── Auth (Login / Signup) ────────────────────────────────────────────────
    welcome, loginSubtitle, emailOrUser, password, login, orWord, signUp,
    /**
     * closeAction is a distinct constant from close in the article detail group.
     */
    createAccount, closeAction,

    // ── Onboarding ───────────────────────────────────────────────────────────
    splashTagline, skip, next, start,
    /**
     * The page number exists only inside each identifier, not as a property; the enum holds no
     * page index, so the three onboarding pages map to six fixed constants.
     */
    onboard1Title, onboard1Body, onboard2Title, onboard2Body, onboard3Title, onboard3Body,

    // ── Chat ─────────────────────────────────────────────────────────────────
    messages, chats, classmates, invites, createGroup,
    loginChatTitle, loginChatMessage,
    emojiOften, emojiFace, emojiHand, emojiStudy,

    // ── Lesson / quiz player ─────────────────────────────────────────────────
    retry, back, stay, leave, submit, previous, nextStep, multiSelect,
    /**
     * The enum records no argument count for these keys, and nothing in their declarations says
     * whether they expect values.
     */
    questionN, questionOf, correctOf,
    explanation, readProgress, clearText,

    // ── Login screen ─────────────────────────────────────────────────────────
    forgotPassword, signingIn,
    // ── Two-factor OTP ───────────────────────────────────────────────────────
    twoFactor, twoFactorHint, otpCode, confirm, confirming,
    backToLogin,

    // ── Signup screen ────────────────────────────────────────────────────────
    signUpLead, lastName, firstName, username, email, phone,
    confirmPassword, passwordMismatch, referralOptional, accountCreated,

    // ── Reset-password screen ────────────────────────────────────────────────
    newPassword, resetPassword, passwordResetDone, passwordResetHint,
    /**
     * sendCode and confirmCode are separate from sendingCode, resendCode and sendCodeFailed in the
     * final group.
     */
    sendCode, confirmCode, otp6,

    // ── Chat: conversation actions, new-chat sheet, friends tab ──────────────
    markRead, add, noChats, noChatsHint, noResults,
    everyone, inviteSent, accept,
    addFriend, sendMessage, directMessage, noClassmates, profileInfo,
    noCourseShort, noInvites, agree, decline,
    groupName, pickFriends, friendNotFound, create,

    // ── Group chat ──────────────────────────────────────────────────────────
    noFriendsYet, members, addMembers,
    leaveGroup, disband, disbandGroup, transfer, transferOwner, removeFromGroup,
    /**
     * you, owner and the later roomOwner are three independent constants.
     */
    saveName, owner, you, memberCount, noMoreFriends,
    forward, noForwardTargets,

    // ── Profile screen extras (detail, diary, badges, certificates) ──────────
    info, noCompletedCourse, noCertificate,
    noBadge, certificateBanner, completedCourseLine,
    badgeHint, badgeEmptyHint, redeemPoints,
    redeemHint,
    progressLabel, receivedOn,
    redeemed, pointReward,

    // ── Course detail & player ───────────────────────────────────────────────
    detail, about, enrolled, courseContent,
    sectionCount, noDetailContent, lectureCount, preview, continueCourse,
    lectureList, contentTab, description, quiz, noLectureDescription, noQuiz,
    watching, locked, quizResult,
    retryQuiz, yourAnswer, correctAnswer, passThreshold,
    timeLeft,

    // ── Skill interview setup ────────────────────────────────────────────────
    interviewSetup, result,
    knowledge,
    subcategory, subcategoryHint,
    testFrame, currentTest,
    /**
     * topicsLimitHint is separate from maxTopicsHint and maxTopicsError in the sorted block below.
     */
    noKnowledgeYet, knowledgeOpenHint, topicsLimitHint,
    // Topic groups.
    topicGroupFoundation, topicGroupBackend, topicGroupArchitecture,
    /**
     * There are five topic group constants, from topicGroupFoundation to topicGroupDevops, and
     * their ordinals follow the order listed here.
     */
    topicGroupData, topicGroupDevops,
    level, difficulty, hideCorrect, startPractice,
    /**
     * lifetime here and planLifetime in the sorted block are separate constants.
     */
    startInterview, lifetime,
    // Interview history tab.
    noAttempts, noAttemptsHint, noSavedQuestions, noSavedQuestionsHint,

    // ── Shared button + body-copy words ──────────────────────────────────────
    backToHub, leaveQuizTitle, leaveQuizBody,
    editCommentOf, replyToName,
    deleteCommentTitle, referralCode, uploadingPhoto, studying,

    // ── Chat screen text and error fallbacks ─────────────────────────────────
    chatAddSticker, chatAttachment, chatCancelEdit, chatCancelReply, chatCertCode,
    chatCloseStickers, chatCopied, chatCopy, chatCopyCode,
    chatCoursesCompleted, chatCreateGroupFailed, chatDeleteMessageTitle, chatDisconnected,
    chatDownload, chatDraftLimit, chatEditFailed, chatEditMessage,
    chatEditWindow, chatEdited, chatEmptyGreeting, chatFile,
    chatFileLoadFailed, chatFileTooLarge, chatForwarded, chatFriendAccepted,
    chatFriendPendingReceived, chatFriendPendingSent, chatFriendsOnly, chatGeneralSupport,
    chatGroup, chatGroupPhotoUpdated, chatGroupRenamed, chatInviteMissing,
    chatJoinFailed, chatJoining, chatJumpToLatest, chatMarkedRead,
    chatMembersAdded, chatMessageDeleted, chatMuted, chatNameGroup,
    chatNameTyping, chatNeedAtLeastTwo, chatNewMessage, chatNewMessages,
    chatNoMessages, chatOffline, chatOlderMessages, chatOnline,
    chatOnlyOwnerMentionAll, chatOnlyOwnerPin, chatOpenExternally, chatOpenFailed,
    chatOwnerPinned, chatOwnerTransferred, chatPersonNotFound, chatPhoto,
    chatPhotoLoadFailed, chatPhotoTooLarge, chatPhotoUnreadable, chatPickedFileUnreadable,
    chatPin, chatPinAndLock, chatPinFailed, chatPinLockedNotice,
    chatPinned, chatPinnedFallback, chatReactFailed, chatRemoveMemberConfirm,
    chatRemoveMemberTitle, chatSearchClassmates, chatSearchCourses, chatSearchFriends,
    chatSearchInvites, chatSearchPrompt, chatSelectedCount, chatSendFailed,
    chatSending, chatSeveralTyping, chatSoundOff, chatSoundOn,
    chatTapToJoin, chatTransferOwnerConfirm, chatTyping, chatUnlike,
    chatUnmuted, chatUnpin, chatUnread, chatUnreadCount,
    chatVideo, chatVideoPlayFailed, chatVideoTooLarge, chatVideoUnreadable,
    chatViewInfo, chatViewMembers, chatViewOriginal, chatWatchVideo,
    /**
     * The chat prefix and the sorted order both end at chatWatchVideo. muteOff and muteOn are
     * separate from chatMuted and chatUnmuted.
     */
    muteOff, muteOn, today, yesterday,
    searchCourses, reviewCourse, noPendingTests,
    /**
     * These certificate keys are separate from certificates and certificatesHint in the Courses
     * group.
     */
    certificatesEarnedHint, cannotOpenCertificate, cannotShareCertificate, yourName,
    yourCourse, certificateEmptyHint, missingStudentId, certificateAwardedTo,
    certCode, viewPdf, share, courseOpenFailed,
    lessonOpenFailed, noVideo, invalidVideoLink, quizQuestionCount,
    lectureLocked, answerAllQuestions, courseCompletedTakeFinal, quizCorrect,
    quizWrong, fitFrame, zoomCrop, videoForbidden,
    videoPlaybackFailed, videoPlaybackFailedDetail,
    // Payment screen actions
    enrollFree, buyWithPrice, openingPayment, freeTrial, openingTrial, paymentRecorded, paymentPending,
    durationMinutes, durationHoursMinutes, durationSeconds,
    // Error / empty fallbacks
    courseDetailFailed, orderCreateFailed, paymentLinkFailed,
    playlistFailed, tutorialLoadFailed, noLectures,
    /**
     * attemptsExhaustedToday is separate from freeAttemptsExhausted in the sorted block that
     * follows.
     */
    annualExpired, annualExpiredOn, answerAllBeforeSubmit, attemptsExhaustedToday,
    // Progress, quiz attempts, plans and errors
    attemptsLeft, bestScore, byWeek, correct, creatingQuiz, dailyAttemptsLeft,
    /**
     * The weekday keys follow that alphabetical order, not the calendar: dayFri has a lower
     * ordinal than dayMon, so iterating entries does not give a Monday-to-Sunday sequence.
     */
    dayFri, dayMon, daySat, daySun, dayThu, dayTue, dayWed,
    diaryLoadFailed, diaryPartLectures, diaryPartStreak, diaryPartStudyTime, diaryPartWeekly,
    failedBanner, finalTestNoQuestions, finalTestOpenFailed, finalTestResultIncomplete,
    finalTestSubmitFailed, finalTestTimedOut,
    freeAndDailyAttemptsLeft, freeAttemptsExhausted, freeAttemptsLeft, history, incorrect,
    interviewCreateFailed, interviewLoadFailed, interviewNoQuestions, interviewPlanActivated,
    keepStreak, last7Days, latestAttempt, lecturesAndQuizzes, lecturesLoadFailed,
    lecturesPerSession, lecturesThisWeek, loadAllowanceFailed, loadCoursesFailed,
    loadFailed, loadFailedParts, loadHistoryFailed, loadPendingFailed, loadPostsFailed,
    loadStatsFailed, loadStreakFailed, loadStudyTimeFailed, loadTopicsFailed,
    maxTopicsError, maxTopicsHint, minutesCount, minutesPerSession, minutesThisWeek, minutesToday,
    noRecentLectures, noRecentLecturesHint, notPassed, notYet, onlyUnanswered, paidPlanOnly,
    passed, passedBanner, paymentLinkMissing, paymentNotRecorded,
    /**
     * The five plan constants run from planAnnual to planUnknown; planAnnual is independent of
     * renewAnnual and annualExpired.
     */
    planAnnual, planFree, planLifetime, planRequired, planUnknown, practiceTitle,
    renewAnnual, saveWrongCount, savedQuestions, savedWrongCount, scoreLine, secondsCount,
    streakDays, streakLoadFailed, streakRecord, studyStreak, submitting, thisWeek, timeUpAnswerAll,
    viewCertificate, weekOfYear, weeklyLoadFailed, wrongAlreadySaved,
    // Signup field errors
    passwordHint, creatingAccount,
    /**
     * enterFullName is separate from enterLastName and enterFirstName in the final group.
     */
    enterFullName, usernameRule, emailInvalid, phoneDigits, confirmCaptcha,
    otpMustBe6, resetStep, resetEmailHint, resetCodeSent,
    // Masked-input accessibility + loading copy
    hidePassword, showPassword, processing, continueGoogle, continueGitHub,
    // OAuth deep-link guards
    oauthUrlInvalid, oauthAccountExists, oauthFailed,
    // Profile screen
    profileLoadFailed, changePhoto, referralCopied, statsLoadFailed,
    /**
     * photoUnreadable and photoTooLarge are separate from chatPhotoUnreadable and
     * chatPhotoTooLarge.
     */
    photoUnreadable, photoTooLarge, photoUpdated,
    // Badge strings
    badgeUnlocked, badgeInProgress, badgeLocked, pointsReceived, badgeDetailTitle,
    // Chat screen errors
    profileUnreadable,
    // Article feature fallbacks
    articleLoadFailed, noCommentsYet, imageLoadFailed,
    adjacentArticles, sortByNewest, sortPathForward, sortPathBackward,
    otherCategory, articleUnreadable,
    // Auth feature fallbacks
    invalidApiUrl, serverUnreachable, missingResetCode, requestFailed,
    // Runtime-error texts.
    emptyResponse, noSession, sessionRefreshFailed, missingAuthTokens,
    // Further strings across the app.
    requestFailedStatus, sessionSaveFailed, newMessage, noAccountYet, haveAccount,
    /**
     * From requestFailedStatus to transferOwnerBody the entries follow no alphabetical order, so a
     * new key here has no sorted position to respect; placing it before waitingCheck still shifts
     * that constant's ordinal.
     */
    enterOtpTitle, setNewPasswordTitle, setNewPasswordHint, sendingCode,
    resendCode, changeEmail, resettingPassword, codeResent, resetSessionExpired,
    tooManyRequests, sendCodeFailed, invalidOtp, genericTryAgain, enterLastName,
    enterFirstName, enterUsername, enterEmail, enterPhone,
    enterPassword, enterCredentials, signupUnavailable, tooManySignups,
    usernameTaken, emailTaken, phoneTaken, invalidReferral, invalidOtpRequest,
    unknownError, invalidTwoFaSession, signedOutLocally, oauthSignIn,
    filters, filterHintCategories, filterHintSort, articleGroups, allGroups,
    resetFilters, applyFilters, collapse, expand, lectureBadge,
    authorLabel, publishedLabel, viewCountLabel, readFinished,
    readSome, notRead, noArticles, fileOpenFailed,
    pinnedInOlder, othersSeeDeleted, pinnedList, soundLabel,
    conversationOptions, changeGroupPhoto, noMembers, removedFromGroup,
    leaveGroupConfirm, leaveGroupBody, disbandConfirm, disbandBody,
    changePhotoAction, removePhoto, save, moreOptions,
    roomOwner, groupNotFound, videoUploadFailed, actionFailed,
    videoUnsupported, fileUnsupported, friendRequestsTitle, wantsToBefriend,
    searchPeoplePlaceholder, searchPeopleHint, clearComposer, onLabel,
    /**
     * onLabel and offLabel are separate from muteOn, muteOff, chatSoundOn and chatSoundOff.
     */
    offLabel, silentNotificationChannel, exitFullscreen, enterFullscreen,
    lessonFallback, lessonNumber, quizProgress, answerEnoughToSubmit, questionLabel,
    trialStarted, paymentUpdating, learnersCount, loginToStudy,
    pickAnswerFirst, playbackElsewhere, noFinalTests, noFinalTestsHint, takeFinalHint,
    pleaseLogin, takePractice, correctAnswers, wrongAnswers,
    answerHeading, unsaveQuestion, saveQuestion, theoretical,
    practical, systemType, scenarioType, freeAttemptsUsed,
    loginToDiary, continueShort, memberFallback,
    /**
     * composerWrite, composerEdit and sendAction are independent of chatEditMessage and
     * chatSending.
     */
    composerWrite, composerEdit, sendAction, practiceContinue,
    enterNewPassword, playlistLoadFailed, lectureVideoFailed, finalQuestionsFailed,
    finalResultFailed, commentRequired, quietMessages, savedLoginRequired,
    /**
     * transferOwnerBody matches transferOwner and chatTransferOwnerConfirm only by name; the enum
     * keeps all three independent.
     */
    transferOwnerBody,
    // feature/auth: sign-up button label while the captcha check has not finished
    waitingCheck,
}
