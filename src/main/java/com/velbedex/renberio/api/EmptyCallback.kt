/*
 * Completes a request while discarding whatever successful response comes back.
 */
package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class EmptyCallback : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
    }
}
