/*
 * A mock page that adds navigation buttons to the common layout's llMock container. The first
 * button opens MainActivity with an explicit intent. The other three are class links, and each is
 * labelled with its activity's simple class name.
 */
package com.velbedex.renberio.mock

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.service.ViolationQueryActivity
import kotlinx.android.synthetic.main.layout_mock_common.*

class MockPageFragment : BaseMockFragment() {
    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        // Activity Test
        MockViews.addButton(llMock, "goto MainActivity") {
            startActivity(Intent(context, MainActivity::class.java))
        }
        // Each helper call appends to llMock, so the buttons appear in the order of these calls.
        MockViews.addActivityClassLink(llMock, BindingPhoneActivity::class.java)
        MockViews.addActivityClassLink(llMock, AssociatedPolicyActivity::class.java)
        MockViews.addActivityClassLink(llMock, ViolationQueryActivity::class.java)
    }
}
