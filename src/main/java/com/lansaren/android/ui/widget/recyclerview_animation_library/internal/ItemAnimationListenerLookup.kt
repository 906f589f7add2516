package com.lansaren.android.ui.widget.recyclerview_animation_library.internal

/**
 * Looks up an item animation listener by its index in the given list.
 */
internal class ItemAnimationListenerLookup constructor(private val items: List<BaseItemAnimator.ItemAnimationListener>) : (Int) -> BaseItemAnimator.ItemAnimationListener {

  override fun invoke(index: Int): BaseItemAnimator.ItemAnimationListener {
    return items[index]
  }
}
