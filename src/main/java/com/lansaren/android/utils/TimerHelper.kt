/*
 * Runs a countdown that ticks every stepInMinutes minutes, reports the number of remaining ticks
 * to a listener, and then signals completion. start cancels any running countdown before
 * subscribing a new one, and stop cancels it. Both act on the same CompositeDisposable, so at most
 * one countdown runs per instance. If callback is null when an event arrives, the event is dropped
 * and only a message is passed to Logger.log.
 */
package com.lansaren.android.utils

import app.logging.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit

class TimerHelper {

    interface TimerListener {

        fun onTick(timeLeft: Long)


        fun onFinished()
    }

    var callback: TimerListener? = null
    private val disposables = CompositeDisposable()


    fun start(duration: Long, stepInMinutes: Long) {
        this.disposables.clear()
        // A negative duration starts nothing, but the previous countdown has still been cleared
        // above.
        if (duration >= 0) {
            // interval emits 0, 1, 2 and so on, the first after one step, on RxJava's computation
            // scheduler; the callbacks are observed on the main thread, as they update views.
            val timer = Observable.interval(stepInMinutes, stepInMinutes,
                TimeUnit.MINUTES
            )

            // take(duration) caps the number of emissions, and the mapper turns each index into
            // total − index. Duration 3 yields ticks 3, 2 and 1, then onFinished. Duration 0
            // completes at once and calls onFinished without any tick.
            this.disposables += timer.take(duration).map(RemainingTimeMapper(duration))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                if (callback != null) {
                    callback!!.onTick(it)
                } else {
                    Logger.log("timerChangeCallback is null")
                }
            }, TimerErrorHandler.instance, Action {
                if (callback != null) {
                    callback!!.onFinished()
                } else {
                    Logger.log("timerChangeCallback is null")
                }
            })
        }
    }


    fun stop() {
        this.disposables.clear()
    }


    /**
     * An error is only reported to Logger.log, and onFinished is not called afterwards.
     */
    private class TimerErrorHandler : Consumer<Throwable> {


        override fun accept(throwable: Throwable) {
            Logger.log("TIMER ERROR")

        }

        companion object {

            /**
             * A single stateless instance is shared by all subscriptions.
             */
            val instance = TimerErrorHandler()
        }
    }

    private class RemainingTimeMapper(private val total: Long) : Function<Long, Long> {


        override fun apply(time: Long): Long {
            return remainingTime(time)
        }


        private fun remainingTime(current: Long): Long {
            return total - current
        }
    }
}
