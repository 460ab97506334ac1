/*
 * Parses a ranking list from the response's "data" array into Ranking objects. It also picks out
 * the row whose platformId equals the one stored in AppConfigPrefs, then reports success, the list
 * and that own row. Any JSON error or request failure reports false with both values null.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.utils.AppConfigPrefs
import org.json.JSONException
import org.json.JSONObject

class RankingCallback(private val onResult: (Boolean, MutableList<Ranking>?, Ranking?) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            // The stored id is read once per response and compared with each row's platformId by
            // string equality.
            val platformId = AppConfigPrefs.getString("platformId")
            var ownRanking: Ranking? = null
            val s = response.body().toString()
            Logger.d( "查看排行榜：$s")
            val result = JSONObject(s).getJSONArray("data")
            val list = ArrayList<Ranking>()
            for (i in 0 until result.length()) {
                val obj = result.getJSONObject(i)
                // Every field read below is required. If one row is missing any of them,
                // JSONException discards the whole list, not just that row.
                val likeInfo = obj.getJSONObject("likeInfo")
                val nickname = obj.getString("nickname")
                val avatar = obj.getString("avatar")
                val rowPlatformId = obj.getString("platformId")
                val journeyId = obj.getString("journeyId")
                val rank = obj.getInt("rank")
                val score = obj.getInt("score")
                val count = likeInfo.getInt("count")
                val liked = likeInfo.getBoolean("liked")
                // The seventh constructor argument is always 0 here and is not taken from the
                // response.
                val ranking = Ranking(nickname, avatar, rowPlatformId, journeyId, rank, score, 0, count, liked)
                if (ranking.platformId == platformId) {
                    // If several rows match, the last one wins. If none match, ownRanking stays null.
                    ownRanking = ranking
                }
                list.add(ranking)
            }
            // An empty "data" array reports true with an empty list and a null own row.
            onResult(true, list, ownRanking)
        } catch (e: JSONException) {
            onResult(false, null, null)
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(false, null, null)
    }
}
