/*
 * Implements ApiService by forwarding each call to one of two Retrofit proxies of that same
 * interface, both built once in the private constructor over two OkHttp clients with different
 * base URLs. Every method returning JsonBean goes to phpService, whose client has no auth
 * interceptor, and every method returning ExtResult goes to service. Many methods add
 * subscribeOn(io), observeOn(main) and the exception transformer before returning; the rest hand
 * back the raw Retrofit observable. The createBody and createFile helpers build the RequestBody
 * and MultipartBody arguments that callers pass in, and getInstance() hands out the one shared
 * object.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.obsavio.brisavan.ui.bean.BeaiAnBean;
import com.obsavio.brisavan.ui.bean.BlindOrderBean;
import com.obsavio.brisavan.ui.bean.CategoryBean;
import com.obsavio.brisavan.ui.bean.ChouJiangBean;
import com.obsavio.brisavan.ui.bean.ChouJiangListBean;
import com.obsavio.brisavan.ui.bean.DangRiBean;
import com.obsavio.brisavan.ui.bean.ExtPage1;
import com.obsavio.brisavan.ui.bean.FanLiOrderBean;
import com.obsavio.brisavan.ui.bean.FanLiOrderDetailBean;
import com.obsavio.brisavan.ui.bean.FanLiProductBean;
import com.obsavio.brisavan.ui.bean.FuLiBean;
import com.obsavio.brisavan.ui.bean.InviteEntity1;
import com.obsavio.brisavan.ui.bean.MangHeHomeBean;
import com.obsavio.brisavan.ui.bean.MyNumBean;
import com.obsavio.brisavan.ui.bean.NumBean;
import com.obsavio.brisavan.ui.bean.OrderBean;
import com.obsavio.brisavan.ui.bean.OrderDetailBean;
import com.obsavio.brisavan.ui.bean.ProductBean;
import com.obsavio.brisavan.ui.bean.RecoveryBean;
import com.obsavio.brisavan.ui.bean.SearchBean;
import com.obsavio.brisavan.ui.bean.ShouQuanBean;
import com.obsavio.brisavan.ui.bean.UrlBean;
import com.brisavan.data.AppVerBean;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.FileInfo;
import com.brisavan.data.model.InviteEntity;
import com.brisavan.data.model.JsonBean;
import com.brisavan.data.model.LotteryConvertInfo;
import com.brisavan.data.model.LotteryMineEntity;
import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.data.model.OrderReturnMst;
import com.brisavan.data.model.BrisavanUser;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.SignDailyTaskInfo;
import com.brisavan.data.model.SignDaysEntity;
import com.brisavan.data.model.UserPwd;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentAlipayInfo;
import com.brisavan.data.model.payment.PaymentWechatInfo;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.data.model.user.MessageInfo;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.user.UserInfo;
import com.brisavan.data.model.wallet.BalanceRecord;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.brisavan.data.model.wallet.BrisavanRecord;
import com.brisavan.data.model.wallet.WalletInfo;
import com.brisavan.data.model.wallet.WalletRealData;
import com.brisavan.data.model.wallet.WithdrawRecord;
import com.brisavan.data.source.manager.UserManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import xyz.mxlei.mvvmx.base.BaseApplication;
import xyz.mxlei.mvvmx.http.interceptor.logging.Level;
import xyz.mxlei.mvvmx.http.interceptor.logging.LoggingInterceptor;

public class ApiClient implements ApiService {
    /**
     * Proxy built on the client that carries AuthInterceptor. Every ExtResult-returning method in
     * this class delegates to it, including uploadFile.
     */
    private ApiService service;
    /**
     * Second proxy of the same ApiService interface, bound to the second base URL. Only the
     * JsonBean-returning methods use it, so their requests pass through logging and caching only.
     */
    private ApiService phpService;
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference before the constructor's field writes are visible.
     */
    private volatile static ApiClient instance;

    /**
     * Builds both HTTP stacks eagerly and assigns each field exactly once. If any step throws, the
     * exception leaves the first getInstance() call with instance still null, so a later call will
     * try construction again.
     */
    private ApiClient() {
        // One LoggingInterceptor instance is added to both clients, so its settings and added
        // header apply to traffic on both base URLs.
        LoggingInterceptor logging = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BODY)
                .log(Log.INFO)
                .request("Request")
                .response("Response")
                .addHeader("version", "1.3.2")
                .build();
        // Receives the UserManager singleton at construction time. It is added only to httpClient,
        // so only calls routed through service pass through it.
        AuthInterceptor authInterceptor = new AuthInterceptor(UserManager.getInstance());
        // The cache lives in a "cache" subdirectory of the app's cache directory, which Android
        // may clear. The first getInstance() call therefore depends on
        // BaseApplication.getInstance() returning the running application.
        File cacheFileFirst = new File(BaseApplication.getInstance().getCacheDir(), "cache");
        // 1024 * 1024 * 100 = 104,857,600 bytes, which is 100 MiB. This same Cache object is
        // handed to both clients below, so responses from both hosts share one directory and one
        // size limit.
        Cache cacheFirst = new Cache(cacheFileFirst, 1024 * 1024 * 100);

        // Timeouts apply to each operation: 15 s to connect, 30 s between reads, and 300 s for
        // writes, which leaves room for large multipart uploads built by createFile. OkHttp runs
        // application interceptors in the order they are added. Logging therefore sees each
        // outgoing request before the auth interceptor handles it, and sees the response after the
        // auth interceptor has returned it.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(authInterceptor)
                .cache(cacheFirst)
                .build();

        // RxJava2CallAdapterFactory.create() produces synchronous observables: the HTTP call
        // executes on whichever thread subscribes. That is why the wrapped methods add
        // subscribeOn(Schedulers.io()). The Gson converter parses response bodies into the
        // declared result types.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .baseUrl(com.brisavan.app.Hosts.url("https://api.example/"))
                .build();
        // retrofit.create returns a dynamic proxy. Each ApiService call on it yields a new cold
        // Observable, and nothing is sent until something subscribes.
        service = retrofit.create(ApiService.class);

        // the second client has no auth interceptor
        OkHttpClient httpClient1 = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .cache(cacheFirst)
                .build();

        // Uses the same converter and call adapter as the first Retrofit, so phpService
        // observables are also synchronous and cold. Only the client and the base URL differ.
        Retrofit retrofit1 = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient1)
                .baseUrl(com.brisavan.app.Hosts.url("https://api2.example:8090/"))
                .build();
        phpService = retrofit1.create(ApiService.class);
    }

    /**
     * The unsynchronized null test keeps every call after the first free of locking. The second
     * test inside the lock stops two threads that both saw null from each constructing a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Wrapped form used throughout this class. The request runs on Schedulers.io() and results
     * are delivered on AndroidSchedulers.mainThread(). RxTransformers.exceptionTransformer() is
     * composed after observeOn, so its operators receive events on the main-thread scheduler.
     */
    @Override
    public Observable<JsonBean<ChouJiangListBean>> getInfo(RequestBody body, String name) {
        // Routed to phpService, so AuthInterceptor never handles this request. The name string is
        // forwarded to the proxy without being inspected.
        return phpService.getInfo(body,name).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<JsonBean<String>> getDailyLotteryVideo(RequestBody body) {
        // Wrapped the same way as getInfo, so the subscriber receives the String result on the
        // main thread.
        return phpService.getDailyLotteryVideo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<JsonBean<AppVerBean>> getVersion(RequestBody body) {
        // Returns the raw proxy observable. With the synchronous adapter, the call runs on the
        // subscribing thread, and errors reach the subscriber without the exception transformer.
        // The caller must apply schedulers itself, as for getGift, getDailyLottery and the other
        // unwrapped phpService methods below.
        return phpService.getVersion(body);
    }

    @Override
    public Observable<JsonBean<ChouJiangBean>> getGift(RequestBody body) {
        return phpService.getGift(body);
    }

    @Override
    public Observable<JsonBean<List<ChouJiangBean>>> getDailyLottery(RequestBody body) {
        return phpService.getDailyLottery(body);
    }

    @Override
    public Observable<JsonBean<MyNumBean>> getMyNum(RequestBody body) {
        // Unlike its unwrapped neighbours, getMyNum runs on the io scheduler and delivers on the
        // main thread.
        return phpService.getMyNum(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<JsonBean<FuLiBean>> getUserTaskPrize(RequestBody body) {
        return phpService.getUserTaskPrize(body);
    }

    @Override
    public Observable<JsonBean<RecoveryBean>> grantTaskPrize(RequestBody body) {
        return phpService.grantTaskPrize(body);
    }

    @Override
    public Observable<JsonBean<RecoveryBean>> setRecovery(RequestBody body) {
        return phpService.setRecovery(body);
    }

    @Override
    public Observable<JsonBean<RecoveryBean>> setInsert(RequestBody body) {
        return phpService.setInsert(body);
    }

    @Override
    public Observable<JsonBean<String>> getReceiveRebate(RequestBody body) {
        return phpService.getReceiveRebate(body);
    }

    @Override
    public Observable<JsonBean<ProductBean>> getProduct(String storeId) {
        // The storeId string is passed through unchanged. This method and getManghe are the only
        // phpService calls that take a plain string instead of a RequestBody.
        return phpService.getProduct(storeId);
    }

    @Override
    public Observable<JsonBean<MangHeHomeBean>> getManghe(String storeId) {
        return phpService.getManghe(storeId);
    }

    @Override
    public Observable<JsonBean<FanLiProductBean>> getPromotionPlan(RequestBody body) {
        return phpService.getPromotionPlan(body);
    }

    @Override
    public Observable<JsonBean<BeaiAnBean>> pddDdkOauthMemberAuthorityQuery(RequestBody body) {
        return phpService.pddDdkOauthMemberAuthorityQuery(body);
    }

    @Override
    public Observable<JsonBean<ShouQuanBean>> pddDdkRpPromUrlGenerate(RequestBody body) {
        return phpService.pddDdkRpPromUrlGenerate(body);
    }

    @Override
    public Observable<JsonBean<UrlBean>> pddDdkGoodsPromotionUrlGenerate(RequestBody body) {
        return phpService.pddDdkGoodsPromotionUrlGenerate(body);
    }

    @Override
    public Observable<JsonBean<DangRiBean>> readDuoduoBuyFrequency(RequestBody body) {
        return phpService.readDuoduoBuyFrequency(body);
    }

    @Override
    public Observable<JsonBean<FanLiOrderDetailBean>> getDuoduoOrder(RequestBody body) {
        return phpService.getDuoduoOrder(body);
    }

    @Override
    public Observable<JsonBean<OrderBean>> getBlindOrder(RequestBody body) {
        // Two overloads share the name getBlindOrder. This one-argument form returns OrderBean
        // unwrapped. The form that also takes a name string returns BlindOrderBean, delivered on
        // the main thread through the exception transformer. Adding the string argument therefore
        // changes both the result type and the threading.
        return phpService.getBlindOrder(body);
    }

    @Override
    public Observable<JsonBean<BlindOrderBean>> getBlindOrder(RequestBody body, String name) {
        return phpService.getBlindOrder(body, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<JsonBean<OrderDetailBean>> getBlindOrderDetail(RequestBody body) {
        return phpService.getBlindOrderDetail(body);
    }

    @Override
    public Observable<JsonBean<OrderDetailBean.AddressArrBean>> getdefaultList(RequestBody body) {
        return phpService.getdefaultList(body);
    }

    @Override
    public Observable<JsonBean<FanLiOrderBean>> getDuoduoOrder(RequestBody body, String name) {
        // Same split as getBlindOrder. This two-argument getDuoduoOrder returns FanLiOrderBean
        // wrapped, while the one-argument form above returns FanLiOrderDetailBean unwrapped.
        return phpService.getDuoduoOrder(body,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<ProductEntity>>> getRecProductList() {
        // From here on, calls go to service, so AuthInterceptor handles them. getRecProductList,
        // getDetails, getSecKillActivities, getCategoryList and getProductList are returned raw
        // and run on the subscribing thread.
        return service.getRecProductList();
    }

    @Override
    public Observable<ExtResult<ProductEntity>> getDetails(RequestBody body, String name) {
        return service.getDetails(body,name);
    }

    @Override
    public Observable<ExtResult<List<ProductEntity>>> getSecKillActivities() {
        return service.getSecKillActivities();
    }

    @Override
    public Observable<ExtResult<List<CategoryBean>>> getCategoryList() {
        return service.getCategoryList();
    }

    @Override
    public Observable<ExtResult<ExtPage<ProductEntity>>> getProductList(RequestBody body) {
        return service.getProductList(body);
    }

    @Override
    public Observable<ExtResult<String>> insertUserSearch(RequestBody body, String name) {
        // Each call to a wrapped method builds a fresh chain. Subscribing twice to the returned
        // observable sends the request twice, because the underlying Retrofit observable is cold.
        return service.insertUserSearch(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<String>> getAliAuthInfo(String name) {
        return service.getAliAuthInfo(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<OrderReturnMst>> orderReturnDtl(RequestBody body, String name) {
        return service.orderReturnDtl(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> orderReturnMst(RequestBody body, String name) {
        // Raw ExtResult gives Gson no type argument, so any data payload is read as generic
        // objects such as maps, lists and numbers rather than as a model class. The same holds for
        // every method here declared with plain ExtResult.
        return service.orderReturnMst(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<WithdrawRecord>>> getWithdrawList(RequestBody body, String name) {
        return service.getWithdrawList(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<UserPwd>> getUserPwd(String name) {
        return service.getUserPwd(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> commitFeedback(RequestBody body, String name) {
        return service.commitFeedback(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> bindAliUser(RequestBody body, String name) {
        return service.bindAliUser(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> unBindAliUser(RequestBody body, String name) {
        return service.unBindAliUser(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<LotteryMineEntity>>> getLottListByUserId(RequestBody body, String name) {
        return service.getLottListByUserId(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<ProductEntity>>> getLottList(RequestBody body) {
        // getLottList is unwrapped, while getLottListByUserId above is wrapped. Subscribers of
        // this one choose their own threads.
        return service.getLottList(body);
    }

    @Override
    public Observable<ExtResult<String>> updateOrderAddress(RequestBody body, String name) {
        return service.updateOrderAddress(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<String>> getDeleteSearchList(String name) {
        return service.getDeleteSearchList(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> supplierSave(RequestBody body, String name) {
        return service.supplierSave(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> verifyNameAuth(RequestBody body, String name) {
        return service.verifyNameAuth(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> bindingMobile(RequestBody body, String name) {
        return service.bindingMobile(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> bindingWx(RequestBody body, String name) {
        return service.bindingWx(body,name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<SearchBean>>> getSearchList(String name) {
        return service.getSearchList(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> enableWatchVideo(String name, RequestBody body) {
        // Takes name before body, the reverse of most methods here. Because the types differ, a
        // swapped call fails to compile rather than sending the wrong data.
        return service.enableWatchVideo(name, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> watchedVideo(String name, RequestBody body) {
        return service.watchedVideo(name, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<BannerInfo>>> getBannerList() {
        // getBannerList, myMessages, getUserInfo, getSms, login and logout are all returned
        // unwrapped, so subscribing from the main thread would run their network call there.
        return service.getBannerList();
    }

    @Override
    public Observable<ExtResult<List<MessageInfo>>> myMessages(String name) {
        return service.myMessages(name);
    }

    @Override
    public Observable<ExtResult> getUserInfo(String name) {
        return service.getUserInfo(name);
    }

    @Override
    public Observable<ExtResult> getSms(RequestBody body) {
        return service.getSms(body);
    }

    @Override
    public Observable<ExtResult<UserInfo>> login(RequestBody body) {
        // This class does not store the UserInfo in the result. It touches UserManager only by
        // handing it to AuthInterceptor, so saving the logged-in user is left to the subscriber.
        return service.login(body);
    }

    @Override
    public Observable<ExtResult> logout(String name) {
        return service.logout(name);
    }

    @Override
    public Observable<ExtResult> updateUserInfo(RequestBody body, String name) {
        return service.updateUserInfo(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> updatePayPwd(RequestBody body, String name) {
        return service.updatePayPwd(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> resetPayPwd(RequestBody body, String name) {
        return service.resetPayPwd(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payOrderSuccess(RequestBody body, String name) {
        return service.payOrderSuccess(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payOrderByAlipaySuccess(RequestBody body, String name) {
        return service.payOrderByAlipaySuccess(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payOrderFailed(RequestBody body, String name) {
        return service.payOrderFailed(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payOrderByAlipayFailed(RequestBody body, String name) {
        return service.payOrderByAlipayFailed(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payChargeOrderSuccess(RequestBody body, String name) {
        return service.payChargeOrderSuccess(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> payChargeOrderByAlipaySuccess(RequestBody body, String name) {
        // The two Alipay charge callbacks are returned unwrapped, while payChargeOrderSuccess and
        // payChargeOrderFailed are wrapped. Subscribers of these two must supply their own
        // schedulers and error handling.
        return service.payChargeOrderByAlipaySuccess(body, name);
    }

    @Override
    public Observable<ExtResult> payChargeOrderByAlipayFailed(RequestBody body, String name) {
        return service.payChargeOrderByAlipayFailed(body, name);
    }

    @Override
    public Observable<ExtResult> payChargeOrderFailed(RequestBody body, String name) {
        return service.payChargeOrderFailed(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> newAddress(RequestBody body, String name) {
        return service.newAddress(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> updateAddress(RequestBody body, String name) {
        return service.updateAddress(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> defaultAddress(RequestBody body, String name) {
        return service.defaultAddress(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> deleteAddress(RequestBody body, String name) {
        return service.deleteAddress(body, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<AddressInfo>>> getAddressList(String storeId) {
        // The parameter is named storeId here and on the wallet, order and sign methods below, but
        // it fills the same slot the name string fills elsewhere. It is forwarded untouched.
        return service.getAddressList(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<OrderEntity>> getOrderDetail(RequestBody body, String storeId) {
        return service.getOrderDetail(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<OrderEntity>> commitOrder(String storeId, RequestBody body) {
        // commitOrder and updateOrder take the string first and the body second, the opposite of
        // getOrderDetail just above.
        return service.commitOrder(storeId, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> updateOrder(String storeId, RequestBody body) {
        return service.updateOrder(storeId, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<PaymentWechatInfo>> createOrderByWechat(RequestBody body, String storeId) {
        return service.createOrderByWechat(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<PaymentAlipayInfo>> createChargeOrderByAlipay(RequestBody body, String storeId) {
        // createChargeOrderByAlipay is unwrapped, whereas createOrderByAlipay and both WeChat
        // create methods are wrapped.
        return service.createChargeOrderByAlipay(body, storeId);
    }

    @Override
    public Observable<ExtResult<PaymentAlipayInfo>> createOrderByAlipay(RequestBody body, String storeId) {
        return service.createOrderByAlipay(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<PaymentWechatInfo>> createChargeOrderByWechat(RequestBody body, String storeId) {
        return service.createChargeOrderByWechat(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<NumBean>>> globalParams(String storeId) {
        return service.globalParams(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<List<BrisavanUser>>> getGroupBuyUserList(RequestBody body) {
        return service.getGroupBuyUserList(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> getUserAccount(String storeId) {
        // getUserAccount and changeUserAccount return raw ExtResult unwrapped, so callers get
        // untyped data on the subscribing thread.
        return service.getUserAccount(storeId);
    }

    @Override
    public Observable<ExtResult> changeUserAccount(String storeId, RequestBody body) {
        return service.changeUserAccount(storeId, body);
    }

    @Override
    public Observable<ExtResult<List<LotteryConvertInfo>>> saveLott(RequestBody body, String storeId) {
        return service.saveLott(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<InviteEntity>>> getMyInvite(RequestBody body, String storeId) {
        return service.getMyInvite(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage1<InviteEntity1>>> getMyInvite1(RequestBody body, String storeId) {
        return service.getMyInvite1(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<ProductEntity>>> getGroupBuyList(RequestBody body) {
        return service.getGroupBuyList(body);
    }

    @Override
    public Observable<ExtResult<List<SignDailyTaskInfo>>> getSignDailyTaskList(String storeId) {
        return service.getSignDailyTaskList(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<SignDaysEntity>> getSignDays(String storeId) {
        return service.getSignDays(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> getBalanceRecord(String storeId) {
        // getBalanceRecord is unwrapped and untyped, while getBalanceRecordList below is wrapped
        // and yields a typed ExtPage of BalanceRecord.
        return service.getBalanceRecord(storeId);
    }

    @Override
    public Observable<ExtResult<WalletInfo>> getWallet(String storeId) {
        return service.getWallet(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<BrisavanRecord>>> getBrisavanRecordList(RequestBody body, String storeId) {
        return service.getBrisavanRecordList(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<BalanceRecord>>> getBalanceRecordList(RequestBody body, String storeId) {
        return service.getBalanceRecordList(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<CoinsRecord>>> getCoinsRecordList(RequestBody body, String storeId) {
        return service.getCoinsRecordList(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> coinsRecord(String storeId) {
        return service.coinsRecord(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<WalletRealData>> getWithdrawHome(String storeId) {
        return service.getWithdrawHome(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<UserFullInfo>> getUserFullInfo(String storeId) {
        // getUserFullInfo is one of the few typed service results returned without scheduling.
        return service.getUserFullInfo(storeId);
    }

    @Override
    public Observable<ExtResult<Long>> commitWithdrawOrder(RequestBody body, String storeId) {
        // Data is typed Long, so Gson reads the payload number into a boxed Long. A missing or
        // null payload leaves it null, and unboxing it without a check would throw.
        return service.commitWithdrawOrder(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> confirmReceive(RequestBody body, String storeId) {
        return service.confirmReceive(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> enterView(RequestBody body) {
        // enterView is returned raw, so nothing happens unless the caller subscribes. A caller
        // that ignores the result never sends the request.
        return service.enterView(body);
    }

    @Override
    public Observable<ExtResult<FileInfo>> uploadFile(MultipartBody body) {
        // Sends through the authenticated client, where the 300 s write timeout applies. Pass the
        // MultipartBody produced by createFile.
        return service.uploadFile(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<OrderMineEntity>>> getOrdersByOrderState(RequestBody body, String storeId) {
        return service.getOrdersByOrderState(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult<ExtPage<OrderMineEntity>>> getOrdersByState(RequestBody body, String storeId) {
        return service.getOrdersByState(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> userSign(RequestBody body, String storeId) {
        return service.userSign(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> finishTask(RequestBody body, String storeId) {
        return service.finishTask(body, storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    @Override
    public Observable<ExtResult> logoff(String storeId) {
        // logoff is wrapped, unlike logout, which is returned raw.
        return service.logoff(storeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer());
    }

    /**
     * Wraps one file as a single form part named "file", with the file's own name as the filename
     * and type application/octet-stream regardless of content. The file is read only when OkHttp
     * writes the request. A missing or unreadable file therefore surfaces as an error on the
     * upload observable, not here.
     */
    public MultipartBody createFile(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // setType replaces the builder's default multipart/mixed with multipart/form-data, so the
        // server parses the body as a form upload. Exactly one part is added, which satisfies the
        // builder's need for at least one.
        return new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data")).addPart(part).build();
    }

    /**
     * Serializes the raw Map with a new Gson on every call and sends the result as
     * application/json. For example, a map holding page=1 and size=10 becomes
     * {"page":1,"size":10}, with keys in the map's iteration order. An empty map becomes {}, and a
     * null map becomes the JSON literal null.
     */
    public RequestBody createBody(Map map) {
        Gson gson = new Gson();
        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(map));
    }

}
