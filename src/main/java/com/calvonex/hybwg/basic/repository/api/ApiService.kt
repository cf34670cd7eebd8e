/*
 * Declares the Retrofit endpoints for the backend: routes, floor positions, exhibitions, services,
 * activities, member data, face recognition and voice input. Every method returns an RxJava
 * Observable of ApiResponse. With Retrofit's RxJava adapter, no request is made until something
 * subscribes, and the payload has to be unwrapped from ApiResponse. Relative paths resolve against
 * the Retrofit base URL. Several methods add a Domain-Name header, and one uses an absolute URL.
 */
package com.calvonex.hybwg.basic.repository.api

import com.calvonex.hybwg.basic.bean.ActiveBean
import com.calvonex.hybwg.basic.bean.BestExhibitionInfo
import com.calvonex.hybwg.basic.bean.DspPositionBean
import com.calvonex.hybwg.basic.bean.Exhibit
import com.calvonex.hybwg.basic.bean.Exhibition
import com.calvonex.hybwg.basic.bean.ExhibitionInfo
import com.calvonex.hybwg.basic.bean.HotExhibitionBean
import com.calvonex.hybwg.basic.bean.OutDoorImageBean
import com.calvonex.hybwg.basic.bean.RecommendRouteBean
import com.calvonex.hybwg.basic.bean.RouteInfoBean
import com.calvonex.hybwg.basic.bean.RouteInfoBeanParent
import com.calvonex.hybwg.basic.bean.ServiceNew
import com.calvonex.hybwg.basic.bean.ServiveBean
import com.calvonex.hybwg.basic.bean.VipActive
import com.calvonex.hybwg.basic.bean.VipInfo
import com.calvonex.hybwg.basic.bean.VipMovie
import com.calvonex.hybwg.basic.bean.VipTicket
import com.calvonex.hybwg.basic.bean.VoiceHelperBean
import com.calvonex.hybwg.basic.bean.VolunteerBeanTotal
import com.calvonex.hybwg.basic.bean.WCBean
import com.calvonex.hybwg.basic.bean.best_exhibit

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("http://203.0.113.10:8088/api/voice/takeIn")
    fun postVoiceData(@Field("content") content: String): Observable<ApiResponse<List<String>>>

    @GET("web/dsp_qrcode")
    fun loadRouteQrCode(): Observable<ApiResponse<String>>

    /**
     * 楼层位置数据
     */
    @GET("web/dsp_position")
    fun queryPosition(@Query("id") id: Int): Observable<ApiResponse<DspPositionBean>>

    /**
     * Uses the same path as loadRouteInfosNew but a different query set and a list result. Since
     * none of the six parameters is nullable, all of them are always sent.
     */
    @GET("web/dsp_route_des")
    fun loadRouteInfos(@Query("floor") floor: Int,
                       @Query("dsp_id") dsp_id: Int,
                       @Query("name") name: String,
                       @Query("exhibition_position") exhibition_position: String,
                       @Query("exhibition_icon") exhibition_icon: String,
                       @Query("exhibition_id") exhibition_id: Int): Observable<ApiResponse<List<RouteInfoBean>>>
    /**
     * Shares web/dsp_route_des with loadRouteInfos. It differs only in its type and service_id
     * query values and in parsing the result into a RouteInfoBeanParent instead of a list.
     */
    @GET("web/dsp_route_des")
    fun loadRouteInfosNew(@Query("dsp_id") dsp_id: Int,
                       @Query("type") type: String,
                       @Query("name") name: String,
                       @Query("exhibition_id") exhibition_id: Int,
                       @Query("service_id") service_id: Int): Observable<ApiResponse<RouteInfoBeanParent>>
    /**
     * A separate path that takes only dsp_id and service_id, with the same RouteInfoBeanParent
     * result as loadRouteInfosNew.
     */
    @GET("web/dsp_route_des_new")
    fun loadSerRouteInfos(@Query("dsp_id") dsp_id: Int,
                         @Query("service_id") service_id: Int): Observable<ApiResponse<RouteInfoBeanParent>>

    /**
     * The Domain-Name header is sent with the request. The same header, with ACTIVE, MOVIE or
     * TICKET, appears on the member endpoints below.
     */
    @GET("vol_explain_order")
    @Headers("Domain-Name:VOLUNTEER")
    fun getVolunteer(): Observable<ApiResponse<VolunteerBeanTotal>>

    @GET("web/service_list_new")
    fun getServiceNew(@Query("type") type: Int, @Query("key_word") key_word: String): Observable<ApiResponse<ServiceNew>>

    /**
     * api_token travels as a query parameter, so it is part of the request URL, and order_status
     * goes out as an integer.
     */
    @GET("order_log")
    @Headers("Domain-Name:ACTIVE")
    fun getVipActivity(@Query("api_token") api_token: String, @Query("order_status") order_status: Int): Observable<ApiResponse<VipActive>>

    @GET("user_order/trip")
    @Headers("Domain-Name:MOVIE")
    fun getVipMovie(@Query("api_token") api_token: String): Observable<ApiResponse<List<VipMovie>>>

    @GET("my/ticketorder/member_detail")
    @Headers("Domain-Name:TICKET")
    fun getVipTicket(@Query("api_token") api_token: String): Observable<ApiResponse<List<VipTicket>>>


    /**
     * 人脸识别
     */
    @POST("facepad/recognize")
    @Multipart
    fun faceRecognise(@Part("image\"; filename=\"image.jpg") image: RequestBody): Observable<ApiResponse<VipInfo>>

    /**
     * 获取推荐路线
     */
    @GET("web/get_recommend_route")
    fun loadRecommendRoutes(): Observable<ApiResponse<List<RecommendRouteBean>>>

    /**
     * All three query values are required, e.g. ?keyword=x&dsp_id=3&type=1.
     */
    @GET("web/dsp_search")
    fun getVoiceSearch(@Query("keyword") keyword: String, @Query("dsp_id") dsp_id: Int, @Query("type") type: Int): Observable<ApiResponse<VoiceHelperBean>>
    /**
     * 获取楼层活动列表
     */
    @GET("wxmini_get_active")
    @Headers("Domain-Name:ACTIVE")
    fun loadActives(@Query("floor_id") floor_id: Int): Observable<ApiResponse<List<ActiveBean>>>

    /**
     * 今日热展
     */
    @GET("exhibition_list_recommend")
    fun loadRecommendExhibitions(@Query("type") type: Int): Observable<ApiResponse<Exhibition>>
    /**
     * Has no web/ prefix, unlike most endpoints, so it resolves directly under the base URL.
     */
    @GET("get_wc_data")
    fun getWcData(): Observable<ApiResponse<List<WCBean>>>
    @GET("web/out_map")
    fun getOutDoorMap(): Observable<ApiResponse<OutDoorImageBean>>
    /**
     * 获取最佳展览
     */
    @GET("web/dsp_recommend")
    fun loadBestExhibitions(@Query("floor") floor: Int): Observable<ApiResponse<List<BestExhibitionInfo>>>
    /**
     * Unlike getServiceNew, this takes no type or keyword and returns a plain list.
     */
    @GET("web/service_facilities_list")
    fun getService(): Observable<ApiResponse<List<ServiveBean>>>
    /**
     * 获取热门展览
     */
    @GET("datas_probe_hot_exhibition")
    fun loadHotExhibitions(@Query("order") order: Int): Observable<ApiResponse<List<HotExhibitionBean>>>

    /**
     * 展览数据
     */
    @GET("exhibition_info")
    fun loadExhibitionInfo(@Query("exhibition_id") exhibition_id: Int): Observable<ApiResponse<ExhibitionInfo>>

    /**
     * 作品数据
     */
    @GET("exhibit_info")
    fun loadExhibitInfo(@Query("exhibit_id") exhibit_id: Int): Observable<ApiResponse<Exhibit>>

    /**
     * 获取所有展览的信息
     */
    @GET("exhibition_list")
    fun loadAllExhibitions(): Observable<ApiResponse<Exhibition>>
    /**
     * skip and take are sent as-is, e.g. is_recommend=1&skip=10&take=10. Any paging arithmetic is
     * left to the caller.
     */
    @GET("exhibit_list")
    fun loadBestExhibits(@Query("is_recommend") is_recommend: Int, @Query("skip") skip: Int, @Query("take") take: Int): Observable<ApiResponse<List<best_exhibit>>>
}
