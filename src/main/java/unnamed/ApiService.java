/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one POST path to an RxJava
 * Observable of the parsed response. Callers build a RequestBody, pass the session token as the
 * "token" header where the method asks for one, and subscribe. Paths ending in .htm answer with
 * the ExtResult envelope, and paths without that suffix answer with JsonBean. Some paths are
 * declared twice, once untyped and once with a typed payload, and two method names are overloaded
 * across different paths, so the argument list decides which endpoint is hit.
 */
package unnamed;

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

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path starts with "/", which Retrofit resolves against the host of the base URL, dropping
 * any path segment the base URL carries. The interface holds no state; Retrofit generates the
 * implementation, and a request is sent only when the returned Observable is subscribed.
 */
public interface ApiService {

    /**
     * Only login declares explicit Content-Type and Accept headers. Retrofit lets the declared
     * Content-Type override the media type carried by the RequestBody, so the body is labelled
     * JSON whatever it was built with. It takes no token header.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/login.htm")
    io.reactivex.Observable<ExtResult<UserInfo>> login(@Body RequestBody body);

    /**
     * Returns the raw ExtResult, so the payload carries no compile-time type; getUserFullInfo
     * further down posts to a different path and returns a typed UserFullInfo.
     */
    @POST("/api/getUserInfo.htm")
    io.reactivex.Observable<ExtResult> getUserInfo(@Header("token") String token);

    @POST("/api/user/myMessages.htm")
    io.reactivex.Observable<ExtResult<List<MessageInfo>>> myMessages(@Header("token") String token);


    /**
     * Sends no token, like the other calls that take only a body, for example getProductList and
     * uploadFile.
     */
    @POST("/api/getValidateCode.htm")
    io.reactivex.Observable<ExtResult> getSms(@Body RequestBody body);

    /**
     * Posts to /api/user/logout.htm, while logout further down posts to /api/logout.htm, so the
     * two method names reach different server paths.
     */
    @POST("/api/user/logout.htm")
    io.reactivex.Observable<ExtResult> logoff(@Header("token") String token);

    /**
     * Body-plus-token calls like this one put the payload in the body and the session in the
     * header. Retrofit ignores parameter order, so the variants declared token-first, such as
     * commitOrder and updateOrder, send the same kind of request.
     */
    @POST("/api/user/update.htm")
    io.reactivex.Observable<ExtResult> updateUserInfo(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/updatePayPwd.htm")
    io.reactivex.Observable<ExtResult> updatePayPwd(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/resetPayPwd.htm")
    io.reactivex.Observable<ExtResult> resetPayPwd(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/realNameAuth.htm")
    io.reactivex.Observable<ExtResult> verifyNameAuth(@Body RequestBody body, @Header("token") String token);

    /**
     * Pages of products come back as ExtResult wrapping ExtPage, with the page parameters
     * travelling in the body; the other list calls returning ExtPage follow the same shape.
     */
    @POST("/api/productRule/getProductList.htm")
    io.reactivex.Observable<ExtResult<ExtPage<ProductEntity>>> getProductList(@Body RequestBody body);

    @POST("/api/productRule/enterView.htm")
    io.reactivex.Observable<ExtResult<ProductEntity>> getDetails(@Body RequestBody body, @Header("token") String token);

    /**
     * Declares no parameter, so Retrofit sends the POST with an empty body and no token;
     * getRecProductList, getBannerList and getCategoryList do the same.
     */
    @POST("/api/productRule/getSeckillActivities.htm")
    io.reactivex.Observable<ExtResult<List<ProductEntity>>> getSecKillActivities();

    @POST("/api/productRule/getLottList.htm")
    io.reactivex.Observable<ExtResult<ExtPage<ProductEntity>>> getLottList(@Body RequestBody body);

    @POST("/api/productRule/getGroupBuyList.htm")
    io.reactivex.Observable<ExtResult<ExtPage<ProductEntity>>> getGroupBuyList(@Body RequestBody body);

    @POST("/api/productRule/groupBuyUserList.htm")
    io.reactivex.Observable<ExtResult<List<BrisavanUser>>> getGroupBuyUserList(@Body RequestBody body);

    @POST("/api/productRule/getRecommendList.htm")
    io.reactivex.Observable<ExtResult<List<ProductEntity>>> getRecProductList();

    @POST("/api/commonPic/uploadFile.htm")
    io.reactivex.Observable<ExtResult<FileInfo>> uploadFile(@Body MultipartBody body);

    @POST("/api/userSignMst/userSign.htm")
    io.reactivex.Observable<ExtResult> userSign(@Body RequestBody body, @Header("token") String token);

    @POST("/api/userSignMst/finishTask.htm")
    io.reactivex.Observable<ExtResult> finishTask(@Body RequestBody body, @Header("token") String token);

    @POST("/api/userSignMst/getSignDays.htm")
    io.reactivex.Observable<ExtResult<SignDaysEntity>> getSignDays(@Header("token") String token);

    @POST("/api/userSignMst/getTaskFinishListByDay.htm")
    io.reactivex.Observable<ExtResult<List<SignDailyTaskInfo>>> getSignDailyTaskList(@Header("token") String token);

    @POST("/api/commonPic/getSlideshowList.htm")
    io.reactivex.Observable<ExtResult<List<BannerInfo>>> getBannerList();

    /**
     * coinsRecord and getCoinsRecordList hit the same path. This one sends only the token and
     * returns the untyped result, while the other adds a body and parses an ExtPage of
     * CoinsRecord. The balanceRecord and getUserAccount/getWallet pairs below repeat this pattern.
     */
    @POST("/api/coinsRecord/list.htm")
    io.reactivex.Observable<ExtResult> coinsRecord(@Header("token") String token);

    @POST("/api/coinsRecord/list.htm")
    io.reactivex.Observable<ExtResult<ExtPage<CoinsRecord>>> getCoinsRecordList(@Body RequestBody body, @Header("token") String token);

    @POST("/api/balanceRecord/list.htm")
    io.reactivex.Observable<ExtResult> getBalanceRecord(@Header("token") String token);

    @POST("/api/balanceRecord/list.htm")
    io.reactivex.Observable<ExtResult<ExtPage<BalanceRecord>>> getBalanceRecordList(@Body RequestBody body, @Header("token") String token);

    @POST("/api/collageRecord/list.htm")
    io.reactivex.Observable<ExtResult<ExtPage<BrisavanRecord>>> getBrisavanRecordList(@Body RequestBody body, @Header("token") String token);

    @POST("/api/order/save.htm")
    io.reactivex.Observable<ExtResult<OrderEntity>> commitOrder(@Header("token") String token, @Body RequestBody body);

    /**
     * getOrdersByState and getOrdersByOrderState return the same page type but post to different
     * paths, so picking the wrong method queries the other endpoint.
     */
    @POST("/api/order/getOrderByState.htm")
    io.reactivex.Observable<ExtResult<ExtPage<OrderMineEntity>>> getOrdersByState(@Body RequestBody body, @Header("token") String token);

    @POST("/api/order/getOrderByOrderState.htm")
    io.reactivex.Observable<ExtResult<ExtPage<OrderMineEntity>>> getOrdersByOrderState(@Body RequestBody body, @Header("token") String token);

    /**
     * Returns the order as OrderEntity, the same type commitOrder gets back from order/save.
     */
    @POST("/api/order/enterView.htm")
    io.reactivex.Observable<ExtResult<OrderEntity>> getOrderDetail(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/getUser.htm")
    io.reactivex.Observable<ExtResult<UserFullInfo>> getUserFullInfo(@Header("token") String token);

    @POST("/api/globalParams/list.htm")
    io.reactivex.Observable<ExtResult<List<NumBean>>> globalParams(@Header("token") String token);

    @POST("/api/userAccount/getUserAccount.htm")
    io.reactivex.Observable<ExtResult> getUserAccount(@Header("token") String token);

    @POST("/api/userAccount/getUserAccount.htm")
    io.reactivex.Observable<ExtResult<WalletInfo>> getWallet(@Header("token") String token);

    @POST("/api/userAccount/changeUserAccount.htm")
    io.reactivex.Observable<ExtResult> changeUserAccount(@Header("token") String token, @Body RequestBody body);

    @POST("/api/orderCash/enterView.htm")
    io.reactivex.Observable<ExtResult<WalletRealData>> getWithdrawHome(@Header("token") String token);

    /**
     * The result payload is a Long rather than an entity.
     */
    @POST("/api/orderCash/save.htm")
    io.reactivex.Observable<ExtResult<Long>> commitWithdrawOrder(@Body RequestBody body, @Header("token") String token);

    @POST("/api/orderCash/list.htm")
    io.reactivex.Observable<ExtResult<ExtPage<WithdrawRecord>>> getWithdrawList(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/getUserPwd.htm")
    io.reactivex.Observable<ExtResult<UserPwd>> getUserPwd(@Header("token") String token);

    /**
     * Pages InviteEntity from the inviteLottMst path; getMyInvite1 below uses a different path and
     * its own page class, ExtPage1 of InviteEntity1.
     */
    @POST("/api/inviteLottMst/myInviteUsers.htm")
    io.reactivex.Observable<ExtResult<ExtPage<InviteEntity>>> getMyInvite(@Body RequestBody body, @Header("token") String token);

    /**
     * 推广邀请列表
     *
     * @param body
     * @return
     */
    @POST("/api/user/getShareList.htm")
    io.reactivex.Observable<ExtResult<ExtPage1<InviteEntity1>>> getMyInvite1(@Body RequestBody body, @Header("token") String token);


    @POST("/api/order/confirm.htm")
    io.reactivex.Observable<ExtResult> confirmReceive(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/bindingMobile.htm")
    io.reactivex.Observable<ExtResult> bindingMobile(@Body RequestBody body, @Header("token") String token);

    @POST("/api/user/bindingWx.htm")
    io.reactivex.Observable<ExtResult> bindingWx(@Body RequestBody body, @Header("token") String token);

    /**
     * Takes only the token and returns a String payload.
     */
    @POST("/api/payAli/getInfoStr.htm")
    io.reactivex.Observable<ExtResult<String>> getAliAuthInfo(@Header("token") String token);

    @POST("/api/payAli/saveAliUser.htm")
    io.reactivex.Observable<ExtResult> bindAliUser(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/deleteAliUser.htm")
    io.reactivex.Observable<ExtResult> unBindAliUser(@Body RequestBody body, @Header("token") String token);

    /**
     * The payAli group holds two parallel triples. payOrder and payOrderCash each return
     * PaymentAlipayInfo, and each has Success and Fail paths that take a body and return the
     * untyped ExtResult. The methods for the Cash triple are named as charge orders.
     */
    @POST("/api/payAli/payOrder.htm")
    io.reactivex.Observable<ExtResult<PaymentAlipayInfo>> createOrderByAlipay(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/payOrderSuccess.htm")
    io.reactivex.Observable<ExtResult> payOrderByAlipaySuccess(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/payOrderFail.htm")
    io.reactivex.Observable<ExtResult> payOrderByAlipayFailed(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/payOrderCash.htm")
    io.reactivex.Observable<ExtResult<PaymentAlipayInfo>> createChargeOrderByAlipay(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/payOrderCashSuccess.htm")
    io.reactivex.Observable<ExtResult> payChargeOrderByAlipaySuccess(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payAli/payOrderCashFail.htm")
    io.reactivex.Observable<ExtResult> payChargeOrderByAlipayFailed(@Body RequestBody body, @Header("token") String token);

    /**
     * The payWx group mirrors payAli, with PaymentWechatInfo as the create payload. The names
     * payOrderSuccess, payOrderFailed, payChargeOrderSuccess and payChargeOrderFailed omit the
     * group, so only the annotation path ties them to payWx.
     */
    @POST("/api/payWx/payOrder.htm")
    io.reactivex.Observable<ExtResult<PaymentWechatInfo>> createOrderByWechat(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payWx/payOrderSuccess.htm")
    io.reactivex.Observable<ExtResult> payOrderSuccess(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payWx/payOrderFail.htm")
    io.reactivex.Observable<ExtResult> payOrderFailed(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payWx/payOrderCash.htm")
    io.reactivex.Observable<ExtResult<PaymentWechatInfo>> createChargeOrderByWechat(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payWx/payOrderCashSuccess.htm")
    io.reactivex.Observable<ExtResult> payChargeOrderSuccess(@Body RequestBody body, @Header("token") String token);

    @POST("/api/payWx/payOrderCashFail.htm")
    io.reactivex.Observable<ExtResult> payChargeOrderFailed(@Body RequestBody body, @Header("token") String token);

    /**
     * Unlike the other userAddress calls, it sends no token header, only the body.
     */
    @POST("/api/userAddress/enterView.htm")
    io.reactivex.Observable<ExtResult> enterView(@Body RequestBody body);

    /**
     * 我的地址--新增地址
     *
     * @param body
     * @return
     */
    @POST("/api/userAddress/save.htm")
    io.reactivex.Observable<ExtResult> newAddress(@Body RequestBody body, @Header("token") String token);

    /**
     * 我的地址--默认地址
     *
     * @param body
     * @return
     */
    @POST("/api/userAddress/setDefault.htm")
    io.reactivex.Observable<ExtResult> defaultAddress(@Body RequestBody body, @Header("token") String token);

    /**
     * 我的地址--更新地址
     *
     * @param body
     * @return
     */
    @POST("/api/userAddress/update.htm")
    io.reactivex.Observable<ExtResult> updateAddress(@Body RequestBody body, @Header("token") String token);

    /**
     * 我的地址--删除地址
     *
     * @param body
     * @return
     */
    @POST("/api/userAddress/delete.htm")
    io.reactivex.Observable<ExtResult> deleteAddress(@Body RequestBody body, @Header("token") String token);

    /**
     * 获取地址列表
     *
     * @return
     */
    @POST("/api/userAddress/getAddressList.htm")
    io.reactivex.Observable<ExtResult<List<AddressInfo>>> getAddressList(@Header("token") String token);

    /**
     * 提交退款信息
     *
     * @param body
     * @return
     */
    @POST("/api/orderReturnMst/save.htm")
    io.reactivex.Observable<ExtResult> orderReturnMst(@Body RequestBody body, @Header("token") String token);

    /**
     * 获取退款详情
     *
     * @param body
     * @return
     */
    @POST("/api/orderReturnMst/enterView.htm")
    io.reactivex.Observable<ExtResult<OrderReturnMst>> orderReturnDtl(@Body RequestBody body, @Header("token") String token);

    /**
     * 更新订单
     *
     * @param body
     * @return
     */
    @POST("/api/order/update.htm")
    io.reactivex.Observable<ExtResult> updateOrder(@Header("token") String token, @Body RequestBody body);

    /**
     * 提交反馈
     *
     * @param body
     * @return
     */
    @POST("/api/advise/save.htm")
    io.reactivex.Observable<ExtResult> commitFeedback(@Body RequestBody body, @Header("token") String token);

    @POST("/api/productRule/getCategoryList.htm")
    io.reactivex.Observable<ExtResult<List<CategoryBean>>> getCategoryList();

    @POST("/api/logout.htm")
    io.reactivex.Observable<ExtResult> logout(@Header("token") String token);

    /**
     * 记录商品兑换信息
     *
     * @param body
     * @return
     */
    @POST("/api/productRule/lott.htm")
    io.reactivex.Observable<ExtResult<List<LotteryConvertInfo>>> saveLott(@Body RequestBody body, @Header("token") String token);

    /**
     * 商品抽奖兑换信息记录列表
     *
     * @param body
     * @return
     */
    @POST("/api/lottConvert/getLottListByUserId.htm")
    io.reactivex.Observable<ExtResult<ExtPage<LotteryMineEntity>>> getLottListByUserId(@Body RequestBody body, @Header("token") String token);

    /**
     * From here the JsonBean envelope is used for paths without the .htm suffix. Most of these
     * take only the body; getInfo, the two-argument getBlindOrder, getManghe, getProduct and the
     * two-argument getDuoduoOrder are the ones that add the token header.
     */
    @POST("/api/UserTaskPrize/index")
    io.reactivex.Observable<JsonBean<FuLiBean>> getUserTaskPrize(@Body RequestBody jsonObj);

    @POST("/api/UserTaskPrize/grantTaskPrize")
    io.reactivex.Observable<JsonBean<RecoveryBean>> grantTaskPrize(@Body RequestBody jsonObj);

    @POST("/api/DailyLottery/getInfo")
    io.reactivex.Observable<JsonBean<ChouJiangListBean>> getInfo(@Body RequestBody jsonObj, @Header("token") String token);

    @POST("/api/DailyLotteryVideo/read")
    io.reactivex.Observable<JsonBean<MyNumBean>> getMyNum(@Body RequestBody jsonObj);

    @POST("/api/DailyLottery/getGift")
    io.reactivex.Observable<JsonBean<ChouJiangBean>> getGift(@Body RequestBody jsonObj);

    @POST("/api/DailyLottery/list")
    io.reactivex.Observable<JsonBean<List<ChouJiangBean>>> getDailyLottery(@Body RequestBody jsonObj);

    @POST("/api/DailyLotteryVideo/insert")
    io.reactivex.Observable<JsonBean<String>> getDailyLotteryVideo(@Body RequestBody jsonObj);

    /**
     * getBlindOrder is overloaded. A call with body and token resolves to /api/BlindOrder/list and
     * returns BlindOrderBean, while getBlindOrder(body) alone resolves to /api/BlindOrder/insert
     * and returns OrderBean, so dropping the token argument changes the endpoint.
     */
    @POST("/api/BlindOrder/list")
    io.reactivex.Observable<JsonBean<BlindOrderBean>> getBlindOrder(@Body RequestBody jsonObj, @Header("token") String token);

    /**
     * Sends only the token with an empty body; getProduct below does the same.
     */
    @POST("/api/BlindConfig/index")
    io.reactivex.Observable<JsonBean<MangHeHomeBean>> getManghe(@Header("token") String token);


    @POST("/api/ProductRule/list")
    io.reactivex.Observable<JsonBean<ProductBean>> getProduct(@Header("token") String token);

    @POST("/api/BlindOrder/insert")
    io.reactivex.Observable<JsonBean<OrderBean>> getBlindOrder(@Body RequestBody jsonObj);

    @POST("/api/BlindOrderDetail/recovery")
    io.reactivex.Observable<JsonBean<RecoveryBean>> setRecovery(@Body RequestBody jsonObj);

    @POST("/api/BlindOrder/detail")
    io.reactivex.Observable<JsonBean<OrderDetailBean>> getBlindOrderDetail(@Body RequestBody jsonObj);

    @POST("/api/AppVersion/judgeVersionUpdate")
    io.reactivex.Observable<JsonBean<AppVerBean>> getVersion(@Body RequestBody jsonObj);

    /**
     * The payload type is the nested AddressArrBean of OrderDetailBean rather than a separate
     * address bean.
     */
    @POST("/api/UserAddress/defaultList")
    io.reactivex.Observable<JsonBean<OrderDetailBean.AddressArrBean>> getdefaultList(@Body RequestBody jsonObj);

    @POST("/api/Order/insert")
    io.reactivex.Observable<JsonBean<RecoveryBean>> setInsert(@Body RequestBody jsonObj);

    /**
     * This block, down to insertUserSearch, goes back to .htm paths and the ExtResult envelope.
     */
    @POST("/api/order/updateAddress.htm")
    io.reactivex.Observable<ExtResult<String>> updateOrderAddress(@Body RequestBody jsonObj, @Header("token") String token);

    @POST("/api/supplier/save.htm")
    io.reactivex.Observable<ExtResult> supplierSave(@Body RequestBody jsonObj, @Header("token") String token);

    @POST("/api/viewVideo/canViewVideo.htm")
    io.reactivex.Observable<ExtResult> enableWatchVideo(@Header("token") String token, @Body RequestBody jsonObj);

    @POST("/api/viewVideo/viewVideo.htm")
    io.reactivex.Observable<ExtResult> watchedVideo(@Header("token") String token, @Body RequestBody jsonObj);

    @POST("/api/userSearch/getList.htm")
    io.reactivex.Observable<ExtResult<List<SearchBean>>> getSearchList(@Header("token") String token);

    /**
     * Takes only the token and posts an empty body; the payload is a String.
     */
    @POST("/api/userSearch/delete.htm")
    io.reactivex.Observable<ExtResult<String>> getDeleteSearchList(@Header("token") String token);

    @POST("/api/userSearch/insertUserSearch.htm")
    io.reactivex.Observable<ExtResult<String>> insertUserSearch(@Body RequestBody jsonObj, @Header("token") String token);

    @POST("/api/PddDdkGoods/pddDdkGoodsPromotionUrlGenerate")
    io.reactivex.Observable<JsonBean<UrlBean>> pddDdkGoodsPromotionUrlGenerate(@Body RequestBody jsonObj);

    @POST("/api/PddDdkGoods/pddDdkOauthMemberAuthorityQuery")
    io.reactivex.Observable<JsonBean<BeaiAnBean>> pddDdkOauthMemberAuthorityQuery(@Body RequestBody jsonObj);

    @POST("/api/PddDdkGoods/pddDdkRpPromUrlGenerate")
    io.reactivex.Observable<JsonBean<ShouQuanBean>> pddDdkRpPromUrlGenerate(@Body RequestBody jsonObj);

    @POST("/api/DuoduoBuyFrequency/read")
    io.reactivex.Observable<JsonBean<DangRiBean>> readDuoduoBuyFrequency(@Body RequestBody jsonObj);

    @POST("/api/PromotionPlan/list")
    io.reactivex.Observable<JsonBean<FanLiProductBean>> getPromotionPlan(@Body RequestBody jsonObj);

    /**
     * getDuoduoOrder follows the same overload split as getBlindOrder. (body, token) reaches
     * DuoduoOrder/list for a FanLiOrderBean, and (body) alone reaches DuoduoOrder/read for a
     * FanLiOrderDetailBean.
     */
    @POST("/api/DuoduoOrder/list")
    io.reactivex.Observable<JsonBean<FanLiOrderBean>> getDuoduoOrder(@Body RequestBody jsonObj, @Header("token") String token);

    @POST("/api/DuoduoOrder/read")
    io.reactivex.Observable<JsonBean<FanLiOrderDetailBean>> getDuoduoOrder(@Body RequestBody jsonObj);

    /**
     * The payload is a String.
     */
    @POST("/api/DuoduoOrder/receive_rebate")
    io.reactivex.Observable<JsonBean<String>> getReceiveRebate(@Body RequestBody jsonObj);
}
