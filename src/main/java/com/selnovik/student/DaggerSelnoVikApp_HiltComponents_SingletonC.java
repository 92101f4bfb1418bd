/*
 * Builds the app's object graph as a tree of nested components: a root created through Builder, an
 * activity-retained child, per-activity, per-fragment, per-view and per-service children, and a
 * per-ViewModel child. The root stores one lazily filled, cached provider per shared object. Every
 * provider dispatches on an integer id to a switch case that constructs its object by asking other
 * providers for its arguments. Child components keep references to their parents and reach shared
 * objects through the root's fields, so one SessionStore, one OkHttpClient, one Retrofit and one
 * of each repository serve the whole graph. The root must be built with an
 * ApplicationContextModule before any child builder or injection method can be used.
 */
package com.selnovik.student;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;
import com.selnovik.core.auth.InstallCoordinator;
import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.data.FcmTokenClient;
import com.selnovik.core.auth.data.InstallStore;
import com.selnovik.core.auth.data.SessionStore;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideAppInstallApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideApplicationScopeFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideAuthApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideBadgeApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideCategoryApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideCertificateApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideChatApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideCommentApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideCourseApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideEnrollmentApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideFcmApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideFinalTestApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideInterviewPracticeApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideLectureApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideLikeApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideLoggingInterceptorFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideOkHttpClientFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideOrderApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvidePostApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideQuizApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideReadHistoryApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideRetrofitFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideStudyDiaryApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideUserApiFactory;
import com.selnovik.core.auth.di.AuthNetworkModule_ProvideUserSettingsApiFactory;
import com.selnovik.core.auth.network.BearerAuthInterceptor;
import com.selnovik.core.auth.network.TokenAuthenticator;
import com.selnovik.core.auth.network.TokenRefreshRunner;
import com.selnovik.core.auth.oauth.OAuthCallbackBus;
import com.selnovik.core.auth.payment.PaymentReturnBus;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.core.network.HttpErrorMapper;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.AppInstallApi;
import com.selnovik.core.network.api.AuthApi;
import com.selnovik.core.network.api.BadgeApi;
import com.selnovik.core.network.api.CategoryApi;
import com.selnovik.core.network.api.CertificateApi;
import com.selnovik.core.network.api.ChatApi;
import com.selnovik.core.network.api.CommentApi;
import com.selnovik.core.network.api.CourseApi;
import com.selnovik.core.network.api.EnrollmentApi;
import com.selnovik.core.network.api.FcmApi;
import com.selnovik.core.network.api.FinalTestApi;
import com.selnovik.core.network.api.InterviewPracticeApi;
import com.selnovik.core.network.api.LectureApi;
import com.selnovik.core.network.api.LikeApi;
import com.selnovik.core.network.api.OrderApi;
import com.selnovik.core.network.api.PostApi;
import com.selnovik.core.network.api.QuizApi;
import com.selnovik.core.network.api.ReadHistoryApi;
import com.selnovik.core.network.api.StudyDiaryApi;
import com.selnovik.core.network.api.UserApi;
import com.selnovik.core.network.api.UserSettingsApi;
import com.selnovik.core.network.di.NetworkModule_ProvideMoshiFactory;
import com.selnovik.feature.articles.ArticleReaderViewModel;
import com.selnovik.feature.articles.ArticleReaderViewModel_HiltModules;
import com.selnovik.feature.articles.ArticleSearchViewModel;
import com.selnovik.feature.articles.ArticleSearchViewModel_HiltModules;
import com.selnovik.feature.articles.ArticlesListViewModel;
import com.selnovik.feature.articles.ArticlesListViewModel_HiltModules;
import com.selnovik.feature.articles.data.ArticlesRepository;
import com.selnovik.feature.auth.AuthFlowViewModel;
import com.selnovik.feature.auth.AuthFlowViewModel_HiltModules;
import com.selnovik.feature.auth.ForgotPasswordViewModel;
import com.selnovik.feature.auth.ForgotPasswordViewModel_HiltModules;
import com.selnovik.feature.auth.LoginViewModel;
import com.selnovik.feature.auth.LoginViewModel_HiltModules;
import com.selnovik.feature.auth.SignUpViewModel;
import com.selnovik.feature.auth.SignUpViewModel_HiltModules;
import com.selnovik.feature.auth.TwoFaViewModel;
import com.selnovik.feature.auth.TwoFaViewModel_HiltModules;
import com.selnovik.feature.courses.CourseDetailViewModel;
import com.selnovik.feature.courses.CourseDetailViewModel_HiltModules;
import com.selnovik.feature.courses.CoursePlayerViewModel;
import com.selnovik.feature.courses.CoursePlayerViewModel_HiltModules;
import com.selnovik.feature.courses.ExploreCatalogViewModel;
import com.selnovik.feature.courses.ExploreCatalogViewModel_HiltModules;
import com.selnovik.feature.courses.FinalTestViewModel;
import com.selnovik.feature.courses.FinalTestViewModel_HiltModules;
import com.selnovik.feature.courses.MyCoursesViewModel;
import com.selnovik.feature.courses.MyCoursesViewModel_HiltModules;
import com.selnovik.feature.courses.PendingFinalTestsViewModel;
import com.selnovik.feature.courses.PendingFinalTestsViewModel_HiltModules;
import com.selnovik.feature.courses.data.CoursesRepository;
import com.selnovik.feature.courses.data.FinalTestRepository;
import com.selnovik.feature.courses.data.LearningRepository;
import com.selnovik.feature.courses.player.VideoEventTracker;
import com.selnovik.feature.courses.ui.CourseLoadErrorViewModel;
import com.selnovik.feature.courses.ui.CourseLoadErrorViewModel_HiltModules;
import com.selnovik.feature.home.HomeViewModel;
import com.selnovik.feature.home.HomeViewModel_HiltModules;
import com.selnovik.feature.home.StudyDiaryViewModel;
import com.selnovik.feature.home.StudyDiaryViewModel_HiltModules;
import com.selnovik.feature.home.data.HomeRepository;
import com.selnovik.feature.home.interview.InterviewPracticeViewModel;
import com.selnovik.feature.home.interview.InterviewPracticeViewModel_HiltModules;
import com.selnovik.feature.home.interview.InterviewRepository;
import com.selnovik.feature.messages.AddGroupMembersViewModel;
import com.selnovik.feature.messages.AddGroupMembersViewModel_HiltModules;
import com.selnovik.feature.messages.ChatBadgeViewModel;
import com.selnovik.feature.messages.ChatBadgeViewModel_HiltModules;
import com.selnovik.feature.messages.ChatThreadViewModel;
import com.selnovik.feature.messages.ChatThreadViewModel_HiltModules;
import com.selnovik.feature.messages.CreateGroupViewModel;
import com.selnovik.feature.messages.CreateGroupViewModel_HiltModules;
import com.selnovik.feature.messages.FriendRequestsViewModel;
import com.selnovik.feature.messages.FriendRequestsViewModel_HiltModules;
import com.selnovik.feature.messages.GroupMembersViewModel;
import com.selnovik.feature.messages.GroupMembersViewModel_HiltModules;
import com.selnovik.feature.messages.MessagesInboxViewModel;
import com.selnovik.feature.messages.MessagesInboxViewModel_HiltModules;
import com.selnovik.feature.messages.PeopleSearchViewModel;
import com.selnovik.feature.messages.PeopleSearchViewModel_HiltModules;
import com.selnovik.feature.messages.PersonProfileViewModel;
import com.selnovik.feature.messages.PersonProfileViewModel_HiltModules;
import com.selnovik.feature.messages.data.ChatAlertCenter;
import com.selnovik.feature.messages.data.ChatChime;
import com.selnovik.feature.messages.data.ChatPreferences;
import com.selnovik.feature.messages.data.ChatRealtime;
import com.selnovik.feature.messages.data.ChatRepository;
import com.selnovik.feature.profile.BadgesViewModel;
import com.selnovik.feature.profile.BadgesViewModel_HiltModules;
import com.selnovik.feature.profile.CertificatesViewModel;
import com.selnovik.feature.profile.CertificatesViewModel_HiltModules;
import com.selnovik.feature.profile.LanguageViewModel;
import com.selnovik.feature.profile.LanguageViewModel_HiltModules;
import com.selnovik.feature.profile.ProfileViewModel;
import com.selnovik.feature.profile.ProfileViewModel_HiltModules;
import com.selnovik.feature.profile.SettingsViewModel;
import com.selnovik.feature.profile.SettingsViewModel_HiltModules;
import com.selnovik.feature.profile.data.ProfileRepository;
import com.selnovik.student.data.OnboardingPreferences;
import com.selnovik.student.di.AppModule;
import com.selnovik.student.di.AppModule_ProvideBaseUrlFactory;
import com.selnovik.student.push.ChatFirebaseService;
import com.selnovik.student.push.ChatFirebaseService_MembersInjector;
import com.selnovik.student.push.ChatNotificationBus;
import com.selnovik.student.push.ChatNotificationHolder;
import com.selnovik.student.push.ChatNotificationHolder_HiltModules;
import com.selnovik.student.push.FcmCoordinator;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Holds only the static builder() entry point. The private constructor prevents instances, so all
 * state lives in the nested SingletonCImpl that the builder creates.
 */
public final class DaggerSelnoVikApp_HiltComponents_SingletonC {
  private DaggerSelnoVikApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call. Two separate builds produce two independent roots, each
   * with its own cached singletons, so one process should build the root once and keep it.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required input, the ApplicationContextModule. That module is the only source
   * of the application Context used by SessionStore, InstallStore, ContentLanguageStore,
   * FcmTokenClient, OnboardingPreferences, ChatChime, ChatPreferences and the ChatThread and
   * GroupMembers ViewModels.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on null, so a missing module fails at the call site
     * rather than inside build(). Calling this setter twice keeps the last module, and it returns
     * this for chaining.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule was never set. The SingletonCImpl
     * constructor it calls only installs providers, so no object of the graph is created until
     * something calls get() or an inject method.
     */
    public SelnoVikApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Root component. It owns one DoubleCheck-wrapped provider per graph-wide object, creates each
   * object on first use through SwitchingProvider, and passes its own reference to every child
   * builder so that children read these same fields.
   */
  private static final class SingletonCImpl extends SelnoVikApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference handed to each SwitchingProvider and child builder. It is the same object as
     * this, and the providers dereference it only when get() runs, which is after the constructor
     * has assigned every field.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Shared CoroutineScope from id 1. The same instance goes to FcmCoordinator, SessionStore,
     * ChatAlertCenter, VideoEventTracker and the ArticleReader and ChatThread ViewModels.
     */
    private Provider<CoroutineScope> provideApplicationScopeProvider;

    /**
     * Single SessionStore that BearerAuthInterceptor, TokenRefreshRunner and AuthRepository all
     * receive. Because they hold one instance, none of them works on a separate copy of session
     * state.
     */
    private Provider<SessionStore> sessionStoreProvider;

    /**
     * Single InstallStore that both BearerAuthInterceptor and InstallCoordinator receive.
     */
    private Provider<InstallStore> installStoreProvider;

    /**
     * Interceptor built from the shared SessionStore and InstallStore. Only the OkHttpClient case
     * takes it, so it applies to every call made through that client.
     */
    private Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider;

    private Provider<Moshi> provideMoshiProvider;

    private Provider<HttpErrorMapper> httpErrorMapperProvider;

    /**
     * One SafeApiCaller shared by TokenRefreshRunner, FcmTokenClient, InstallCoordinator and all
     * eight feature repositories. Building it first builds HttpErrorMapper and, through that,
     * Moshi.
     */
    private Provider<SafeApiCaller> safeApiCallerProvider;

    /**
     * Base URL string from AppModule, created once and given to Retrofit, TokenRefreshRunner,
     * AuthRepository and ChatRealtime, so all four see the same value.
     */
    private Provider<String> provideBaseUrlProvider;

    /**
     * One TokenRefreshRunner shared by TokenAuthenticator and AuthRepository. Its arguments are
     * SessionStore, SafeApiCaller, Moshi, the base URL and the debug flag, but not OkHttpClient or
     * Retrofit. Building the client therefore does not loop back into the client's own provider
     * through the authenticator.
     */
    private Provider<TokenRefreshRunner> tokenRefreshRunnerProvider;

    private Provider<TokenAuthenticator> tokenAuthenticatorProvider;

    private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

    /**
     * The one HTTP client. It is assembled from the bearer interceptor, the token authenticator
     * and the logging interceptor, and Retrofit and every API interface created from it use this
     * instance.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Single Retrofit instance. All 21 API providers below are built from it, so they share one
     * client, one Moshi and one base URL.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<AuthApi> provideAuthApiProvider;

    private Provider<FcmApi> provideFcmApiProvider;

    private Provider<FcmTokenClient> fcmTokenClientProvider;

    private Provider<FcmCoordinator> fcmCoordinatorProvider;

    /**
     * AuthRepository is the object shared most widely here. FcmCoordinator, ChatAlertCenter and 20
     * of the 34 ViewModel bindings receive this instance.
     */
    private Provider<AuthRepository> authRepositoryProvider;

    /**
     * One OAuthCallbackBus, shared by MainActivity, AppRootViewModel and LoginViewModel.
     */
    private Provider<OAuthCallbackBus> oAuthCallbackBusProvider;

    /**
     * One PaymentReturnBus, shared by MainActivity, CourseDetailViewModel and
     * InterviewPracticeViewModel.
     */
    private Provider<PaymentReturnBus> paymentReturnBusProvider;

    /**
     * One ChatNotificationBus, shared by MainActivity and ChatNotificationHolder.
     */
    private Provider<ChatNotificationBus> chatNotificationBusProvider;

    private Provider<ChatApi> provideChatApiProvider;

    /**
     * UserApi is used by both ChatRepository and ProfileRepository. DoubleCheck ensures they hold
     * the same interface object.
     */
    private Provider<UserApi> provideUserApiProvider;

    /**
     * ChatRepository is shared by ChatAlertCenter, ChatFirebaseService and nine ViewModel
     * bindings.
     */
    private Provider<ChatRepository> chatRepositoryProvider;

    private Provider<AppInstallApi> provideAppInstallApiProvider;

    private Provider<OnboardingPreferences> onboardingPreferencesProvider;

    /**
     * ContentLanguageStore is held by AuthRepository, all eight feature repositories and 30 of the
     * 34 ViewModel bindings, all through this single instance. The four ViewModels without it are
     * ChatBadge, ChatNotificationHolder, MyCourses and Profile.
     */
    private Provider<ContentLanguageStore> contentLanguageStoreProvider;

    /**
     * PostApi is shared by ArticlesRepository and HomeRepository.
     */
    private Provider<PostApi> providePostApiProvider;

    private Provider<CategoryApi> provideCategoryApiProvider;

    private Provider<ReadHistoryApi> provideReadHistoryApiProvider;

    private Provider<LikeApi> provideLikeApiProvider;

    private Provider<CommentApi> provideCommentApiProvider;

    private Provider<ArticlesRepository> articlesRepositoryProvider;

    private Provider<CertificateApi> provideCertificateApiProvider;

    private Provider<UserSettingsApi> provideUserSettingsApiProvider;

    /**
     * EnrollmentApi is shared by ProfileRepository, CoursesRepository and HomeRepository.
     */
    private Provider<EnrollmentApi> provideEnrollmentApiProvider;

    private Provider<BadgeApi> provideBadgeApiProvider;

    private Provider<ProfileRepository> profileRepositoryProvider;

    /**
     * ChatPreferences is read by ChatChime, MessagesInboxViewModel and ChatFirebaseService.
     */
    private Provider<ChatPreferences> chatPreferencesProvider;

    /**
     * ChatAlertCenter is taken by ChatBadgeViewModel and MessagesInboxViewModel. Creating it pulls
     * in ChatRealtime, ChatChime, ChatRepository, AuthRepository and the app scope.
     */
    private Provider<ChatAlertCenter> chatAlertCenterProvider;

    private Provider<ChatChime> chatChimeProvider;

    /**
     * CourseApi is shared by CoursesRepository, LearningRepository and HomeRepository.
     */
    private Provider<CourseApi> provideCourseApiProvider;

    private Provider<OrderApi> provideOrderApiProvider;

    private Provider<LectureApi> provideLectureApiProvider;

    private Provider<QuizApi> provideQuizApiProvider;

    private Provider<VideoEventTracker> videoEventTrackerProvider;

    private Provider<CoursesRepository> coursesRepositoryProvider;

    /**
     * LearningRepository is shared by CoursePlayerViewModel and VideoEventTracker.
     */
    private Provider<LearningRepository> learningRepositoryProvider;

    /**
     * FinalTestApi is shared by FinalTestRepository and HomeRepository.
     */
    private Provider<FinalTestApi> provideFinalTestApiProvider;

    private Provider<FinalTestRepository> finalTestRepositoryProvider;

    /**
     * ChatRealtime is shared by ChatAlertCenter and ChatThreadViewModel.
     */
    private Provider<ChatRealtime> chatRealtimeProvider;

    private Provider<InstallCoordinator> installCoordinatorProvider;

    private Provider<StudyDiaryApi> provideStudyDiaryApiProvider;

    private Provider<HomeRepository> homeRepositoryProvider;

    private Provider<InterviewPracticeApi> provideInterviewPracticeApiProvider;

    private Provider<InterviewRepository> interviewRepositoryProvider;

    /**
     * The constructor only stores the module and installs providers. All three initialize methods
     * must finish before any get(), because a SwitchingProvider reads sibling fields while
     * building, and a field that is still null then would throw NullPointerException. Splitting
     * the work into three methods does not change behavior; every field is set before the
     * constructor returns.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck.provider creates the instance on the first get() and returns the cached one
      // afterwards. No get() runs inside the initialize methods, so assignment order does not
      // matter: bearerAuthInterceptorProvider (id 6) needs sessionStoreProvider (id 7) only once
      // something asks for the interceptor.
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 1));
      this.sessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SessionStore>(singletonCImpl, 7));
      this.installStoreProvider = DoubleCheck.provider(new SwitchingProvider<InstallStore>(singletonCImpl, 8));
      this.bearerAuthInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<BearerAuthInterceptor>(singletonCImpl, 6));
      this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 13));
      this.httpErrorMapperProvider = DoubleCheck.provider(new SwitchingProvider<HttpErrorMapper>(singletonCImpl, 12));
      this.safeApiCallerProvider = DoubleCheck.provider(new SwitchingProvider<SafeApiCaller>(singletonCImpl, 11));
      this.provideBaseUrlProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 14));
      this.tokenRefreshRunnerProvider = DoubleCheck.provider(new SwitchingProvider<TokenRefreshRunner>(singletonCImpl, 10));
      this.tokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<TokenAuthenticator>(singletonCImpl, 9));
      this.provideLoggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(singletonCImpl, 15));
      // The client is assigned id 5 and Retrofit id 4. The ids index switch cases and are
      // unrelated to the order in which fields are assigned or objects are built.
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 4));
      this.provideAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 3));
      this.contentLanguageStoreProvider = DoubleCheck.provider(new SwitchingProvider<ContentLanguageStore>(singletonCImpl, 16));
      // Each id must match the case that builds the field's type, because get() casts without
      // checking. For example, pairing this AuthRepository field with id 14 would return the base
      // URL String. The failure would then surface as a ClassCastException wherever the caller
      // uses it as an AuthRepository.
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 2));
      this.provideFcmApiProvider = DoubleCheck.provider(new SwitchingProvider<FcmApi>(singletonCImpl, 18));
      this.fcmTokenClientProvider = DoubleCheck.provider(new SwitchingProvider<FcmTokenClient>(singletonCImpl, 17));
      // FcmCoordinator gets id 0 but is assigned near the end. It is fine here because it is only
      // wrapped, not built; the application's inject method is the first to build it.
      this.fcmCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<FcmCoordinator>(singletonCImpl, 0));
      this.oAuthCallbackBusProvider = DoubleCheck.provider(new SwitchingProvider<OAuthCallbackBus>(singletonCImpl, 19));
      this.paymentReturnBusProvider = DoubleCheck.provider(new SwitchingProvider<PaymentReturnBus>(singletonCImpl, 20));
      this.chatNotificationBusProvider = DoubleCheck.provider(new SwitchingProvider<ChatNotificationBus>(singletonCImpl, 21));
      this.provideChatApiProvider = DoubleCheck.provider(new SwitchingProvider<ChatApi>(singletonCImpl, 23));
      this.provideUserApiProvider = DoubleCheck.provider(new SwitchingProvider<UserApi>(singletonCImpl, 24));
      this.chatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatRepository>(singletonCImpl, 22));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      // The second batch covers ids 25 to 49. Among the shown code, InstallCoordinator (25) and
      // OnboardingPreferences (27) are read only by AppRootViewModel.
      this.provideAppInstallApiProvider = DoubleCheck.provider(new SwitchingProvider<AppInstallApi>(singletonCImpl, 26));
      this.installCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<InstallCoordinator>(singletonCImpl, 25));
      this.onboardingPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<OnboardingPreferences>(singletonCImpl, 27));
      this.providePostApiProvider = DoubleCheck.provider(new SwitchingProvider<PostApi>(singletonCImpl, 29));
      this.provideCategoryApiProvider = DoubleCheck.provider(new SwitchingProvider<CategoryApi>(singletonCImpl, 30));
      this.provideReadHistoryApiProvider = DoubleCheck.provider(new SwitchingProvider<ReadHistoryApi>(singletonCImpl, 31));
      this.provideLikeApiProvider = DoubleCheck.provider(new SwitchingProvider<LikeApi>(singletonCImpl, 32));
      this.provideCommentApiProvider = DoubleCheck.provider(new SwitchingProvider<CommentApi>(singletonCImpl, 33));
      this.articlesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ArticlesRepository>(singletonCImpl, 28));
      this.provideCertificateApiProvider = DoubleCheck.provider(new SwitchingProvider<CertificateApi>(singletonCImpl, 35));
      this.provideUserSettingsApiProvider = DoubleCheck.provider(new SwitchingProvider<UserSettingsApi>(singletonCImpl, 36));
      this.provideEnrollmentApiProvider = DoubleCheck.provider(new SwitchingProvider<EnrollmentApi>(singletonCImpl, 37));
      this.provideBadgeApiProvider = DoubleCheck.provider(new SwitchingProvider<BadgeApi>(singletonCImpl, 38));
      // ProfileRepository (34) reuses UserApi (24), which was assigned in the first batch. Lazy
      // wiring lets bindings in different batches depend on each other in either direction.
      this.profileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepository>(singletonCImpl, 34));
      this.chatRealtimeProvider = DoubleCheck.provider(new SwitchingProvider<ChatRealtime>(singletonCImpl, 40));
      this.chatPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<ChatPreferences>(singletonCImpl, 42));
      this.chatChimeProvider = DoubleCheck.provider(new SwitchingProvider<ChatChime>(singletonCImpl, 41));
      // ChatAlertCenter (39) is assigned after its dependencies ChatRealtime (40), ChatChime (41)
      // and ChatPreferences (42). As with every field here, the order only reflects wiring, since
      // nothing is constructed yet.
      this.chatAlertCenterProvider = DoubleCheck.provider(new SwitchingProvider<ChatAlertCenter>(singletonCImpl, 39));
      this.provideCourseApiProvider = DoubleCheck.provider(new SwitchingProvider<CourseApi>(singletonCImpl, 44));
      this.provideOrderApiProvider = DoubleCheck.provider(new SwitchingProvider<OrderApi>(singletonCImpl, 45));
      this.coursesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CoursesRepository>(singletonCImpl, 43));
      this.provideLectureApiProvider = DoubleCheck.provider(new SwitchingProvider<LectureApi>(singletonCImpl, 47));
      this.provideQuizApiProvider = DoubleCheck.provider(new SwitchingProvider<QuizApi>(singletonCImpl, 48));
      this.learningRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LearningRepository>(singletonCImpl, 46));
      this.videoEventTrackerProvider = DoubleCheck.provider(new SwitchingProvider<VideoEventTracker>(singletonCImpl, 49));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      // The last batch covers ids 50 to 55. Once it returns, all 56 provider fields are set, one
      // for each id from 0 to 55 that the switch in get() handles.
      this.provideFinalTestApiProvider = DoubleCheck.provider(new SwitchingProvider<FinalTestApi>(singletonCImpl, 51));
      this.finalTestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FinalTestRepository>(singletonCImpl, 50));
      this.provideStudyDiaryApiProvider = DoubleCheck.provider(new SwitchingProvider<StudyDiaryApi>(singletonCImpl, 53));
      this.homeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HomeRepository>(singletonCImpl, 52));
      this.provideInterviewPracticeApiProvider = DoubleCheck.provider(new SwitchingProvider<InterviewPracticeApi>(singletonCImpl, 55));
      this.interviewRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<InterviewRepository>(singletonCImpl, 54));
    }

    @Override
    public void injectSelnoVikApp(SelnoVikApp selnoVikApp) {
      injectSelnoVikApp2(selnoVikApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The fcmCoordinatorProvider.get() call builds FcmCoordinator at app injection time, and most
     * of the network stack with it. Id 0 needs the scope (1), AuthRepository (2) and
     * FcmTokenClient (17). AuthRepository pulls AuthApi (3), then Retrofit (4), then OkHttpClient
     * (5). The client's interceptor (6) builds SessionStore (7) and InstallStore (8), and its
     * authenticator (9) builds TokenRefreshRunner (10), SafeApiCaller (11), HttpErrorMapper (12)
     * and Moshi (13). Later requests for any of these ids return the cached objects.
     */
    private SelnoVikApp injectSelnoVikApp2(SelnoVikApp instance) {
      SelnoVikApp_MembersInjector.injectFcmCoordinator(instance, fcmCoordinatorProvider.get());
      return instance;
    }

    /**
     * One provider class serves all 56 root bindings. Each instance carries an id, and get()
     * builds a new object for that id on every call. Single-instance behavior comes only from the
     * DoubleCheck wrapper applied in the initialize methods.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Index into the switch in get(). Values 0 to 55 have cases, and any other value makes get()
       * throw AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Arguments are fetched through the root's provider fields, so the graph resolves
        // depth-first on first use. A dependency loop among these cases would re-enter a provider
        // whose object is still being built.
        switch (id) {
          case 0: // com.selnovik.student.push.FcmCoordinator
          // Needs the shared scope, AuthRepository and FcmTokenClient. The application and
          // ChatFirebaseService both receive this one instance.
          return (T) new FcmCoordinator(singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.fcmTokenClientProvider.get());

          case 1: // kotlinx.coroutines.CoroutineScope
          // Static module method with no inputs. DoubleCheck ensures only one scope is ever made
          // per root.
          return (T) AuthNetworkModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 2: // com.selnovik.core.auth.repository.AuthRepository
          // Besides AuthApi and SessionStore, this receives the same TokenRefreshRunner that
          // TokenAuthenticator holds, along with the base URL and ContentLanguageStore.
          return (T) new AuthRepository(singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.tokenRefreshRunnerProvider.get(), singletonCImpl.provideBaseUrlProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 3: // com.selnovik.core.network.api.AuthApi
          // AuthApi is created from the shared Retrofit. Asking for it first is what builds
          // Retrofit and the client on the path traced in the application inject method.
          return (T) AuthNetworkModule_ProvideAuthApiFactory.provideAuthApi(singletonCImpl.provideRetrofitProvider.get());

          case 4: // retrofit2.Retrofit
          // Combines the client, Moshi and base URL. Moshi and the base URL are the same cached
          // objects that HttpErrorMapper, TokenRefreshRunner and ChatRealtime receive.
          return (T) AuthNetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideBaseUrlProvider.get());

          case 5: // okhttp3.OkHttpClient
          // Both the interceptor and the authenticator are arguments, so they are built before the
          // client. The authenticator path creates TokenRefreshRunner, which therefore exists
          // before the client can send any request.
          return (T) AuthNetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.bearerAuthInterceptorProvider.get(), singletonCImpl.tokenAuthenticatorProvider.get(), singletonCImpl.provideLoggingInterceptorProvider.get());

          case 6: // com.selnovik.core.auth.network.BearerAuthInterceptor
          // Reads the shared SessionStore and InstallStore, the same instances that
          // AuthRepository, TokenRefreshRunner and InstallCoordinator hold.
          return (T) new BearerAuthInterceptor(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.installStoreProvider.get());

          case 7: // com.selnovik.core.auth.data.SessionStore
          // The application Context is taken from the module each time this case runs. Because the
          // result is cached, that happens once per root.
          return (T) new SessionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get());

          case 8: // com.selnovik.core.auth.data.InstallStore
          return (T) new InstallStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.selnovik.core.auth.network.TokenAuthenticator
          // Holds only the shared runner, so refresh work from this authenticator and from
          // AuthRepository goes through one object.
          return (T) new TokenAuthenticator(singletonCImpl.tokenRefreshRunnerProvider.get());

          case 10: // com.selnovik.core.auth.network.TokenRefreshRunner
          // provideIsDebug is called directly on AppModule.INSTANCE rather than through a cached
          // provider. This case runs once per root, so the runner reads the flag once.
          return (T) new TokenRefreshRunner(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideBaseUrlProvider.get(), AppModule.INSTANCE.provideIsDebug());

          case 11: // com.selnovik.core.network.SafeApiCaller
          // Depends only on HttpErrorMapper. The first request for any repository therefore also
          // creates the mapper and Moshi if nothing has yet.
          return (T) new SafeApiCaller(singletonCImpl.httpErrorMapperProvider.get());

          case 12: // com.selnovik.core.network.HttpErrorMapper
          // The error mapper uses the same Moshi instance as Retrofit, so error bodies and normal
          // responses are read with one configuration.
          return (T) new HttpErrorMapper(singletonCImpl.provideMoshiProvider.get());

          case 13: // com.squareup.moshi.Moshi
          return (T) NetworkModule_ProvideMoshiFactory.provideMoshi();

          case 14: // java.lang.String
          // Base URL from a static AppModule method, cached by DoubleCheck so every consumer gets
          // the same String.
          return (T) AppModule_ProvideBaseUrlFactory.provideBaseUrl();

          case 15: // okhttp3.logging.HttpLoggingInterceptor
          // Reads the same debug flag as TokenRefreshRunner, also once per root, when the logging
          // interceptor is first requested.
          return (T) AuthNetworkModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor(AppModule.INSTANCE.provideIsDebug());

          case 16: // com.selnovik.core.auth.data.ContentLanguageStore
          return (T) new ContentLanguageStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // com.selnovik.core.auth.data.FcmTokenClient
          // Needs the Context, FcmApi and SafeApiCaller. FcmApi comes from the shared Retrofit, so
          // token uploads use the same client and interceptors as every other API.
          return (T) new FcmTokenClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFcmApiProvider.get(), singletonCImpl.safeApiCallerProvider.get());

          case 18: // com.selnovik.core.network.api.FcmApi
          return (T) AuthNetworkModule_ProvideFcmApiFactory.provideFcmApi(singletonCImpl.provideRetrofitProvider.get());

          case 19: // com.selnovik.core.auth.oauth.OAuthCallbackBus
          // The three bus cases take no arguments. Because each is wrapped in DoubleCheck, it
          // exists once per root, which lets MainActivity and the ViewModels that take a bus hold
          // the same object.
          return (T) new OAuthCallbackBus();

          case 20: // com.selnovik.core.auth.payment.PaymentReturnBus
          return (T) new PaymentReturnBus();

          case 21: // com.selnovik.student.push.ChatNotificationBus
          return (T) new ChatNotificationBus();

          case 22: // com.selnovik.feature.messages.data.ChatRepository
          // Combines ChatApi and UserApi with SafeApiCaller and ContentLanguageStore. This single
          // instance serves nine ViewModel bindings, ChatAlertCenter and ChatFirebaseService.
          return (T) new ChatRepository(singletonCImpl.provideChatApiProvider.get(), singletonCImpl.provideUserApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 23: // com.selnovik.core.network.api.ChatApi
          // Each API case passes the shared Retrofit to its module factory. DoubleCheck caches the
          // result, so each factory runs once per root.
          return (T) AuthNetworkModule_ProvideChatApiFactory.provideChatApi(singletonCImpl.provideRetrofitProvider.get());

          case 24: // com.selnovik.core.network.api.UserApi
          return (T) AuthNetworkModule_ProvideUserApiFactory.provideUserApi(singletonCImpl.provideRetrofitProvider.get());

          case 25: // com.selnovik.core.auth.InstallCoordinator
          // Combines AppInstallApi with the InstallStore that BearerAuthInterceptor also reads.
          return (T) new InstallCoordinator(singletonCImpl.provideAppInstallApiProvider.get(), singletonCImpl.installStoreProvider.get(), singletonCImpl.safeApiCallerProvider.get());

          case 26: // com.selnovik.core.network.api.AppInstallApi
          return (T) AuthNetworkModule_ProvideAppInstallApiFactory.provideAppInstallApi(singletonCImpl.provideRetrofitProvider.get());

          case 27: // com.selnovik.student.data.OnboardingPreferences
          return (T) new OnboardingPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 28: // com.selnovik.feature.articles.data.ArticlesRepository
          // Takes five article-related APIs plus SafeApiCaller and ContentLanguageStore. Its
          // PostApi is also handed to HomeRepository in case 52.
          return (T) new ArticlesRepository(singletonCImpl.providePostApiProvider.get(), singletonCImpl.provideCategoryApiProvider.get(), singletonCImpl.provideReadHistoryApiProvider.get(), singletonCImpl.provideLikeApiProvider.get(), singletonCImpl.provideCommentApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 29: // com.selnovik.core.network.api.PostApi
          return (T) AuthNetworkModule_ProvidePostApiFactory.providePostApi(singletonCImpl.provideRetrofitProvider.get());

          case 30: // com.selnovik.core.network.api.CategoryApi
          return (T) AuthNetworkModule_ProvideCategoryApiFactory.provideCategoryApi(singletonCImpl.provideRetrofitProvider.get());

          case 31: // com.selnovik.core.network.api.ReadHistoryApi
          return (T) AuthNetworkModule_ProvideReadHistoryApiFactory.provideReadHistoryApi(singletonCImpl.provideRetrofitProvider.get());

          case 32: // com.selnovik.core.network.api.LikeApi
          return (T) AuthNetworkModule_ProvideLikeApiFactory.provideLikeApi(singletonCImpl.provideRetrofitProvider.get());

          case 33: // com.selnovik.core.network.api.CommentApi
          return (T) AuthNetworkModule_ProvideCommentApiFactory.provideCommentApi(singletonCImpl.provideRetrofitProvider.get());

          case 34: // com.selnovik.feature.profile.data.ProfileRepository
          // The UserApi and EnrollmentApi here are the same instances given to ChatRepository and
          // to CoursesRepository and HomeRepository.
          return (T) new ProfileRepository(singletonCImpl.provideUserApiProvider.get(), singletonCImpl.provideCertificateApiProvider.get(), singletonCImpl.provideUserSettingsApiProvider.get(), singletonCImpl.provideEnrollmentApiProvider.get(), singletonCImpl.provideBadgeApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 35: // com.selnovik.core.network.api.CertificateApi
          return (T) AuthNetworkModule_ProvideCertificateApiFactory.provideCertificateApi(singletonCImpl.provideRetrofitProvider.get());

          case 36: // com.selnovik.core.network.api.UserSettingsApi
          return (T) AuthNetworkModule_ProvideUserSettingsApiFactory.provideUserSettingsApi(singletonCImpl.provideRetrofitProvider.get());

          case 37: // com.selnovik.core.network.api.EnrollmentApi
          return (T) AuthNetworkModule_ProvideEnrollmentApiFactory.provideEnrollmentApi(singletonCImpl.provideRetrofitProvider.get());

          case 38: // com.selnovik.core.network.api.BadgeApi
          return (T) AuthNetworkModule_ProvideBadgeApiFactory.provideBadgeApi(singletonCImpl.provideRetrofitProvider.get());

          case 39: // com.selnovik.feature.messages.data.ChatAlertCenter
          // Building this creates ChatRealtime (40), ChatChime (41) and, through the chime,
          // ChatPreferences (42) if they do not yet exist. It also pulls in AuthRepository and
          // ChatRepository.
          return (T) new ChatAlertCenter(singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.chatRealtimeProvider.get(), singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.chatChimeProvider.get());

          case 40: // com.selnovik.feature.messages.data.ChatRealtime
          // Built from Moshi and the base URL only. It receives neither the shared OkHttpClient
          // nor Retrofit.
          return (T) new ChatRealtime(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideBaseUrlProvider.get());

          case 41: // com.selnovik.feature.messages.data.ChatChime
          // Needs the Context and ChatPreferences, the same preferences instance that
          // MessagesInboxViewModel and ChatFirebaseService read.
          return (T) new ChatChime(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.chatPreferencesProvider.get());

          case 42: // com.selnovik.feature.messages.data.ChatPreferences
          return (T) new ChatPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // com.selnovik.feature.courses.data.CoursesRepository
          // Shares EnrollmentApi with ProfileRepository and HomeRepository, and adds CourseApi and
          // OrderApi.
          return (T) new CoursesRepository(singletonCImpl.provideCourseApiProvider.get(), singletonCImpl.provideEnrollmentApiProvider.get(), singletonCImpl.provideOrderApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 44: // com.selnovik.core.network.api.CourseApi
          return (T) AuthNetworkModule_ProvideCourseApiFactory.provideCourseApi(singletonCImpl.provideRetrofitProvider.get());

          case 45: // com.selnovik.core.network.api.OrderApi
          return (T) AuthNetworkModule_ProvideOrderApiFactory.provideOrderApi(singletonCImpl.provideRetrofitProvider.get());

          case 46: // com.selnovik.feature.courses.data.LearningRepository
          // Shares CourseApi with CoursesRepository and HomeRepository, and adds LectureApi and
          // QuizApi.
          return (T) new LearningRepository(singletonCImpl.provideCourseApiProvider.get(), singletonCImpl.provideLectureApiProvider.get(), singletonCImpl.provideQuizApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 47: // com.selnovik.core.network.api.LectureApi
          return (T) AuthNetworkModule_ProvideLectureApiFactory.provideLectureApi(singletonCImpl.provideRetrofitProvider.get());

          case 48: // com.selnovik.core.network.api.QuizApi
          return (T) AuthNetworkModule_ProvideQuizApiFactory.provideQuizApi(singletonCImpl.provideRetrofitProvider.get());

          case 49: // com.selnovik.feature.courses.player.VideoEventTracker
          // Takes the singleton LearningRepository and app scope, so this tracker and
          // CoursePlayerViewModel work with one repository instance.
          return (T) new VideoEventTracker(singletonCImpl.learningRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 50: // com.selnovik.feature.courses.data.FinalTestRepository
          return (T) new FinalTestRepository(singletonCImpl.provideFinalTestApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 51: // com.selnovik.core.network.api.FinalTestApi
          return (T) AuthNetworkModule_ProvideFinalTestApiFactory.provideFinalTestApi(singletonCImpl.provideRetrofitProvider.get());

          case 52: // com.selnovik.feature.home.data.HomeRepository
          // Draws on five APIs. Four of them, EnrollmentApi, FinalTestApi, PostApi and CourseApi,
          // are the same objects other repositories hold; StudyDiaryApi is used only here.
          return (T) new HomeRepository(singletonCImpl.provideEnrollmentApiProvider.get(), singletonCImpl.provideStudyDiaryApiProvider.get(), singletonCImpl.provideFinalTestApiProvider.get(), singletonCImpl.providePostApiProvider.get(), singletonCImpl.provideCourseApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 53: // com.selnovik.core.network.api.StudyDiaryApi
          return (T) AuthNetworkModule_ProvideStudyDiaryApiFactory.provideStudyDiaryApi(singletonCImpl.provideRetrofitProvider.get());

          case 54: // com.selnovik.feature.home.interview.InterviewRepository
          // providePaymentsEnabled is read directly, once, when this singleton is built. The
          // ViewModel cases that take the flag read it on each construction instead.
          return (T) new InterviewRepository(singletonCImpl.provideInterviewPracticeApiProvider.get(), singletonCImpl.safeApiCallerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), AppModule.INSTANCE.providePaymentsEnabled());

          case 55: // com.selnovik.core.network.api.InterviewPracticeApi
          return (T) AuthNetworkModule_ProvideInterviewPracticeApiFactory.provideInterviewPracticeApi(singletonCImpl.provideRetrofitProvider.get());

          // Reached only by an id that no case covers. Every id assigned in the initialize methods
          // has a case above.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds the retained child. A SavedStateHandleHolder must be set, and checkNotNull rejects
   * null, before build(); otherwise build() throws IllegalStateException.
   */
  private static final class ActivityRetainedCBuilder implements SelnoVikApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Child of the root that Hilt keeps across configuration changes. It carries one cached
   * ActivityRetainedLifecycle and creates builders for activity components that share it.
   */
  private static final class ActivityRetainedCImpl extends SelnoVikApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapped in DoubleCheck, so every getActivityRetainedLifecycle call on this component
      // returns the same object. A different retained component gets its own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder carrying both the root and this retained component, so the
      // activity can reach objects from either level.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-dispatch pattern as the root's provider, with only one case: the retained lifecycle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 is a wiring error and throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires the Activity before build(). checkNotNull rejects null, and build() throws
   * IllegalStateException if it was never set.
   */
  private static final class ActivityCBuilder implements SelnoVikApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity child. It injects MainActivity's three bus fields from the root and supplies the
   * ViewModel key set and builder that the activity and its fragments use.
   */
  private static final class ActivityCImpl extends SelnoVikApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the ViewModel key map with a fresh ViewModelCBuilder bound to this activity's
      // retained component. Each call creates both anew, and fragments reuse this method.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Lists 34 ViewModel classes by fully qualified name. LazyClassKeyMap matches a requested
      // Class against these names, so building the map does not need the classes loaded. The same
      // 34 names appear in ViewModelCImpl.getHiltViewModelMap, which keeps the recognized set and
      // the buildable set in step.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(34).put(LazyClassKeyProvider.com_selnovik_feature_messages_AddGroupMembersViewModel, AddGroupMembersViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_student_AppRootViewModel, AppRootViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticleReaderViewModel, ArticleReaderViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticleSearchViewModel, ArticleSearchViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticlesListViewModel, ArticlesListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_auth_AuthFlowViewModel, AuthFlowViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_profile_BadgesViewModel, BadgesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_profile_CertificatesViewModel, CertificatesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_ChatBadgeViewModel, ChatBadgeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_student_push_ChatNotificationHolder, ChatNotificationHolder_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_ChatThreadViewModel, ChatThreadViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_CourseDetailViewModel, CourseDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_ui_CourseLoadErrorViewModel, CourseLoadErrorViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_CoursePlayerViewModel, CoursePlayerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_CreateGroupViewModel, CreateGroupViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_ExploreCatalogViewModel, ExploreCatalogViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_FinalTestViewModel, FinalTestViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_auth_ForgotPasswordViewModel, ForgotPasswordViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_FriendRequestsViewModel, FriendRequestsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_GroupMembersViewModel, GroupMembersViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_home_HomeViewModel, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_home_interview_InterviewPracticeViewModel, InterviewPracticeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_profile_LanguageViewModel, LanguageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_auth_LoginViewModel, LoginViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_MessagesInboxViewModel, MessagesInboxViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_MyCoursesViewModel, MyCoursesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_courses_PendingFinalTestsViewModel, PendingFinalTestsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_PeopleSearchViewModel, PeopleSearchViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_messages_PersonProfileViewModel, PersonProfileViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_profile_ProfileViewModel, ProfileViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_profile_SettingsViewModel, SettingsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_auth_SignUpViewModel, SignUpViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_home_StudyDiaryViewModel, StudyDiaryViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_selnovik_feature_auth_TwoFaViewModel, TwoFaViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder on each call. Nothing at this level caches ViewModel components.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component so fragment components can delegate ViewModel wiring back
      // to it.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the three buses from the root. The same OAuthCallbackBus goes to AppRootViewModel and
     * LoginViewModel, and the same PaymentReturnBus to CourseDetailViewModel and
     * InterviewPracticeViewModel.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectOauthCallbackBus(instance, singletonCImpl.oAuthCallbackBusProvider.get());
      MainActivity_MembersInjector.injectPaymentReturnBus(instance, singletonCImpl.paymentReturnBusProvider.get());
      MainActivity_MembersInjector.injectChatNotificationBus(instance, singletonCImpl.chatNotificationBusProvider.get());
      return instance;
    }

    /**
     * String keys for the key map, one per ViewModel binding, each equal to the class's fully
     * qualified name. Lookup compares names, so moving or renaming a class requires changing its
     * string here and in ViewModelCImpl's copy.
     */
    private static final class LazyClassKeyProvider {
      static String com_selnovik_feature_profile_CertificatesViewModel = "com.selnovik.feature.profile.CertificatesViewModel";

      static String com_selnovik_feature_courses_FinalTestViewModel = "com.selnovik.feature.courses.FinalTestViewModel";

      static String com_selnovik_feature_messages_FriendRequestsViewModel = "com.selnovik.feature.messages.FriendRequestsViewModel";

      static String com_selnovik_feature_profile_SettingsViewModel = "com.selnovik.feature.profile.SettingsViewModel";

      static String com_selnovik_feature_auth_SignUpViewModel = "com.selnovik.feature.auth.SignUpViewModel";

      static String com_selnovik_student_push_ChatNotificationHolder = "com.selnovik.student.push.ChatNotificationHolder";

      static String com_selnovik_feature_courses_PendingFinalTestsViewModel = "com.selnovik.feature.courses.PendingFinalTestsViewModel";

      static String com_selnovik_feature_profile_LanguageViewModel = "com.selnovik.feature.profile.LanguageViewModel";

      static String com_selnovik_feature_articles_ArticleReaderViewModel = "com.selnovik.feature.articles.ArticleReaderViewModel";

      static String com_selnovik_feature_courses_CourseDetailViewModel = "com.selnovik.feature.courses.CourseDetailViewModel";

      static String com_selnovik_feature_courses_ExploreCatalogViewModel = "com.selnovik.feature.courses.ExploreCatalogViewModel";

      static String com_selnovik_feature_courses_CoursePlayerViewModel = "com.selnovik.feature.courses.CoursePlayerViewModel";

      static String com_selnovik_feature_courses_MyCoursesViewModel = "com.selnovik.feature.courses.MyCoursesViewModel";

      static String com_selnovik_feature_auth_AuthFlowViewModel = "com.selnovik.feature.auth.AuthFlowViewModel";

      static String com_selnovik_feature_messages_ChatBadgeViewModel = "com.selnovik.feature.messages.ChatBadgeViewModel";

      static String com_selnovik_feature_messages_MessagesInboxViewModel = "com.selnovik.feature.messages.MessagesInboxViewModel";

      static String com_selnovik_feature_profile_ProfileViewModel = "com.selnovik.feature.profile.ProfileViewModel";

      static String com_selnovik_feature_messages_ChatThreadViewModel = "com.selnovik.feature.messages.ChatThreadViewModel";

      static String com_selnovik_feature_messages_CreateGroupViewModel = "com.selnovik.feature.messages.CreateGroupViewModel";

      static String com_selnovik_feature_home_interview_InterviewPracticeViewModel = "com.selnovik.feature.home.interview.InterviewPracticeViewModel";

      static String com_selnovik_feature_messages_PeopleSearchViewModel = "com.selnovik.feature.messages.PeopleSearchViewModel";

      static String com_selnovik_feature_messages_AddGroupMembersViewModel = "com.selnovik.feature.messages.AddGroupMembersViewModel";

      static String com_selnovik_feature_auth_LoginViewModel = "com.selnovik.feature.auth.LoginViewModel";

      static String com_selnovik_feature_messages_PersonProfileViewModel = "com.selnovik.feature.messages.PersonProfileViewModel";

      static String com_selnovik_feature_courses_ui_CourseLoadErrorViewModel = "com.selnovik.feature.courses.ui.CourseLoadErrorViewModel";

      static String com_selnovik_feature_articles_ArticleSearchViewModel = "com.selnovik.feature.articles.ArticleSearchViewModel";

      static String com_selnovik_feature_messages_GroupMembersViewModel = "com.selnovik.feature.messages.GroupMembersViewModel";

      static String com_selnovik_feature_profile_BadgesViewModel = "com.selnovik.feature.profile.BadgesViewModel";

      static String com_selnovik_student_AppRootViewModel = "com.selnovik.student.AppRootViewModel";

      static String com_selnovik_feature_articles_ArticlesListViewModel = "com.selnovik.feature.articles.ArticlesListViewModel";

      static String com_selnovik_feature_home_HomeViewModel = "com.selnovik.feature.home.HomeViewModel";

      static String com_selnovik_feature_auth_TwoFaViewModel = "com.selnovik.feature.auth.TwoFaViewModel";

      static String com_selnovik_feature_home_StudyDiaryViewModel = "com.selnovik.feature.home.StudyDiaryViewModel";

      static String com_selnovik_feature_auth_ForgotPasswordViewModel = "com.selnovik.feature.auth.ForgotPasswordViewModel";

      ArticleReaderViewModel com_selnovik_feature_articles_ArticleReaderViewModel2;

      ArticleSearchViewModel com_selnovik_feature_articles_ArticleSearchViewModel2;

      ArticlesListViewModel com_selnovik_feature_articles_ArticlesListViewModel2;

      AuthFlowViewModel com_selnovik_feature_auth_AuthFlowViewModel2;

      ForgotPasswordViewModel com_selnovik_feature_auth_ForgotPasswordViewModel2;

      LoginViewModel com_selnovik_feature_auth_LoginViewModel2;

      SignUpViewModel com_selnovik_feature_auth_SignUpViewModel2;

      TwoFaViewModel com_selnovik_feature_auth_TwoFaViewModel2;

      CourseDetailViewModel com_selnovik_feature_courses_CourseDetailViewModel2;

      CoursePlayerViewModel com_selnovik_feature_courses_CoursePlayerViewModel2;

      ExploreCatalogViewModel com_selnovik_feature_courses_ExploreCatalogViewModel2;

      FinalTestViewModel com_selnovik_feature_courses_FinalTestViewModel2;

      MyCoursesViewModel com_selnovik_feature_courses_MyCoursesViewModel2;

      PendingFinalTestsViewModel com_selnovik_feature_courses_PendingFinalTestsViewModel2;

      CourseLoadErrorViewModel com_selnovik_feature_courses_ui_CourseLoadErrorViewModel2;

      HomeViewModel com_selnovik_feature_home_HomeViewModel2;

      StudyDiaryViewModel com_selnovik_feature_home_StudyDiaryViewModel2;

      InterviewPracticeViewModel com_selnovik_feature_home_interview_InterviewPracticeViewModel2;

      AddGroupMembersViewModel com_selnovik_feature_messages_AddGroupMembersViewModel2;

      ChatBadgeViewModel com_selnovik_feature_messages_ChatBadgeViewModel2;

      ChatThreadViewModel com_selnovik_feature_messages_ChatThreadViewModel2;

      CreateGroupViewModel com_selnovik_feature_messages_CreateGroupViewModel2;

      FriendRequestsViewModel com_selnovik_feature_messages_FriendRequestsViewModel2;

      GroupMembersViewModel com_selnovik_feature_messages_GroupMembersViewModel2;

      MessagesInboxViewModel com_selnovik_feature_messages_MessagesInboxViewModel2;

      PeopleSearchViewModel com_selnovik_feature_messages_PeopleSearchViewModel2;

      PersonProfileViewModel com_selnovik_feature_messages_PersonProfileViewModel2;

      BadgesViewModel com_selnovik_feature_profile_BadgesViewModel2;

      CertificatesViewModel com_selnovik_feature_profile_CertificatesViewModel2;

      LanguageViewModel com_selnovik_feature_profile_LanguageViewModel2;

      ProfileViewModel com_selnovik_feature_profile_ProfileViewModel2;

      SettingsViewModel com_selnovik_feature_profile_SettingsViewModel2;

      AppRootViewModel com_selnovik_student_AppRootViewModel2;

      ChatNotificationHolder com_selnovik_student_push_ChatNotificationHolder2;
    }
  }

  /**
   * Requires a View before build(). The view is checked for null but is not passed on beyond the
   * constructor of ViewCImpl.
   */
  private static final class ViewCBuilder implements SelnoVikApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Per-view child that holds only its parent references and adds no bindings or inject methods of
   * its own.
   */
  private static final class ViewCImpl extends SelnoVikApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Requires a Fragment before build(). checkNotNull rejects null, and build() throws
   * IllegalStateException if it was never set.
   */
  private static final class FragmentCBuilder implements SelnoVikApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for a view nested in a fragment. It carries all four ancestors, including the fragment
   * component, and requires a non-null View.
   */
  private static final class ViewWithFragmentCBuilder implements SelnoVikApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Per-fragment child. Its only service is forwarding ViewModel wiring to the activity and
   * creating builders for views inside the fragment.
   */
  private static final class FragmentCImpl extends SelnoVikApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment's ViewModels are built from the same key set and
      // under the same retained component as the activity's.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component along with its ancestors so a view inside the fragment can
      // reach every level.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Needs both a SavedStateHandle and a ViewModelLifecycle. Each setter rejects null, and build()
   * throws IllegalStateException if either was not set.
   */
  private static final class ViewModelCBuilder implements SelnoVikApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Per-ViewModel child built from ViewModelCBuilder. Its providers are plain SwitchingProviders
   * without DoubleCheck, so each get() builds a new ViewModel, while the singleton dependencies
   * still come from the root.
   */
  private static final class ViewModelCImpl extends SelnoVikApp_HiltComponents.ViewModelC {
    /**
     * The handle given to the builder. Every ViewModel from this component that takes a handle
     * receives this one: AddGroupMembers, ArticleReader, ChatThread, CourseDetail, CoursePlayer,
     * FinalTest, GroupMembers and PersonProfile.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AddGroupMembersViewModel> addGroupMembersViewModelProvider;

    private Provider<AppRootViewModel> appRootViewModelProvider;

    private Provider<ArticleReaderViewModel> articleReaderViewModelProvider;

    private Provider<ArticleSearchViewModel> articleSearchViewModelProvider;

    private Provider<ArticlesListViewModel> articlesListViewModelProvider;

    private Provider<AuthFlowViewModel> authFlowViewModelProvider;

    private Provider<BadgesViewModel> badgesViewModelProvider;

    private Provider<CertificatesViewModel> certificatesViewModelProvider;

    private Provider<ChatBadgeViewModel> chatBadgeViewModelProvider;

    private Provider<ChatNotificationHolder> chatNotificationHolderProvider;

    private Provider<ChatThreadViewModel> chatThreadViewModelProvider;

    private Provider<CourseDetailViewModel> courseDetailViewModelProvider;

    private Provider<CourseLoadErrorViewModel> courseLoadErrorViewModelProvider;

    private Provider<CoursePlayerViewModel> coursePlayerViewModelProvider;

    private Provider<CreateGroupViewModel> createGroupViewModelProvider;

    private Provider<ExploreCatalogViewModel> exploreCatalogViewModelProvider;

    private Provider<FinalTestViewModel> finalTestViewModelProvider;

    private Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

    private Provider<FriendRequestsViewModel> friendRequestsViewModelProvider;

    private Provider<GroupMembersViewModel> groupMembersViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<InterviewPracticeViewModel> interviewPracticeViewModelProvider;

    private Provider<LanguageViewModel> languageViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MessagesInboxViewModel> messagesInboxViewModelProvider;

    private Provider<MyCoursesViewModel> myCoursesViewModelProvider;

    private Provider<PendingFinalTestsViewModel> pendingFinalTestsViewModelProvider;

    private Provider<PeopleSearchViewModel> peopleSearchViewModelProvider;

    private Provider<PersonProfileViewModel> personProfileViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SignUpViewModel> signUpViewModelProvider;

    private Provider<StudyDiaryViewModel> studyDiaryViewModelProvider;

    private Provider<TwoFaViewModel> twoFaViewModelProvider;

    /**
     * Stores the parents and the handle, then installs providers. No ViewModel is constructed
     * until a provider's get() runs.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 24 here and 25 to 33 in initialize2 match the cases of SwitchingProvider.get one
      // to one. Unlike the root, these are not wrapped in DoubleCheck.
      this.addGroupMembersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.appRootViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.articleReaderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.articleSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.articlesListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.authFlowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.badgesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.certificatesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.chatBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.chatNotificationHolderProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.chatThreadViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.courseDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.courseLoadErrorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.coursePlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.createGroupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.exploreCatalogViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.finalTestViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.forgotPasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.friendRequestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.groupMembersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.interviewPracticeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.languageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.messagesInboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The remaining nine ids, 25 to 33. Together with the first batch, all 34 provider fields
      // are set before any map lookup can reach them.
      this.myCoursesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.pendingFinalTestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.peopleSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.personProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.signUpViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.studyDiaryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.twoFaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps the same 34 class names to the providers above. The raw Provider cast lets each typed
      // provider serve as a javax.inject.Provider of ViewModel. Because the providers are
      // unwrapped, each get through this map constructs a new ViewModel.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(34).put(LazyClassKeyProvider.com_selnovik_feature_messages_AddGroupMembersViewModel, ((Provider) addGroupMembersViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_student_AppRootViewModel, ((Provider) appRootViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticleReaderViewModel, ((Provider) articleReaderViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticleSearchViewModel, ((Provider) articleSearchViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_articles_ArticlesListViewModel, ((Provider) articlesListViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_auth_AuthFlowViewModel, ((Provider) authFlowViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_profile_BadgesViewModel, ((Provider) badgesViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_profile_CertificatesViewModel, ((Provider) certificatesViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_ChatBadgeViewModel, ((Provider) chatBadgeViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_student_push_ChatNotificationHolder, ((Provider) chatNotificationHolderProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_ChatThreadViewModel, ((Provider) chatThreadViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_CourseDetailViewModel, ((Provider) courseDetailViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_ui_CourseLoadErrorViewModel, ((Provider) courseLoadErrorViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_CoursePlayerViewModel, ((Provider) coursePlayerViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_CreateGroupViewModel, ((Provider) createGroupViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_ExploreCatalogViewModel, ((Provider) exploreCatalogViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_FinalTestViewModel, ((Provider) finalTestViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_auth_ForgotPasswordViewModel, ((Provider) forgotPasswordViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_FriendRequestsViewModel, ((Provider) friendRequestsViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_GroupMembersViewModel, ((Provider) groupMembersViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_home_HomeViewModel, ((Provider) homeViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_home_interview_InterviewPracticeViewModel, ((Provider) interviewPracticeViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_profile_LanguageViewModel, ((Provider) languageViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_auth_LoginViewModel, ((Provider) loginViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_MessagesInboxViewModel, ((Provider) messagesInboxViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_MyCoursesViewModel, ((Provider) myCoursesViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_courses_PendingFinalTestsViewModel, ((Provider) pendingFinalTestsViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_PeopleSearchViewModel, ((Provider) peopleSearchViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_messages_PersonProfileViewModel, ((Provider) personProfileViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_profile_ProfileViewModel, ((Provider) profileViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_profile_SettingsViewModel, ((Provider) settingsViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_auth_SignUpViewModel, ((Provider) signUpViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_home_StudyDiaryViewModel, ((Provider) studyDiaryViewModelProvider)).put(LazyClassKeyProvider.com_selnovik_feature_auth_TwoFaViewModel, ((Provider) twoFaViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty, so none of the 34 ViewModels here is built through an assisted factory.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Second copy of the name constants, in a different field order. Only the string values decide
     * matching, and each must equal the string under the same field name in ActivityCImpl's copy
     * for a ViewModel to be both recognized and constructed.
     */
    private static final class LazyClassKeyProvider {
      static String com_selnovik_feature_messages_PeopleSearchViewModel = "com.selnovik.feature.messages.PeopleSearchViewModel";

      static String com_selnovik_feature_auth_TwoFaViewModel = "com.selnovik.feature.auth.TwoFaViewModel";

      static String com_selnovik_feature_courses_MyCoursesViewModel = "com.selnovik.feature.courses.MyCoursesViewModel";

      static String com_selnovik_feature_messages_PersonProfileViewModel = "com.selnovik.feature.messages.PersonProfileViewModel";

      static String com_selnovik_feature_articles_ArticleReaderViewModel = "com.selnovik.feature.articles.ArticleReaderViewModel";

      static String com_selnovik_feature_messages_ChatBadgeViewModel = "com.selnovik.feature.messages.ChatBadgeViewModel";

      static String com_selnovik_feature_courses_ui_CourseLoadErrorViewModel = "com.selnovik.feature.courses.ui.CourseLoadErrorViewModel";

      static String com_selnovik_feature_courses_CoursePlayerViewModel = "com.selnovik.feature.courses.CoursePlayerViewModel";

      static String com_selnovik_feature_articles_ArticleSearchViewModel = "com.selnovik.feature.articles.ArticleSearchViewModel";

      static String com_selnovik_feature_courses_ExploreCatalogViewModel = "com.selnovik.feature.courses.ExploreCatalogViewModel";

      static String com_selnovik_feature_articles_ArticlesListViewModel = "com.selnovik.feature.articles.ArticlesListViewModel";

      static String com_selnovik_feature_auth_AuthFlowViewModel = "com.selnovik.feature.auth.AuthFlowViewModel";

      static String com_selnovik_feature_messages_GroupMembersViewModel = "com.selnovik.feature.messages.GroupMembersViewModel";

      static String com_selnovik_feature_courses_PendingFinalTestsViewModel = "com.selnovik.feature.courses.PendingFinalTestsViewModel";

      static String com_selnovik_student_push_ChatNotificationHolder = "com.selnovik.student.push.ChatNotificationHolder";

      static String com_selnovik_feature_profile_ProfileViewModel = "com.selnovik.feature.profile.ProfileViewModel";

      static String com_selnovik_feature_messages_AddGroupMembersViewModel = "com.selnovik.feature.messages.AddGroupMembersViewModel";

      static String com_selnovik_feature_home_StudyDiaryViewModel = "com.selnovik.feature.home.StudyDiaryViewModel";

      static String com_selnovik_feature_profile_CertificatesViewModel = "com.selnovik.feature.profile.CertificatesViewModel";

      static String com_selnovik_feature_auth_SignUpViewModel = "com.selnovik.feature.auth.SignUpViewModel";

      static String com_selnovik_feature_profile_LanguageViewModel = "com.selnovik.feature.profile.LanguageViewModel";

      static String com_selnovik_feature_messages_ChatThreadViewModel = "com.selnovik.feature.messages.ChatThreadViewModel";

      static String com_selnovik_feature_messages_FriendRequestsViewModel = "com.selnovik.feature.messages.FriendRequestsViewModel";

      static String com_selnovik_feature_messages_CreateGroupViewModel = "com.selnovik.feature.messages.CreateGroupViewModel";

      static String com_selnovik_feature_courses_CourseDetailViewModel = "com.selnovik.feature.courses.CourseDetailViewModel";

      static String com_selnovik_feature_home_interview_InterviewPracticeViewModel = "com.selnovik.feature.home.interview.InterviewPracticeViewModel";

      static String com_selnovik_feature_messages_MessagesInboxViewModel = "com.selnovik.feature.messages.MessagesInboxViewModel";

      static String com_selnovik_feature_profile_SettingsViewModel = "com.selnovik.feature.profile.SettingsViewModel";

      static String com_selnovik_feature_profile_BadgesViewModel = "com.selnovik.feature.profile.BadgesViewModel";

      static String com_selnovik_feature_courses_FinalTestViewModel = "com.selnovik.feature.courses.FinalTestViewModel";

      static String com_selnovik_feature_auth_ForgotPasswordViewModel = "com.selnovik.feature.auth.ForgotPasswordViewModel";

      static String com_selnovik_student_AppRootViewModel = "com.selnovik.student.AppRootViewModel";

      static String com_selnovik_feature_home_HomeViewModel = "com.selnovik.feature.home.HomeViewModel";

      static String com_selnovik_feature_auth_LoginViewModel = "com.selnovik.feature.auth.LoginViewModel";

      PeopleSearchViewModel com_selnovik_feature_messages_PeopleSearchViewModel2;

      TwoFaViewModel com_selnovik_feature_auth_TwoFaViewModel2;

      MyCoursesViewModel com_selnovik_feature_courses_MyCoursesViewModel2;

      PersonProfileViewModel com_selnovik_feature_messages_PersonProfileViewModel2;

      ArticleReaderViewModel com_selnovik_feature_articles_ArticleReaderViewModel2;

      ChatBadgeViewModel com_selnovik_feature_messages_ChatBadgeViewModel2;

      CourseLoadErrorViewModel com_selnovik_feature_courses_ui_CourseLoadErrorViewModel2;

      CoursePlayerViewModel com_selnovik_feature_courses_CoursePlayerViewModel2;

      ArticleSearchViewModel com_selnovik_feature_articles_ArticleSearchViewModel2;

      ExploreCatalogViewModel com_selnovik_feature_courses_ExploreCatalogViewModel2;

      ArticlesListViewModel com_selnovik_feature_articles_ArticlesListViewModel2;

      AuthFlowViewModel com_selnovik_feature_auth_AuthFlowViewModel2;

      GroupMembersViewModel com_selnovik_feature_messages_GroupMembersViewModel2;

      PendingFinalTestsViewModel com_selnovik_feature_courses_PendingFinalTestsViewModel2;

      ChatNotificationHolder com_selnovik_student_push_ChatNotificationHolder2;

      ProfileViewModel com_selnovik_feature_profile_ProfileViewModel2;

      AddGroupMembersViewModel com_selnovik_feature_messages_AddGroupMembersViewModel2;

      StudyDiaryViewModel com_selnovik_feature_home_StudyDiaryViewModel2;

      CertificatesViewModel com_selnovik_feature_profile_CertificatesViewModel2;

      SignUpViewModel com_selnovik_feature_auth_SignUpViewModel2;

      LanguageViewModel com_selnovik_feature_profile_LanguageViewModel2;

      ChatThreadViewModel com_selnovik_feature_messages_ChatThreadViewModel2;

      FriendRequestsViewModel com_selnovik_feature_messages_FriendRequestsViewModel2;

      CreateGroupViewModel com_selnovik_feature_messages_CreateGroupViewModel2;

      CourseDetailViewModel com_selnovik_feature_courses_CourseDetailViewModel2;

      InterviewPracticeViewModel com_selnovik_feature_home_interview_InterviewPracticeViewModel2;

      MessagesInboxViewModel com_selnovik_feature_messages_MessagesInboxViewModel2;

      SettingsViewModel com_selnovik_feature_profile_SettingsViewModel2;

      BadgesViewModel com_selnovik_feature_profile_BadgesViewModel2;

      FinalTestViewModel com_selnovik_feature_courses_FinalTestViewModel2;

      ForgotPasswordViewModel com_selnovik_feature_auth_ForgotPasswordViewModel2;

      AppRootViewModel com_selnovik_student_AppRootViewModel2;

      HomeViewModel com_selnovik_feature_home_HomeViewModel2;

      LoginViewModel com_selnovik_feature_auth_LoginViewModel2;
    }

    /**
     * Builds ViewModels by id. Singletons come from the root's providers, and the SavedStateHandle
     * comes from viewModelCImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.selnovik.feature.messages.AddGroupMembersViewModel
          // ViewModels that take a SavedStateHandle receive viewModelCImpl's handle. The others
          // receive only root objects.
          return (T) new AddGroupMembersViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 1: // com.selnovik.student.AppRootViewModel
          // Receives five singletons, including InstallCoordinator and OnboardingPreferences,
          // which no other ViewModel here takes.
          return (T) new AppRootViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.installCoordinatorProvider.get(), singletonCImpl.onboardingPreferencesProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), singletonCImpl.oAuthCallbackBusProvider.get());

          case 2: // com.selnovik.feature.articles.ArticleReaderViewModel
          // Gets the graph-wide app scope in addition to the repositories, as ChatThreadViewModel
          // does.
          return (T) new ArticleReaderViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.articlesRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 3: // com.selnovik.feature.articles.ArticleSearchViewModel
          return (T) new ArticleSearchViewModel(singletonCImpl.articlesRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 4: // com.selnovik.feature.articles.ArticlesListViewModel
          return (T) new ArticlesListViewModel(singletonCImpl.articlesRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 5: // com.selnovik.feature.auth.AuthFlowViewModel
          return (T) new AuthFlowViewModel(singletonCImpl.contentLanguageStoreProvider.get());

          case 6: // com.selnovik.feature.profile.BadgesViewModel
          return (T) new BadgesViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 7: // com.selnovik.feature.profile.CertificatesViewModel
          return (T) new CertificatesViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 8: // com.selnovik.feature.messages.ChatBadgeViewModel
          // Takes ChatAlertCenter. The first ChatBadge or MessagesInbox ViewModel built therefore
          // also creates the alert center with ChatRealtime, ChatChime and ChatPreferences.
          return (T) new ChatBadgeViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.chatAlertCenterProvider.get());

          case 9: // com.selnovik.student.push.ChatNotificationHolder
          // Receives only the ChatNotificationBus, the same instance injected into MainActivity.
          return (T) new ChatNotificationHolder(singletonCImpl.chatNotificationBusProvider.get());

          case 10: // com.selnovik.feature.messages.ChatThreadViewModel
          // Has the most arguments of any ViewModel here. ChatRealtime and ChatChime are the same
          // instances ChatAlertCenter holds, and the application Context comes straight from the
          // module.
          return (T) new ChatThreadViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.chatRealtimeProvider.get(), singletonCImpl.chatChimeProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 11: // com.selnovik.feature.courses.CourseDetailViewModel
          // providePaymentsEnabled is read on each construction, as in cases 15 and 21, rather
          // than cached like the root's singletons.
          return (T) new CourseDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.coursesRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.paymentReturnBusProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), AppModule.INSTANCE.providePaymentsEnabled());

          case 12: // com.selnovik.feature.courses.ui.CourseLoadErrorViewModel
          return (T) new CourseLoadErrorViewModel(singletonCImpl.contentLanguageStoreProvider.get());

          case 13: // com.selnovik.feature.courses.CoursePlayerViewModel
          // Receives VideoEventTracker, whose LearningRepository is the same instance passed here
          // as the first repository argument.
          return (T) new CoursePlayerViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.learningRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.videoEventTrackerProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 14: // com.selnovik.feature.messages.CreateGroupViewModel
          return (T) new CreateGroupViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 15: // com.selnovik.feature.courses.ExploreCatalogViewModel
          return (T) new ExploreCatalogViewModel(singletonCImpl.coursesRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), AppModule.INSTANCE.providePaymentsEnabled());

          case 16: // com.selnovik.feature.courses.FinalTestViewModel
          return (T) new FinalTestViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.finalTestRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 17: // com.selnovik.feature.auth.ForgotPasswordViewModel
          return (T) new ForgotPasswordViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 18: // com.selnovik.feature.messages.FriendRequestsViewModel
          return (T) new FriendRequestsViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 19: // com.selnovik.feature.messages.GroupMembersViewModel
          // Like ChatThreadViewModel, it takes the application Context straight from the root's
          // module.
          return (T) new GroupMembersViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 20: // com.selnovik.feature.home.HomeViewModel
          return (T) new HomeViewModel(singletonCImpl.homeRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 21: // com.selnovik.feature.home.interview.InterviewPracticeViewModel
          return (T) new InterviewPracticeViewModel(singletonCImpl.interviewRepositoryProvider.get(), singletonCImpl.paymentReturnBusProvider.get(), singletonCImpl.contentLanguageStoreProvider.get(), AppModule.INSTANCE.providePaymentsEnabled());

          case 22: // com.selnovik.feature.profile.LanguageViewModel
          return (T) new LanguageViewModel(singletonCImpl.contentLanguageStoreProvider.get());

          case 23: // com.selnovik.feature.auth.LoginViewModel
          return (T) new LoginViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.oAuthCallbackBusProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 24: // com.selnovik.feature.messages.MessagesInboxViewModel
          // Combines ChatRepository, ChatPreferences and ChatAlertCenter, so it reads the same
          // preferences object that ChatChime and ChatFirebaseService use.
          return (T) new MessagesInboxViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.chatPreferencesProvider.get(), singletonCImpl.chatAlertCenterProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 25: // com.selnovik.feature.courses.MyCoursesViewModel
          // Takes no ContentLanguageStore; only the courses repository and AuthRepository are
          // passed.
          return (T) new MyCoursesViewModel(singletonCImpl.coursesRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get());

          case 26: // com.selnovik.feature.courses.PendingFinalTestsViewModel
          return (T) new PendingFinalTestsViewModel(singletonCImpl.finalTestRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 27: // com.selnovik.feature.messages.PeopleSearchViewModel
          return (T) new PeopleSearchViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 28: // com.selnovik.feature.messages.PersonProfileViewModel
          return (T) new PersonProfileViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 29: // com.selnovik.feature.profile.ProfileViewModel
          // Also takes no ContentLanguageStore, only AuthRepository and ProfileRepository.
          return (T) new ProfileViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get());

          case 30: // com.selnovik.feature.profile.SettingsViewModel
          return (T) new SettingsViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 31: // com.selnovik.feature.auth.SignUpViewModel
          return (T) new SignUpViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 32: // com.selnovik.feature.home.StudyDiaryViewModel
          return (T) new StudyDiaryViewModel(singletonCImpl.homeRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          case 33: // com.selnovik.feature.auth.TwoFaViewModel
          return (T) new TwoFaViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.contentLanguageStoreProvider.get());

          // Reached only by an id outside 0 to 33, none of which is assigned in the initialize
          // methods.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires a Service before build(). checkNotNull rejects null, and build() throws
   * IllegalStateException if it was never set.
   */
  private static final class ServiceCBuilder implements SelnoVikApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public SelnoVikApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Per-service child. Its only work is field injection for ChatFirebaseService from root
   * singletons.
   */
  private static final class ServiceCImpl extends SelnoVikApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectChatFirebaseService(ChatFirebaseService chatFirebaseService) {
      injectChatFirebaseService2(chatFirebaseService);
    }

    /**
     * Injects three singletons. FcmCoordinator is the same instance the application received, so
     * if the application was injected first, this reuses the already-built network stack rather
     * than creating another.
     */
    private ChatFirebaseService injectChatFirebaseService2(ChatFirebaseService instance) {
      ChatFirebaseService_MembersInjector.injectCoordinator(instance, singletonCImpl.fcmCoordinatorProvider.get());
      ChatFirebaseService_MembersInjector.injectChatRepository(instance, singletonCImpl.chatRepositoryProvider.get());
      ChatFirebaseService_MembersInjector.injectChatPreferences(instance, singletonCImpl.chatPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * Per-view child inside a fragment that holds its four ancestors and adds no bindings or inject
   * methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends SelnoVikApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }
}
