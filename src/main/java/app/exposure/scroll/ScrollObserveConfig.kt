/*
 * Carries scroll observation settings as an ObserveConfig: a minimum offset and a per-parameter
 * Boolean callback.
 */
package app.exposure.scroll

import app.exposure.ObserveConfig
import com.bytedance.applog.exposure.ViewExposureParam

/**
 * Java callers can omit arguments; the defaults are 30 and a callback that always returns true.
 */
data class ScrollObserveConfig @JvmOverloads constructor(
    val minOffset: Int = 30,
    val scrollCallback: (ViewExposureParam) -> Boolean = { true }
) : ObserveConfig
