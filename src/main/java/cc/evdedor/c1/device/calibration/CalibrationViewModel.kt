/*
 * Forwards baseCalibrationCompleted to the injected DevicesRepository unchanged, returning the
 * repository's Completable as it is.
 */
package cc.evdedor.c1.device.calibration

import androidx.lifecycle.ViewModel

import cc.evdedor.c1.device.data.DevicesRepository

import io.reactivex.Completable

import javax.inject.Inject

class CalibrationViewModel @Inject constructor(private val repository: DevicesRepository) : ViewModel() {
    fun baseCalibrationCompleted() : Completable = repository.baseCalibrationCompleted()
}
