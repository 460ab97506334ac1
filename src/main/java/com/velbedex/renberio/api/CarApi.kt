/*
 * Declares Retrofit endpoints for choosing a car step by step: brands, then a brand's series, then
 * a series' models. Each reply is wrapped in Result, and a final PUT saves the user's chosen
 * vehicle.
 */
package com.velbedex.renberio.api

import com.velbedex.renberio.module.mine.entity.body.UserCarBody
import com.velbedex.renberio.module.mine.entity.response.CarBrandResponse
import com.velbedex.renberio.module.mine.entity.response.CarDetailResponse
import com.velbedex.renberio.module.mine.entity.response.CarModelResponse
import com.renberio.baselib.net.Result
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Each method returns an unexecuted Call that the caller must run with execute or enqueue. The
 * modelId argument fills the series segment, so it takes an id obtained from listSeries for the
 * same brandId.
 */
interface CarApi {
    /**
     * 车品牌接口
     */
    @GET("vehicle-service/brands")
    fun listBrands(): Call<Result<List<CarBrandResponse>>>

    /**
     * 车系接口
     */
    @GET("vehicle-service/brands/{brandId}/series")
    fun listSeries(@Path("brandId") brandId: String) : Call<Result<List<CarModelResponse>>>

    /**
     * 车型接口
     */
    @GET("vehicle-service/brands/{brandId}/series/{modelId}/models")
    fun listModels(@Path("brandId") brandId: String,@Path("modelId") modelId: String): Call<Result<List<CarDetailResponse>>>

    /**
     * 修改用户车辆
     */
    @PUT("account-service/account/profile/vehicle")
    fun updateUserCar(@Body userCarBody: UserCarBody): Call<Result<String>>
}
