/*
 * Lets a ViewGroup's child views be walked with a for loop or as a lazy Sequence. Both go by index
 * over the live child list, and each pass over the Sequence starts a fresh iterator.
 */
@file:JvmName("aa")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

/**
 * 给 ViewGroup 扩展一个 iterator() 操作符
 */
public inline operator fun ViewGroup.iterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var index = 0
        override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
        override fun hasNext() = index < childCount
        /**
         * Moves the index back before removing, so the child that shifts into the freed slot is
         * the one returned next.
         */
        override fun remove() = removeViewAt(--index)
    }
}

/**
 * 给 ViewGroup 增加一个 children 属性,获取所有的子 View
 */
public inline val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = this@children.iterator()
    }
