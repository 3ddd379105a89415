/*
 * Registers how AdvancedCalibrationActivity gets its dependencies. The nested subcomponent injects
 * the activity with bindings from AdvancedCalibrationActivityModule. The map binding lets
 * dagger.android look up that subcomponent's factory by the activity's class when the activity
 * asks to be injected.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.calibration.AdvancedCalibrationActivity;
import cc.evdedor.c1.device.calibration.AdvancedCalibrationActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_AdvancedCalibrationActivity$app_release.AdvancedCalibrationActivitySubcomponent.class)
public abstract class ActivityBindingModule_AdvancedCalibrationActivity$app_release {
    private ActivityBindingModule_AdvancedCalibrationActivity$app_release() {
    }

    /**
     * ActivityScoped bindings from the module exist once per subcomponent, and dagger.android
     * builds a new subcomponent for each activity instance it injects.
     */
    @ActivityScoped
    @Subcomponent(modules = AdvancedCalibrationActivityModule.class)
    public interface AdvancedCalibrationActivitySubcomponent extends AndroidInjector<AdvancedCalibrationActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AdvancedCalibrationActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(AdvancedCalibrationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AdvancedCalibrationActivitySubcomponent.Factory builder);
}
