/*
 * Declares paired hooks for adds and removes. One reports that a holder's animation is starting,
 * and the other hands over the holder together with the ViewPropertyAnimatorListener for its
 * animation.
 */
package com.lansaren.android.ui.widget.recyclerview_animation_library.internal

import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.RecyclerView

interface AnimationDispatcher {
  fun dispatchAddStarting(holder: RecyclerView.ViewHolder)

  fun dispatchAddAnimation(holder: RecyclerView.ViewHolder, listener: ViewPropertyAnimatorListener)
  fun dispatchRemoveStarting(holder: RecyclerView.ViewHolder)

  fun dispatchRemoveAnimation(holder: RecyclerView.ViewHolder, listener: ViewPropertyAnimatorListener)
}
