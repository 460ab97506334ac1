/*
 * Base class for mock pages. It inflates getLayoutId(), which is the shared common layout unless a
 * subclass overrides it, and then passes the new view to the subclass's setupViews.
 */
package com.velbedex.renberio.mock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velbedex.renberio.R

abstract class BaseMockFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    open fun getLayoutId(): Int = R.layout.layout_mock_common

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the view has been created, so subclasses can reach its children through
        // synthetic view accessors.
        setupViews(view, savedInstanceState)
    }

    abstract fun setupViews(view: View, savedInstanceState: Bundle?)
}
