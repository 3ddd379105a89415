/*
 * Builds the app's object graph without code generation. initialize creates the component-wide
 * providers, and each call to dispatchingAndroidInjectorOfObject builds a fresh class-keyed map of
 * injector factories that dagger.android consults when an activity asks to be injected. The two
 * repositories are created once per component through DoubleCheck, while view model factories and
 * injectors are rebuilt on each request. Builder.seedInstance must be called before build, and
 * inject(App) then gives the application its dispatching injector.
 */
package cc.evdedor.c1;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cc.evdedor.c1.device.adas.settings.AdasSettingsViewModel;
import cc.evdedor.c1.device.adas.settings.AdasSettingsViewModel_Factory;
import cc.evdedor.c1.device.adas.settings.EcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.EcwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.FcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.FcwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.HawHcwHdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.HawHcwHdwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.LdwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.LdwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.PcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.PcwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.SagRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.SagRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.adas.settings.UfcwRingtoneActivity;
import cc.evdedor.c1.device.adas.settings.UfcwRingtoneActivity_MembersInjector;
import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;
import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity_MembersInjector;
import cc.evdedor.c1.device.authorization.WifiConnectionGuideViewModel;
import cc.evdedor.c1.device.authorization.WifiConnectionGuideViewModel_Factory;
import cc.evdedor.c1.data.AppDatabase;
import cc.evdedor.c1.device.album.DownloadsRepository;
import cc.evdedor.c1.device.album.DownloadsRepository_Factory;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationActivity;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationActivity_MembersInjector;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationViewModel;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationViewModel_Factory;
import cc.evdedor.c1.device.calibration.CalibrationViewModel;
import cc.evdedor.c1.device.calibration.CalibrationViewModel_Factory;
import cc.evdedor.c1.device.calibration.CameraCalibrationActivity;
import cc.evdedor.c1.device.calibration.CameraCalibrationActivity_MembersInjector;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.device.data.DevicesRepository_Factory;
import cc.evdedor.c1.device.download.DownloadActivity;
import cc.evdedor.c1.device.download.DownloadActivity_MembersInjector;
import cc.evdedor.c1.device.download.DownloadsViewModel;
import cc.evdedor.c1.device.download.DownloadsViewModel_Factory;
import cc.evdedor.c1.device.download.ViewModelFactory_Factory;
import cc.evdedor.c1.device.main.DeviceMainActivity;
import cc.evdedor.c1.device.main.DeviceMainActivity_MembersInjector;
import cc.evdedor.c1.device.main.DeviceMainViewModel;
import cc.evdedor.c1.device.main.DeviceMainViewModel_Factory;
import cc.evdedor.c1.device.main.PlaybackFragment;
import cc.evdedor.c1.device.main.PlaybackFragment_MembersInjector;
import cc.evdedor.c1.device.main.RealTimeFragment;
import cc.evdedor.c1.device.main.RealTimeFragment_MembersInjector;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.ui.MainActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates for AppComponent (its processor does not run in
 * this build). Each activity binding adds one injector factory to the map.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Self-reference that MainActivity's subcomponent factory keeps so it can reach the component's
   * dispatching injector.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Set in initialize; each get returns a new factory bound to this component.
   */
  private Provider<ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  /**
   * Set in initialize; the factories it returns hold no component state.
   */
  private Provider<ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent.Factory> wifiConnectionGuideActivitySubcomponentFactoryProvider;

  /**
   * One repository per component, thanks to DoubleCheck in initialize; every view model built with
   * it shares that instance.
   */
  private Provider<DownloadsRepository> downloadsRepositoryProvider;

  /**
   * One repository per component, shared by the main, download and calibration view models.
   */
  private Provider<DevicesRepository> devicesRepositoryProvider;

  /**
   * Only Builder.build calls this, after checking that the seed is set.
   */
  private DaggerAppComponent(App seedInstance) {
    initialize(seedInstance);
  }

  /**
   * The returned builder needs seedInstance before build.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // Rebuilt on every call, so each dispatching injector gets its own map and fresh view model
    // factory providers; only the two repositories are shared. LinkedHashMap keeps insertion
    // order.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
    // The raw Provider casts widen the subcomponent factory providers to the map's wildcard value
    // type, which generics do not allow implicitly.
    map.put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider);
    map.put(WifiConnectionGuideActivity.class, (Provider) wifiConnectionGuideActivitySubcomponentFactoryProvider);
    // One provider shared by all seven ringtone activities; each of them resolves
    // AdasSettingsViewModel through it.
    Provider<ViewModelProvider.Factory> adasSettings = viewModelFactoryProvider(AdasSettingsViewModel.class, AdasSettingsViewModel_Factory.create());
    // A method reference rather than a value, so the app-level dispatcher is built only when an
    // injector runs. Building it here would call this method again while the map is still being
    // filled and recurse without end.
    Provider<DispatchingAndroidInjector<Object>> dispatching = this::dispatchingAndroidInjectorOfObject;
    // Each ringtone activity is injected directly by its members injector, with the app-level
    // dispatcher and the shared view model factory, rather than through a subcomponent instance.
    map.put(EcwRingtoneActivity.class, membersInjectorFactory(EcwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(FcwRingtoneActivity.class, membersInjectorFactory(FcwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(HawHcwHdwRingtoneActivity.class, membersInjectorFactory(HawHcwHdwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(LdwRingtoneActivity.class, membersInjectorFactory(LdwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(PcwRingtoneActivity.class, membersInjectorFactory(PcwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(SagRingtoneActivity.class, membersInjectorFactory(SagRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    map.put(UfcwRingtoneActivity.class, membersInjectorFactory(UfcwRingtoneActivity_MembersInjector.create(dispatching, adasSettings)));
    // DeviceMainActivity gets a nested fragment map so the fragments it hosts can be injected; see
    // deviceMainActivitySubcomponent.
    map.put(DeviceMainActivity.class, deviceMainActivitySubcomponent());
    // DownloadActivity's factory can create two view models, both drawing on the component-wide
    // repositories.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> downloadViewModels = new LinkedHashMap<>();
    // The raw casts fit the typed view model factories into Provider<ViewModel>.
    downloadViewModels.put(DeviceMainViewModel.class, (Provider) DeviceMainViewModel_Factory.create(downloadsRepositoryProvider, devicesRepositoryProvider));
    downloadViewModels.put(DownloadsViewModel.class, (Provider) DownloadsViewModel_Factory.create(downloadsRepositoryProvider));
    // The lambda builds a new view model factory over downloadViewModels on each injection.
    map.put(DownloadActivity.class, membersInjectorFactory(DownloadActivity_MembersInjector.create(dispatching,
        () -> ViewModelFactory_Factory.newInstance(downloadViewModels))));
    // The two calibration activities each get a one-entry factory, and both view models take the
    // shared DevicesRepository.
    map.put(CameraCalibrationActivity.class, membersInjectorFactory(CameraCalibrationActivity_MembersInjector.create(dispatching,
        viewModelFactoryProvider(CalibrationViewModel.class, CalibrationViewModel_Factory.create(devicesRepositoryProvider)))));
    map.put(AdvancedCalibrationActivity.class, membersInjectorFactory(AdvancedCalibrationActivity_MembersInjector.create(dispatching,
        viewModelFactoryProvider(AdvancedCalibrationViewModel.class, AdvancedCalibrationViewModel_Factory.create(devicesRepositoryProvider)))));
    // Returned read-only so the dispatching injector cannot change the registry.
    return Collections.unmodifiableMap(map);
  }

  /**
   * DeviceMainActivity's subcomponent: its view models, and an injector for its two fragments,
   * which share them.
   */
  private Provider<AndroidInjector.Factory<?>> deviceMainActivitySubcomponent() {
    // Built anew on each call of mapOfClassOfAndProviderOfAndroidInjectorFactoryOf; it holds the
    // view models that the activity and its fragments can request.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new LinkedHashMap<>();
    viewModels.put(DeviceMainViewModel.class, (Provider) DeviceMainViewModel_Factory.create(downloadsRepositoryProvider, devicesRepositoryProvider));
    viewModels.put(CalibrationViewModel.class, (Provider) CalibrationViewModel_Factory.create(devicesRepositoryProvider));
    // One factory provider shared by the activity and both fragments, so all three resolve view
    // models from the same map.
    Provider<ViewModelProvider.Factory> viewModelFactory = () -> ViewModelFactory_Factory.newInstance(viewModels);
    // Filled after the dispatching lambda is created; the lambda reads the map only when invoked,
    // by which point both fragments are in it.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragments = new LinkedHashMap<>();
    // This dispatcher covers only the two fragments; the second map, keyed by string, is empty.
    Provider<DispatchingAndroidInjector<Object>> dispatching = () -> DispatchingAndroidInjector_Factory.newInstance(fragments, Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    fragments.put(RealTimeFragment.class, membersInjectorFactory(RealTimeFragment_MembersInjector.create(viewModelFactory, dispatching)));
    fragments.put(PlaybackFragment.class, membersInjectorFactory(PlaybackFragment_MembersInjector.create(viewModelFactory, dispatching)));
    // The activity receives the fragment-level dispatcher, not the app-level one, so fragments it
    // hosts are looked up in the map above.
    return membersInjectorFactory(DeviceMainActivity_MembersInjector.create(dispatching, viewModelFactory));
  }

  /**
   * A view model factory holding one view model (an activity subcomponent's ViewModelKey map).
   */
  private static Provider<ViewModelProvider.Factory> viewModelFactoryProvider(Class<? extends ViewModel> key,
      Provider<? extends ViewModel> creator) {
    // singletonMap gives a read-only, one-entry map, so the factory holds only the class given.
    // The raw cast lets a provider of a subtype stand in for Provider<ViewModel>.
    return () -> ViewModelFactory_Factory.newInstance(Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(key, (Provider) creator));
  }

  /**
   * The injector factory of an activity subcomponent whose modules add only view models: it
   * injects the activity's members.
   */
  private static <T> Provider<AndroidInjector.Factory<?>> membersInjectorFactory(MembersInjector<T> membersInjector) {
    // The factory ignores the instance passed to create and returns an injector that forwards to
    // injectMembers, so one factory serves every instance of the class. AndroidInjector has only
    // the inject method, which is why a method reference can implement it.
    AndroidInjector.Factory<T> factory = instance -> membersInjector::injectMembers;
    // The provider returns that same factory object on every get.
    return () -> factory;
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // Each call builds a new injector over a freshly built map, so no injector state carries over
    // between injections.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final App seedInstance) {
    // Fetches the database through its static getInstance, with the App as context, each time the
    // provider is asked.
    Provider<AppDatabase> appDatabaseProvider = () -> AppDatabase.getInstance(seedInstance);
    // DoubleCheck.provider creates the repository on the first get and returns that object
    // afterwards, with thread-safe locking; this gives the repository its once-per-component
    // scope.
    this.downloadsRepositoryProvider = DoubleCheck.provider(DownloadsRepository_Factory.create(appDatabaseProvider));
    this.devicesRepositoryProvider = DoubleCheck.provider(DevicesRepository_Factory.create());
    // Each get returns a new factory that holds this component.
    this.mainActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory(appComponent);
      }
    };
    // The factory and the subcomponent it creates keep no reference to this component.
    this.wifiConnectionGuideActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent.Factory get() {
        return new WifiConnectionGuideActivitySubcomponentFactory();
      }
    };
  }

  @Override
  public void inject(App arg0) {
    // Field-injects the dispatching injector into the App; dagger.android then finds activity
    // injectors through it.
    DaggerApplication_MembersInjector.injectAndroidInjector(arg0, dispatchingAndroidInjectorOfObject());
  }

  /**
   * The only way to create the component.
   */
  private static final class Builder extends AppComponent.Builder {
    private App seedInstance;

    @Override
    public void seedInstance(App arg0) {
      // A null App fails here, with a NullPointerException, rather than later during injection.
      this.seedInstance = Preconditions.checkNotNull(arg0);
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when seedInstance was never called.
      Preconditions.checkBuilderRequirement(seedInstance, App.class);
      return new DaggerAppComponent(seedInstance);
    }
  }

  private static final class MainActivitySubcomponentFactory implements ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private MainActivitySubcomponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent create(MainActivity arg0) {
      // The activity is only checked for null; the subcomponent does not keep a reference to it.
      Preconditions.checkNotNull(arg0);
      return new MainActivitySubcomponentImpl(appComponent);
    }
  }

  /**
   * Holds just the component, whose dispatcher it hands to MainActivity.
   */
  private static final class MainActivitySubcomponentImpl implements ActivityBindingModule_MainActivity$app_release.MainActivitySubcomponent {
    private final DaggerAppComponent appComponent;

    private MainActivitySubcomponentImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public void inject(MainActivity arg0) {
      // MainActivity receives the app-level dispatcher, so any injection it dispatches is looked
      // up in the app-wide map built in mapOfClassOfAndProviderOfAndroidInjectorFactoryOf.
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(arg0, appComponent.dispatchingAndroidInjectorOfObject());
    }
  }

  private static final class WifiConnectionGuideActivitySubcomponentFactory implements ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent create(WifiConnectionGuideActivity arg0) {
      Preconditions.checkNotNull(arg0);
      // Creates a new, stateless subcomponent for each activity instance.
      return new WifiConnectionGuideActivitySubcomponentImpl();
    }
  }

  private static final class WifiConnectionGuideActivitySubcomponentImpl implements ActivityBindingModule_WifiConnectionGuideActivity$app_release.WifiConnectionGuideActivitySubcomponent {
    /**
     * Built on each call; WifiConnectionGuideViewModel is the only view model this activity's
     * factory can supply.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(WifiConnectionGuideViewModel.class, (Provider) WifiConnectionGuideViewModel_Factory.create());
    }

    @Override
    public void inject(WifiConnectionGuideActivity arg0) {
      // Only the view model factory is injected; this activity gets no dispatching injector.
      WifiConnectionGuideActivity_MembersInjector.injectViewModelFactory(arg0, ViewModelFactory_Factory.newInstance(mapOfClassOfAndProviderOfViewModel()));
    }
  }
}
