/*
 * Declares the Dagger component tree that Hilt uses for this app: a singleton root with
 * retained-activity and service children, then activity and ViewModel levels, then fragment and
 * view levels, and finally view-with-fragment. A parent reaches a child only through a small
 * module. That module's subcomponents attribute names the child, and its @Binds method exposes the
 * child's Builder as the Hilt builder type, so each lower component is built from its parent and
 * inherits the parent's bindings. The injector and entry-point interfaces that a component extends
 * decide which app classes it can serve. Where each app module is installed sets how long its
 * bindings live.
 */
package io.ralbevex.foodless;

import dagger.Binds;
import dagger.Component;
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
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import io.ralbevex.foodless.dagger.modules.CameraModule;
import io.ralbevex.foodless.dagger.modules.MainModule;
import io.ralbevex.foodless.dagger.modules.PreferencesModule;
import io.ralbevex.foodless.dagger.modules.RetrofitModule;
import io.ralbevex.foodless.fragments.BarcodeEditFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.BarcodeScanFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.BaseProductFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.CameraFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.CategoryFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ChartFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ConsumeProductFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ExpirationScanFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.GroupFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.HistoryFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.LoginFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ProductInfoFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ProductsFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.SearchFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.SecondFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.ShoppingListFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.preferences.ExpirationLabelPreference_GeneratedInjector;
import io.ralbevex.foodless.fragments.preferences.GroupPreference_GeneratedInjector;
import io.ralbevex.foodless.fragments.preferences.MainPreferenceFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.preferences.UserInfoPreference_GeneratedInjector;
import io.ralbevex.foodless.fragments.viewpagers.BarcodeBottomSheetFragment_GeneratedInjector;
import io.ralbevex.foodless.fragments.viewpagers.BarcodeEditPagerFragment_GeneratedInjector;
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel_HiltModules;
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel_HiltModules;
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel_HiltModules;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested module and component types.
 */
public final class MyApplication_HiltComponents {
  /**
   * A private constructor blocks instantiation from outside this class.
   */
  private MyApplication_HiltComponents() {}

  /**
   * Listing ViewWithFragmentC in subcomponents makes it a child of whichever component installs
   * this module; FragmentC installs it, so views attached to fragments can resolve fragment
   * bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which places each fragment component under an activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so every activity component is created beneath a retained
   * component and can use its scoped bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes the retained component the link between app-wide bindings
   * and the per-activity graphs below it.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Also installed in SingletonC, so services can reach singleton bindings but nothing from the
   * activity branch.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Leaf of the fragment branch with no modules listed, so any binding it resolves must come from
   * FragmentC or one of its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. Each fragment injector interface it extends adds a members-injection
   * method, so a fragment must appear in this list for this component to inject it.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent, BarcodeEditFragment_GeneratedInjector, BarcodeScanFragment_GeneratedInjector, BaseProductFragment_GeneratedInjector, CameraFragment_GeneratedInjector, CategoryFragment_GeneratedInjector, ChartFragment_GeneratedInjector, ConsumeProductFragment_GeneratedInjector, ExpirationScanFragment_GeneratedInjector, GroupFragment_GeneratedInjector, HistoryFragment_GeneratedInjector, LoginFragment_GeneratedInjector, ProductInfoFragment_GeneratedInjector, ProductsFragment_GeneratedInjector, SearchFragment_GeneratedInjector, SecondFragment_GeneratedInjector, ShoppingListFragment_GeneratedInjector, ExpirationLabelPreference_GeneratedInjector, GroupPreference_GeneratedInjector, MainPreferenceFragment_GeneratedInjector, UserInfoPreference_GeneratedInjector, BarcodeBottomSheetFragment_GeneratedInjector, BarcodeEditPagerFragment_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC, so plain views injected here see activity and singleton bindings but not
   * fragment ones.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC, so ViewModel dependencies can use retained-scope and singleton
   * bindings. The per-ViewModel BindsModule classes go here, while their KeyModule counterparts
   * are installed one level up in ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          BarcodeAnalyzerViewModel_HiltModules.BindsModule.class,
          GroupViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          OpenFoodFactsViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. CameraModule is installed here, so its bindings are visible to the
   * activity, fragment and view components but not to ViewModelC or ServiceC.
   */
  @Subcomponent(
      modules = {
          CameraModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, LoginActivity_GeneratedInjector, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          BarcodeAnalyzerViewModel_HiltModules.KeyModule.class,
          GroupViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          OpenFoodFactsViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules listed, so services see only singleton bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MainModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          PreferencesModule.class,
          RetrofitModule.class
      }
  )
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, MyApplication_GeneratedInjector {
  }
}
