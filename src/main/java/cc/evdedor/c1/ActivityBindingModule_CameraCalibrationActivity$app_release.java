/*
 * Registers the injector for CameraCalibrationActivity. An activity-scoped subcomponent built with
 * CameraCalibrationActivityModule injects the activity. The map binding below files that
 * subcomponent's factory under the activity's class, where dagger.android finds it when the
 * activity requests injection.
 */
package cc.evdedor.c1;

import cc.evdedor.c1.device.calibration.CameraCalibrationActivity;
import cc.evdedor.c1.device.calibration.CameraCalibrationActivityModule;
import cc.evdedor.c1.di.ActivityScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_CameraCalibrationActivity$app_release.CameraCalibrationActivitySubcomponent.class)
public abstract class ActivityBindingModule_CameraCalibrationActivity$app_release {
    private ActivityBindingModule_CameraCalibrationActivity$app_release() {
    }

    @ActivityScoped
    @Subcomponent(modules = CameraCalibrationActivityModule.class)
    public interface CameraCalibrationActivitySubcomponent extends AndroidInjector<CameraCalibrationActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CameraCalibrationActivity> {
        }
    }

    /**
     * This binding has no body to run; it only tells Dagger that the subcomponent's factory serves
     * as the map value for this key.
     */
    @Binds
    @IntoMap
    @ClassKey(CameraCalibrationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CameraCalibrationActivitySubcomponent.Factory builder);
}
