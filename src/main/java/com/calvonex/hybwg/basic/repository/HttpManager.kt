/*
 * HttpManager builds a single OkHttpClient, Retrofit instance and ApiService when the object is
 * first used, and then exposes one method per backend endpoint. Each endpoint method runs the
 * ApiService call on the IO scheduler, unwraps the ApiResponse with ToSubscribeMapper, and
 * delivers the result or error to the caller's Observer on the Android main thread. processRequest
 * rewrites a request's target host in two ways. It looks up its Domain-Name header in a fixed
 * table of four base URLs, and when the museum.server system property is set it sends every host
 * to that one server. The domain table and the local-server override are filled during
 * initialization and only read afterwards.
 */
package com.calvonex.hybwg.basic.repository

import android.annotation.SuppressLint

import com.google.gson.reflect.TypeToken
import com.calvonex.hybwg.basic.base.dsp_id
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
import com.calvonex.hybwg.basic.repository.api.ApiResponse
import com.calvonex.hybwg.basic.repository.api.ApiService
import com.calvonex.hybwg.basic.repository.cache.RxCache
import com.calvonex.hybwg.basic.repository.cache.stategy.CacheStrategy
import com.calvonex.hybwg.basic.repository.cache.stategy.IObservableStrategy
import com.calvonex.hybwg.basic.repository.convert.GsonConverterFactory
import com.calvonex.hybwg.basic.repository.parser.DefaultUrlParser
import com.calvonex.hybwg.basic.repository.parser.UrlParser
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

@SuppressLint("StaticFieldLeak")
object HttpManager {


    /**
     * Only connectTimeout uses this value, so read and write timeouts keep OkHttp's defaults.
     */
    private var DEFAULT_TIMEOUT: Long = 10  //超时时间 10秒
    /**
     * processRequest uses this parser to combine a target base URL with the request's original
     * URL.
     */
    private var mUrlParser: UrlParser = DefaultUrlParser()
    private lateinit var mRetrofit: Retrofit
    /**
     * Maps each Domain-Name header value to the base URL it selects. Only init writes to it;
     * fetchDomain reads it.
     */
    private val mDomainNameHub = HashMap<String, HttpUrl>()
    // JVM system property museum.server (e.g. http://127.0.0.1:8099/) points every host at that server
    private val mLocalServer: HttpUrl? = System.getProperty("museum.server")?.let { checkUrl(it) }
    /**
     * The lateinit fields are assigned in init, which runs before any method of the object can be
     * called.
     */
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var mApiService: ApiService
    /**
     * Name of the request header whose value is looked up in mDomainNameHub; the four constants
     * below are its accepted values.
     */
    const val DOMAIN = "Domain-Name"
    const val DOMAIN_ACTIVE = "ACTIVE"//活动
    const val DOMAIN_TICKET = "TICKET"//购票
    const val DOMAIN_MOVIE = "MOVIE"//电影
    const val DOMAIN_VOLUNTEER = "VOLUNTEER"//志愿

    /**
     * Property initializers and init blocks run in declaration order, so mDomainNameHub and
     * mLocalServer already exist when this block fills the table and builds the client. Any
     * exception thrown here makes the first access to HttpManager fail.
     */
    init {
        // checkUrl throws if a literal here does not parse, which would abort initialization of
        // the whole object.
        mDomainNameHub.put(DOMAIN_ACTIVE, checkUrl("https://active.museum.example/api/"))
        mDomainNameHub.put(DOMAIN_TICKET, checkUrl("https://pw.museum.example/hbpwpanel"))
        mDomainNameHub.put(DOMAIN_MOVIE, checkUrl("https://cinema.museum.example/api/"))
        mDomainNameHub.put(DOMAIN_VOLUNTEER, checkUrl("https://volunteer.museum.example/api/"))
        mLocalServer?.let { local -> mDomainNameHub.keys.forEach { mDomainNameHub[it] = local } }

        var domainNameInterceptor = DomainNameInterceptor
        // BODY level sends request and response headers and full bodies to HttpLogger, including
        // the RequestBody uploaded by faceRecognise.
        var httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // retryOnConnectionFailure lets OkHttp silently retry a request after a connection-level
        // failure, so the server may receive the same request more than once.
        var builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        // Interceptors run in the order they are added, so DomainNameInterceptor sees each request
        // before logging and before AcceptJsonInterceptor and HttpErrorInterceptor.
        builder.addInterceptor(domainNameInterceptor)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(AcceptJsonInterceptor)
            .addInterceptor(HttpErrorInterceptor)

        // One client is shared by every ApiService call, so all calls pass through the same
        // interceptors and timeout.
        okHttpClient= builder.build()
        var retrofitBuilder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(mLocalServer ?: checkUrl("https://www.museum.example/api/"))
        mRetrofit = retrofitBuilder.client(okHttpClient).build()
        // Every endpoint method below goes through this single proxy.
        mApiService = mRetrofit.create(ApiService::class.java)
    }


    /**
     * The rewrite happens in two stages. First, with museum.server set, any request for another
     * host is redirected to it. Second, a Domain-Name header is resolved through the table and
     * removed. When both apply, the second stage wins, because it rebuilds the URL from the
     * request's original URL rather than from the builder.
     */
    fun processRequest(request: Request): Request {
        val builder = request.newBuilder()
        // With museum.server set, a request for any other host (the fixed-IP voice endpoint) goes to that server
        if (mLocalServer != null && request.url().host() != mLocalServer.host()) builder.url(mUrlParser.parseUrl(mLocalServer, request.url()))

        // An empty string stands for "no Domain-Name header", so the header branch below is
        // skipped.
        val domainName = obtainDomainNameFromHeaders(request)
        var httpUrl: HttpUrl? = null
        if (domainName.isNotEmpty()  ) {
            // A header value outside the four known keys gives null here. The header is still
            // removed, and the request keeps its URL, or the local-server rewrite made above.
            httpUrl = fetchDomain(domainName)
            builder.removeHeader(DOMAIN)
        } else {
            //如果没有配置Domain-Name，则沿用baseurl
        }
        //如果配置了Domain-Name
        if (httpUrl != null) {
            // This reads request.url(), not the builder's URL, so any local-server rewrite from
            // the first stage is replaced here.
            val oldUrl = request.url()
            val newUrl = mUrlParser.parseUrl(httpUrl, oldUrl)
            return builder.url(newUrl).build()
        } else {
            return builder.build()
        }
    }

    /**
     * Returns null for any name that was not put into the table during init.
     */
    fun fetchDomain(domainName: String): HttpUrl? = mDomainNameHub[domainName]

    /**
     * Returns "" when the header is absent and throws IllegalArgumentException when it appears two
     * or more times, so exactly one value reaches the lookup.
     */
    private fun obtainDomainNameFromHeaders(request: Request): String {
        val headers = request.headers(DOMAIN)
        if (headers == null || headers.size == 0) {
            return ""
        }
        if (headers.size > 1) {
            throw IllegalArgumentException("Only one Domain-Name in the headers")
        }
        // After the size checks exactly one value exists, so header() returns it.
        return request.header(DOMAIN)!!
    }

    /**
     * HttpUrl.parse returns null for strings that are not valid http or https URLs, and the !!
     * then throws a NullPointerException. At field initialization, a malformed museum.server value
     * therefore breaks creation of HttpManager.
     */
    fun checkUrl(url: String): HttpUrl {
        return HttpUrl.parse(url)!!
    }

    /**
     * This runs the same pipeline the public endpoint methods spell out inline: IO thread for the
     * call, ToSubscribeMapper to unwrap ApiResponse<T>, main thread for delivery.
     */
    private fun <T> toSubscribe(o: Observable<ApiResponse<T>>, s: Observer<T>) {
        o.subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(s)
    }

    /**
     * T must be reified so that the TypeToken below captures the caller's concrete type, for
     * example List<WCBean>. The cache can then rebuild that type. The default strategy is
     * CacheStrategy.firstRemote().
     */
    private inline fun <reified T> toSubscribeWithCache(
        o: Observable<ApiResponse<T>>,
        s: Observer<T>,
        key: String,
        strategy: IObservableStrategy = CacheStrategy.firstRemote()
    ) {
        var oRemote =
            o.subscribeOn(Schedulers.io())
        // CacheDataMapper converts the response before it reaches the cache transformer, and
        // CacheResultMapper below unwraps the cache's output for the observer.
        var mapper = oRemote
            .map(CacheDataMapper<T>())

        // Every call shares RxCache.getDefault(), so two calls using the same key read and write
        // the same entry.
        val cache = RxCache.getDefault()
        val oCache =
            mapper.compose(
                cache.transformObservable<T>(key, object : TypeToken<T>() {}.type, strategy)
            )

        oCache.map(CacheResultMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s)
    }

    /**
     * The endpoint methods all follow this pattern. subscribeOn(io) makes the network call off the
     * main thread, ToSubscribeMapper turns ApiResponse<T> into T, and observeOn(mainThread)
     * delivers onNext and onError on the UI thread. Because unsubscribeOn(io) is used, disposing
     * through the Disposable passed to onSubscribe is carried out on the IO scheduler.
     */
    fun loadRecommendRoutes(subscriber: Observer<List<RecommendRouteBean>>) {
        mApiService!!.loadRecommendRoutes()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadAllExhibitions(subscriber: Observer<Exhibition>) {
        mApiService!!.loadAllExhibitions()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadRecommendExhibitions(subscriber: Observer<Exhibition>) {
        // The argument is fixed at 1; callers cannot choose another value.
        mApiService!!.loadRecommendExhibitions(1)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadBestExhibits(subscriber: Observer<List<best_exhibit>>) {
        // Fixed arguments 1, 0 and 1000 are sent on every call.
        mApiService!!.loadBestExhibits(1, 0, 1000)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadExhibitInfo(subscriber: Observer<Exhibit>, exhibit_id: Int) {
        mApiService!!.loadExhibitInfo(exhibit_id)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadExhibitionInfo(subscriber: Observer<ExhibitionInfo>, exhibition_id: Int) {
        mApiService!!.loadExhibitionInfo(exhibition_id)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun queryPosition(subscriber: Observer<DspPositionBean>, id: Int) {
        mApiService!!.queryPosition(id)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadActives(subscriber: Observer<List<ActiveBean>>, floor_id: Int) {
        mApiService!!.loadActives(floor_id)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * The RequestBody is passed through unchanged; with BODY logging, its content also goes to
     * HttpLogger.
     */
    fun faceRecognise(subscriber: Observer<VipInfo>, file: RequestBody) {
        mApiService!!.faceRecognise(file)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }


    fun loadRouteQrCode(subscriber: Observer<String>) {
        mApiService!!.loadRouteQrCode()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadBestExhibitions(subscriber: Observer<List<BestExhibitionInfo>>, floor: Int) {
        mApiService!!.loadBestExhibitions(floor)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getVipActive(subscriber: Observer<VipActive>, api_token: String) {
        // The second argument is fixed at 0 for every caller.
        mApiService!!.getVipActivity(api_token, 0)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getVipTicket(subscriber: Observer<List<VipTicket>>, api_token: String) {
        mApiService!!.getVipTicket(api_token)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadVoiceSearch(
        subscriber: Observer<VoiceHelperBean>,
        keyword: String,
        dsp_id: Int,
        type: Int
    ) {
        // Here the dsp_id parameter shadows the imported top-level dsp_id, so the value sent is
        // the caller's, not the imported one.
        mApiService!!.getVoiceSearch(keyword, dsp_id, type)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadRouteInfos(
        subscriber: Observer<List<RouteInfoBean>>,
        floor: Int,
        name: String,
        exhibition_position: String,
        exhibition_icon: String,
        exhibition_id: Int
    ) {
        // dsp_id here is the top-level value imported from the base package, since this method has
        // no parameter of that name.
        mApiService!!.loadRouteInfos(
            floor,
            dsp_id,
            name,
            exhibition_position,
            exhibition_icon,
            exhibition_id
        )
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * When the caller omits service_id, -1 is sent. dsp_id comes from the imported top-level
     * value.
     */
    fun loadRouteInfosNew(
        subscriber: Observer<RouteInfoBeanParent>,
        type: String,
        name: String,
        exhibition_id: Int,
        service_id:Int = -1
    ) {
        mApiService!!.loadRouteInfosNew(
            dsp_id,
            type,
            name,
            exhibition_id,
            service_id
        )
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getVipMovie(subscriber: Observer<List<VipMovie>>, api_token: String) {
        mApiService!!.getVipMovie(api_token)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun postVoiceConent(subscriber: Observer<List<String>>, conent: String) {
        mApiService!!.postVoiceData(conent)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getService(subscriber: Observer<List<ServiveBean>>) {
        mApiService!!.getService()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun loadHotExhibitions(subscriber: Observer<List<HotExhibitionBean>>) {
        // The argument is fixed at 2 for every call.
        mApiService!!.loadHotExhibitions(2)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getVolunteer(subscriber: Observer<VolunteerBeanTotal>) {
        mApiService!!.getVolunteer()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getWCData(subscriber: Observer<List<WCBean>>) {
        mApiService!!.getWcData()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    fun getServiceNew(subscriber: Observer<ServiceNew>, type: Int, keyword: String) {
        mApiService!!.getServiceNew(type, keyword)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * The caller supplies dap_id directly; the imported dsp_id is not used here.
     */
    fun loadSerRouteInfos(subscriber: Observer<RouteInfoBeanParent>,dap_id:Int,service_id:Int) {
        mApiService!!.loadSerRouteInfos(dap_id,service_id)
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * This method follows the same pipeline as the methods above and delivers one OutDoorImageBean
     * on the main thread.
     */
    fun getOutDoorMap(subscriber: Observer<OutDoorImageBean>){
        mApiService!!.getOutDoorMap()
            .subscribeOn(Schedulers.io())
            .map(ToSubscribeMapper())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

}
