/*
 * Captures the List<ClaimsBody> type so ClaimRecordsCallback can deserialize lists with Gson.
 */
package com.velbedex.renberio.api

import com.velbedex.renberio.entity.body.ClaimsBody
import com.google.gson.reflect.TypeToken

class ClaimsBodyListToken : TypeToken<List<ClaimsBody>>() {
}
