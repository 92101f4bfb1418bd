/*
 * Declares the dependency-injection component tree for the app, with SingletonC as the single
 * @Component root. Each builder module pairs with one subcomponent: it declares that subcomponent
 * as a child of whichever component installs the module, and binds the child's Builder to a Hilt
 * builder type. That chain runs SingletonC to ServiceC and ActivityRetainedC, ActivityRetainedC to
 * ActivityC and ViewModelC, ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC.
 * Components are therefore created top-down, and each child can use its ancestors' bindings.
 * Per-ViewModel KeyModules sit on ActivityRetainedC, while the matching BindsModules sit on
 * ViewModelC.
 */
package com.selnovik.student;

import com.selnovik.core.auth.di.AuthNetworkModule;
import com.selnovik.core.network.di.NetworkModule;
import com.selnovik.feature.articles.ArticleReaderViewModel_HiltModules;
import com.selnovik.feature.articles.ArticleSearchViewModel_HiltModules;
import com.selnovik.feature.articles.ArticlesListViewModel_HiltModules;
import com.selnovik.feature.auth.AuthFlowViewModel_HiltModules;
import com.selnovik.feature.auth.ForgotPasswordViewModel_HiltModules;
import com.selnovik.feature.auth.LoginViewModel_HiltModules;
import com.selnovik.feature.auth.SignUpViewModel_HiltModules;
import com.selnovik.feature.auth.TwoFaViewModel_HiltModules;
import com.selnovik.feature.courses.CourseDetailViewModel_HiltModules;
import com.selnovik.feature.courses.CoursePlayerViewModel_HiltModules;
import com.selnovik.feature.courses.ExploreCatalogViewModel_HiltModules;
import com.selnovik.feature.courses.FinalTestViewModel_HiltModules;
import com.selnovik.feature.courses.MyCoursesViewModel_HiltModules;
import com.selnovik.feature.courses.PendingFinalTestsViewModel_HiltModules;
import com.selnovik.feature.courses.ui.CourseLoadErrorViewModel_HiltModules;
import com.selnovik.feature.home.HomeViewModel_HiltModules;
import com.selnovik.feature.home.StudyDiaryViewModel_HiltModules;
import com.selnovik.feature.home.interview.InterviewPracticeViewModel_HiltModules;
import com.selnovik.feature.messages.AddGroupMembersViewModel_HiltModules;
import com.selnovik.feature.messages.ChatBadgeViewModel_HiltModules;
import com.selnovik.feature.messages.ChatThreadViewModel_HiltModules;
import com.selnovik.feature.messages.CreateGroupViewModel_HiltModules;
import com.selnovik.feature.messages.FriendRequestsViewModel_HiltModules;
import com.selnovik.feature.messages.GroupMembersViewModel_HiltModules;
import com.selnovik.feature.messages.MessagesInboxViewModel_HiltModules;
import com.selnovik.feature.messages.PeopleSearchViewModel_HiltModules;
import com.selnovik.feature.messages.PersonProfileViewModel_HiltModules;
import com.selnovik.feature.profile.BadgesViewModel_HiltModules;
import com.selnovik.feature.profile.CertificatesViewModel_HiltModules;
import com.selnovik.feature.profile.LanguageViewModel_HiltModules;
import com.selnovik.feature.profile.ProfileViewModel_HiltModules;
import com.selnovik.feature.profile.SettingsViewModel_HiltModules;
import com.selnovik.student.di.AppModule;
import com.selnovik.student.push.ChatFirebaseService_GeneratedInjector;
import com.selnovik.student.push.ChatNotificationHolder_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class SelnoVikApp_HiltComponents {
  /**
   * The private constructor keeps this class a holder for nested types only, so it is never
   * instantiated.
   */
  private SelnoVikApp_HiltComponents() {}

  /**
   * Declares no modules of its own, so services see only the bindings inherited from SingletonC.
   * Extending ChatFirebaseService_GeneratedInjector makes this the component that performs that
   * service's member injection.
   */
  @Subcomponent
  public abstract static class ServiceC implements ChatFirebaseService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Extending ServiceComponentBuilder lets code that asks only for the Hilt builder type receive
     * this concrete builder.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed by SingletonC, so every ServiceC is a direct child of the singleton component.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ServiceC.class
  )
  abstract static class ServiceCBuilderModule {
    /**
     * Without this binding, the ServiceComponentBuilder requested through SingletonC's
     * ServiceComponentBuilderEntryPoint would have no provider.
     */
    @Binds
    abstract ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than SingletonC, so activity components sit beneath the
   * retained component and can use its bindings, including SavedStateHandle and lifecycle support.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ActivityC.class
  )
  abstract static class ActivityCBuilderModule {
    /**
     * Exposes ActivityC.Builder as ActivityComponentBuilder, which is the type ActivityRetainedC
     * serves through ActivityComponentBuilderEntryPoint.
     */
    @Binds
    abstract ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * The two builder modules installed here make fragment components and plain view components
   * children of an activity component. MainActivity_GeneratedInjector and
   * AppRootViewModel_HiltModules below have no import, so Java resolves them in
   * com.selnovik.student. The ViewModel-factory entry points let the activity obtain its default
   * ViewModel factory from this component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Installed by ActivityRetainedC, so ViewModelC is a sibling of ActivityC rather than its child.
   * ViewModels therefore cannot reach bindings declared only on ActivityC or FragmentC.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ViewModelC.class
  )
  abstract static class ViewModelCBuilderModule {
    /**
     * Binds the concrete builder to ViewModelComponentBuilder so the ViewModel factory can create
     * a fresh ViewModelC without naming this class.
     */
    @Binds
    abstract ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Each ViewModel listed here has a matching KeyModule in the ActivityRetainedC list, and the two
   * lists name the same classes. When adding or removing a ViewModel, change both lists together.
   * HiltViewModelFactory reaches this component's bindings through ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          AddGroupMembersViewModel_HiltModules.BindsModule.class,
          AppRootViewModel_HiltModules.BindsModule.class,
          ArticleReaderViewModel_HiltModules.BindsModule.class,
          ArticleSearchViewModel_HiltModules.BindsModule.class,
          ArticlesListViewModel_HiltModules.BindsModule.class,
          AuthFlowViewModel_HiltModules.BindsModule.class,
          BadgesViewModel_HiltModules.BindsModule.class,
          CertificatesViewModel_HiltModules.BindsModule.class,
          ChatBadgeViewModel_HiltModules.BindsModule.class,
          ChatNotificationHolder_HiltModules.BindsModule.class,
          ChatThreadViewModel_HiltModules.BindsModule.class,
          CourseDetailViewModel_HiltModules.BindsModule.class,
          CourseLoadErrorViewModel_HiltModules.BindsModule.class,
          CoursePlayerViewModel_HiltModules.BindsModule.class,
          CreateGroupViewModel_HiltModules.BindsModule.class,
          ExploreCatalogViewModel_HiltModules.BindsModule.class,
          FinalTestViewModel_HiltModules.BindsModule.class,
          ForgotPasswordViewModel_HiltModules.BindsModule.class,
          FriendRequestsViewModel_HiltModules.BindsModule.class,
          GroupMembersViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          InterviewPracticeViewModel_HiltModules.BindsModule.class,
          LanguageViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MessagesInboxViewModel_HiltModules.BindsModule.class,
          MyCoursesViewModel_HiltModules.BindsModule.class,
          PendingFinalTestsViewModel_HiltModules.BindsModule.class,
          PeopleSearchViewModel_HiltModules.BindsModule.class,
          PersonProfileViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SignUpViewModel_HiltModules.BindsModule.class,
          StudyDiaryViewModel_HiltModules.BindsModule.class,
          TwoFaViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Builds one ViewModelC on each call, so each ViewModel creation gets its own component
    // instance beneath the shared retained component.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed by ActivityC, so a fragment component is always created from, and scoped beneath,
   * its activity's component.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.FragmentC.class
  )
  abstract static class FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder as FragmentComponentBuilder, which ActivityC serves through
     * FragmentComponentBuilderEntryPoint.
     */
    @Binds
    abstract FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installs only the builder for ViewWithFragmentC, and implements no member-injector interface.
   * Its FragmentEntryPoint supplies the default ViewModel factory for fragments.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Extends FragmentComponentBuilder so the Hilt fragment manager can build this component from
     * the parent activity component.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed by FragmentC, so views created inside a fragment get a component that can use
   * fragment, activity and retained bindings.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ViewWithFragmentC.class
  )
  abstract static class ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete builder as ViewWithFragmentComponentBuilder, which FragmentC serves
     * through its ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Binds
    abstract ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Has no modules, so every binding it offers comes from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Extends ViewWithFragmentComponentBuilder so views hosted by a fragment can request their
     * component by that Hilt type.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed by ActivityC, so ViewC serves views attached directly to an activity. It is separate
   * from ViewWithFragmentC, which serves views inside a fragment and lies one level deeper.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ViewC.class
  )
  abstract static class ViewCBuilderModule {
    /**
     * Exposes the concrete builder as ViewComponentBuilder, which ActivityC serves through
     * ViewComponentBuilderEntryPoint.
     */
    @Binds
    abstract ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Has no modules, so it can only see ActivityC's bindings and those above.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Extends ViewComponentBuilder so views attached directly to an activity can request their
     * component by that Hilt type.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed by SingletonC, making the retained component the direct parent of both ActivityC and
   * ViewModelC.
   */
  @Module(
      subcomponents = SelnoVikApp_HiltComponents.ActivityRetainedC.class
  )
  abstract static class ActivityRetainedCBuilderModule {
    /**
     * Exposes the concrete builder as ActivityRetainedComponentBuilder, which SingletonC serves
     * through its ActivityRetainedComponentBuilderEntryPoint.
     */
    @Binds
    abstract ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Hosts the builders for both ActivityC and ViewModelC, plus the lifecycle and SavedStateHandle
   * modules both of them inherit. The KeyModules listed here pair with the BindsModules on
   * ViewModelC and must be kept in step with them.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ViewModelCBuilderModule.class,
          AddGroupMembersViewModel_HiltModules.KeyModule.class,
          AppRootViewModel_HiltModules.KeyModule.class,
          ArticleReaderViewModel_HiltModules.KeyModule.class,
          ArticleSearchViewModel_HiltModules.KeyModule.class,
          ArticlesListViewModel_HiltModules.KeyModule.class,
          AuthFlowViewModel_HiltModules.KeyModule.class,
          BadgesViewModel_HiltModules.KeyModule.class,
          CertificatesViewModel_HiltModules.KeyModule.class,
          ChatBadgeViewModel_HiltModules.KeyModule.class,
          ChatNotificationHolder_HiltModules.KeyModule.class,
          ChatThreadViewModel_HiltModules.KeyModule.class,
          CourseDetailViewModel_HiltModules.KeyModule.class,
          CourseLoadErrorViewModel_HiltModules.KeyModule.class,
          CoursePlayerViewModel_HiltModules.KeyModule.class,
          CreateGroupViewModel_HiltModules.KeyModule.class,
          ExploreCatalogViewModel_HiltModules.KeyModule.class,
          FinalTestViewModel_HiltModules.KeyModule.class,
          ForgotPasswordViewModel_HiltModules.KeyModule.class,
          FriendRequestsViewModel_HiltModules.KeyModule.class,
          GroupMembersViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          InterviewPracticeViewModel_HiltModules.KeyModule.class,
          LanguageViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MessagesInboxViewModel_HiltModules.KeyModule.class,
          MyCoursesViewModel_HiltModules.KeyModule.class,
          PendingFinalTestsViewModel_HiltModules.KeyModule.class,
          PeopleSearchViewModel_HiltModules.KeyModule.class,
          PersonProfileViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SignUpViewModel_HiltModules.KeyModule.class,
          StudyDiaryViewModel_HiltModules.KeyModule.class,
          TwoFaViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Extends ActivityRetainedComponentBuilder so the retained-component manager can create this
    // component from SingletonC.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Component(
      modules = {
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ApplicationContextModule.class,
          AuthNetworkModule.class,
          NetworkModule.class,
          AppModule.class,
          ServiceCBuilderModule.class,
          ActivityRetainedCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements SelnoVikApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
