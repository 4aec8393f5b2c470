/*
 * Maps each backend endpoint onto one typed call of the RESTAPIClient helpers, pairing a path, an
 * optional request object and the class the JSON reply is read into. Session endpoints take the
 * token as an argument on each call rather than reading it from the instance, so one client can
 * serve any session. Login, registration and the auth SMS code go through postWithOath. Account,
 * phone, product and order calls use get, post or delete. Certification, upload and feedback calls
 * pass absolute addresses on a separate host and take no token. Calls return their result directly
 * and declare IOException for transport failures.
 */
package com.pelmeMex.util.http;

import com.pelmeMex.domain.PayResult;
import com.pelmeMex.domain.bean.HistoryBean;
import com.pelmeMex.domain.datacontract.AddOrderRequest;
import com.pelmeMex.domain.datacontract.AddressBookResponse;
import com.pelmeMex.domain.datacontract.AddressBookUpdateRequest;
import com.pelmeMex.domain.datacontract.BalanceResponse;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.CallRecordRequest;
import com.pelmeMex.domain.datacontract.CallRecordResponse;
import com.pelmeMex.domain.datacontract.CallerBindRequest;
import com.pelmeMex.domain.datacontract.CallerConfirmRequest;
import com.pelmeMex.domain.datacontract.CallerConfirmResponse;
import com.pelmeMex.domain.datacontract.CallerResponse;
import com.pelmeMex.domain.datacontract.CashpayRequest;
import com.pelmeMex.domain.datacontract.CashpayResponse;
import com.pelmeMex.domain.datacontract.CertRequest;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.domain.datacontract.CertUploadResponse;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.domain.datacontract.ConfirmVoiceCodeRequest;
import com.pelmeMex.domain.datacontract.FailOrderResponse;
import com.pelmeMex.domain.datacontract.FeedbackResponse;
import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.domain.datacontract.GetTracksRequest;
import com.pelmeMex.domain.datacontract.LogisticsResponse;
import com.pelmeMex.domain.datacontract.MobileLoginRequest;
import com.pelmeMex.domain.datacontract.MobileLoginResponse;
import com.pelmeMex.domain.datacontract.OathVerifyResponse;
import com.pelmeMex.domain.datacontract.OrderRecordResponse;
import com.pelmeMex.domain.datacontract.PhoneBindRequest;
import com.pelmeMex.domain.datacontract.PhoneBindResponse;
import com.pelmeMex.domain.datacontract.PhoneCallRequest;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.domain.datacontract.PhoneSmsRequest;
import com.pelmeMex.domain.datacontract.PushMessageRequest;
import com.pelmeMex.domain.datacontract.QQLoginRequest;
import com.pelmeMex.domain.datacontract.QQLoginResponse;
import com.pelmeMex.domain.datacontract.QQRegRequest;
import com.pelmeMex.domain.datacontract.QQRegResponse;
import com.pelmeMex.domain.datacontract.QuickCallResponse;
import com.pelmeMex.domain.datacontract.RateTypeResponse;
import com.pelmeMex.domain.datacontract.RechargeRecordRequest;
import com.pelmeMex.domain.datacontract.RechargeRecordResponse;
import com.pelmeMex.domain.datacontract.ReportServiceRequest;
import com.pelmeMex.domain.datacontract.ReportServiceResponse;
import com.pelmeMex.domain.datacontract.SetRateTypeRequest;
import com.pelmeMex.domain.datacontract.SetRateTypeResponse;
import com.pelmeMex.domain.datacontract.SmsConfirmRequest;
import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.domain.datacontract.UpdateQuickCallRequest;
import com.pelmeMex.domain.datacontract.UserinfoResponse;
import com.pelmeMex.domain.datacontract.WechatLoginRequest;
import com.pelmeMex.domain.datacontract.WechatLoginResponse;
import com.pelmeMex.domain.datacontract.WechatRegRequest;
import com.pelmeMex.domain.datacontract.WechatRegResponse;

import java.io.IOException;
import java.util.Map;

/**
 * The constructors differ only in the base address handed to RESTAPIClient. The relative paths
 * below are written for the api/ base.
 */
public class ApiClient extends RESTAPIClient {
    /**
     * Set only by the String constructor. The other constructors leave it null.
     */
    private String token;
	/**
	 * Default client for the api/ endpoints. It keeps no token, so each session call must be given
	 * one.
	 */
	public ApiClient() {
		super("https://203.0.113.10/api/");
	}
	
	/**
	 * Same api/ base as the default constructor, but it also keeps the given token in the field.
	 */
	public ApiClient(String token) {
		super("https://203.0.113.10/api/");
		this.token = token;
	}

    /**
     * Fetches the given absolute address through getString as raw text, with no JSON mapping. The
     * caller reads the status code and body from HttpResponse.
     */
    public HttpResponse getVersionInfo(String baseUrl) throws IOException{
        return getString(baseUrl);
    }

	/**
	 * Uses the root base address without the api/ segment, which suits the oauth/token/ path used
	 * by oathVerifycation.
	 */
	public ApiClient(boolean isOath) {
		super("https://203.0.113.10/");
	}

	/**
	 * Sends an already encoded parameter string as the body through postOath, not a request
	 * object, and with no token.
	 */
	public JSONResponse<OathVerifyResponse> oathVerifycation(String loginRequestPara) throws IOException {
		return postOath("oauth/token/",null, loginRequestPara, OathVerifyResponse.class);
	}
	
	//获取验证码
	public JSONResponse<SmsVerifyResponse> smsVerification(SmsVerifyReq req,String oToken) throws IOException {
		// Requests a code under user/auth/ through postWithOath, while smsCode posts to
		// user/account/ with plain post. Both read SmsVerifyResponse.
		return postWithOath("user/auth/sms/",null, req, SmsVerifyResponse.class,oToken);
	}
	
	public JSONResponse<SmsVerifyResponse> smsCode(SmsVerifyReq req, String oToken) throws IOException {
		return post("user/account/sms/",null, req, SmsVerifyResponse.class,oToken);
	}
	
	//确认验证码
	public JSONResponse<SmsVerifyResponse> smsConfirm(SmsConfirmRequest req, String oToken) throws IOException {
		// Sends the code the user typed back to the account endpoint. It pairs with smsCode, not
		// with smsVerification's user/auth/ path.
		return post("user/account/confirmsms/",null, req, SmsVerifyResponse.class,oToken);
	}
	
	//获取语音验证码
	public JSONResponse<SmsVerifyResponse> voiceCode(String oToken) throws IOException {
		// A GET with no parameters or body, so the token is the only input identifying whose phone
		// gets the voice call.
		return get("user/account/voiceauth/",null, SmsVerifyResponse.class,oToken);
	}
	
	//确认语音验证码
	public JSONResponse<SmsVerifyResponse> voiceConfirm(ConfirmVoiceCodeRequest req, String oToken) throws IOException {
		// Confirms the voice code, reusing SmsVerifyResponse as its reply type.
		return post("user/account/voiceconfirm/",null, req, SmsVerifyResponse.class,oToken);
	}

    //手机号登陆
	public JSONResponse<MobileLoginResponse> loginMobile(MobileLoginRequest req,String oToken) throws IOException {
		// Phone, WeChat and QQ login and registration all use postWithOath, each with its own
		// request and response types.
		return postWithOath("user/login/tel/",null, req, MobileLoginResponse.class,oToken);
	}
	
	//微信登陆
	public JSONResponse<WechatLoginResponse> loginWechat(WechatLoginRequest req, String oToken) throws IOException {
		return postWithOath("user/login/weixin/",null, req, WechatLoginResponse.class,oToken);
	}
	
	//微信注册
	public JSONResponse<WechatRegResponse> regWechat(WechatRegRequest req, String oToken) throws IOException {
		return postWithOath("user/register/weixin/",null, req, WechatRegResponse.class,oToken);
	}
	//QQ注册
	public JSONResponse<QQRegResponse> regQQ(QQRegRequest req, String oToken) throws IOException {
		return postWithOath("user/register/qq/",null, req, QQRegResponse.class,oToken);
	}
	//QQ登陆
	public JSONResponse<QQLoginResponse> loginQQ(QQLoginRequest req, String oToken) throws IOException {
		return postWithOath("user/login/qq/",null, req, QQLoginResponse.class,oToken);
	}
	
	//断开MiFi连接
	public JSONResponse disconnectMiFi(String oToken) throws IOException {
		// Targets the raw JSONResponse class, so no typed data object is read from the reply.
		return delete("user/connection/delete/",null, JSONResponse.class, oToken);
	}

	//用户信息
	public JSONResponse<UserinfoResponse> getUserinfo(String oToken) throws IOException {
		// Reads the profile of whichever account the token belongs to.
		return get("user/info/", null, UserinfoResponse.class, oToken);
	}

    public JSONResponse<Void> setCallShow(String oToken) throws IOException{
        return null;
    }

	//绑定设备
	public JSONResponse<PhoneBindResponse> phoneBind(String oToken, PhoneBindRequest req) throws IOException {
		// Binding posts to device/status2/, outside user/phone/, while phoneUnbind uses
		// user/phone/unbind/. Both send a PhoneBindRequest and read PhoneBindResponse.
		return post("device/status2/", null, req, PhoneBindResponse.class, oToken);
	}
	
	//解绑设备
	public JSONResponse<PhoneBindResponse> phoneUnbind(String oToken, PhoneBindRequest req) throws IOException {
		return post("user/phone/unbind/", null, req, PhoneBindResponse.class, oToken);
	}

	
	//手机卡号列表
	public JSONResponse<PhoneItemResponse[]> phoneList(String oToken) throws IOException {
		// The array class makes the reply read as a JSON list of every card on the account.
		return get("user/phone/", null, PhoneItemResponse[].class,oToken);
	}
	
	//查询手机卡号
	public JSONResponse<PhoneItemResponse> phone(String imei, String oToken) throws IOException {
		// imei is concatenated into the path without escaping, so it must hold only path-safe
		// characters. For example, imei 8612 gives user/phone/8612/.
		return get("user/phone/" + imei + "/", null, PhoneItemResponse.class, oToken);
	}
		
	/**
	 * 记录上报任务
	 */
	public JSONResponse<ReportServiceResponse[]> reportServiceList(String oToken) throws IOException {
		// Lists service requests for all of the account's phones, with no imei in the path.
		return get("user/phone/servicereq/", null, ReportServiceResponse[].class, oToken);
	}
	/**
	 * 添加上报任务
	 */
	public JSONResponse<BaseResponse> reportService(ReportServiceRequest req, String imei, String oToken) throws IOException {
		// Creates a request for the phone named by imei, sending req as the body.
		return post("user/phone/" + imei + "/servicereq/create/", null, req, BaseResponse.class, oToken);
	}
	
	//呼叫绑定
	public JSONResponse<Void> callerBind(String imei, CallerBindRequest req, String oToken) throws IOException {
		// Void as the target means the reply body is not mapped to any object.
		return post("user/phone/" + imei + "/caller/bind/", null, req, Void.class, oToken);
	}
	
	//呼叫解绑定
	public JSONResponse<BaseResponse> callerUnbind(String imei, String oToken) throws IOException {
		// Unbinding is a GET with no body. The imei in the path alone selects the phone.
		return get("user/phone/" + imei + "/caller/unbind/", null, BaseResponse.class, oToken);
	}

	//确认
	public JSONResponse<CallerConfirmResponse> callerConfirm(String imei, CallerConfirmRequest req, String oToken) throws IOException {
		// Completes caller binding for the phone given by imei and reads CallerConfirmResponse.
		return post("user/phone/" + imei + "/caller/confirm/", null, req, CallerConfirmResponse.class, oToken);
	}
	
	//呼叫信息列表
	@Deprecated
	public JSONResponse<CallerResponse[]> callerHistoryList(String oToken) throws IOException {
		// Account-wide caller list with no imei, marked deprecated.
		return get("user/phone/caller/",null, CallerResponse[].class, oToken);
	}

/*****************************我的账户api******************/
	//获取当前余额
	public JSONResponse<BalanceResponse> getAccountBalance(String oToken) throws IOException{
		// Reads the current balance for the token's account.
		return get("user/account/balance/", null, BalanceResponse.class, oToken);
	}
/*****************************电话和短信api******************/
	//请求电话簿
	public JSONResponse<AddressBookResponse[]> getAddressBooks(String imei, String oToken) throws IOException{
		// Returns the whole address book of one phone as an array.
		return get("user/phone/" + imei + "/addressbook/", null, AddressBookResponse[].class, oToken);
	}

	//update通讯录记录
	public JSONResponse<AddressBookResponse[]> updateAddressBook(String imei, AddressBookUpdateRequest[] req, String oToken) throws IOException{
		// Sends all changed entries as one array in a single post.
		return post("user/phone/" + imei + "/addressbook/update/", null, req, AddressBookResponse[].class, oToken);
	}

    //updateQuickCall
    public JSONResponse<QuickCallResponse> updateQuickCall(UpdateQuickCallRequest[] req, String imei, String oToken) throws IOException{
        // Parameter order is req, imei, token, unlike updateAddressBook's imei, req, token.
        // Swapping the strings would put the token into the path.
        return post("user/phone/" + imei + "/fastdail/update/", null, req, QuickCallResponse.class, oToken);
    }

    //获取快速拨号
    public JSONResponse<QuickCallResponse[]> getQuickCall(String imei, String oToken) throws IOException{
        // The path segment fastdail must match the update call above.
        return get("user/phone/" + imei  + "/fastdail/" , null,QuickCallResponse[].class, oToken);
    }
/*****************************产品列表api******************/
    //产品列表
	public JSONResponse<PhoneProductResponse[]> phoneProducts(String oToken) throws IOException{
		// Product list with no imei, unlike getChargeList.
		return get("prods/huabao/",null, PhoneProductResponse[].class, oToken);
	}

    //flowpackages产品
    public JSONResponse<HistoryBean> mifiProducts(Map<String, String> params) throws IOException{
        // Routes through getMifi instead of get and passes no token.
        return getMifi("prods/huabao/",params, HistoryBean.class, null);
    }

    /**
     * Hands authentication on to getUrl, and mifiProducts passes null for it.
     */
    protected <T> JSONResponse<T> getMifi(String url, Map<String, String> parameters, Class<T> cls, String authentication) throws IOException{
        String apiUrl = "http://vpn.example/vpn/query.php?class=sel&username=demo_user";
        return getUrl(apiUrl, cls, authentication);
    }
/*****************************products列表api******************/
	//产品列表
	public JSONResponse<ChargeItemResponse[]> getChargeList(String imei, String type, String oToken) throws IOException{
		// type is appended with no trailing slash, unlike most paths here. For example, imei 8612
		// and type 1 give prods/8612/recharge/1.
		return get("prods/" + imei + "/recharge/" + type, null, ChargeItemResponse[].class, oToken);
	}
	//新增订单
	public JSONResponse addOrder(AddOrderRequest req, String oToken, Class targetCls) throws IOException{
		// The caller supplies the reply class, so the raw JSONResponse is parsed into whatever
		// type the caller needs.
		return post("user/account/addorder/",null, req, targetCls, oToken);
	}
	//新增代理商订单
	public JSONResponse addALIOrder(AddOrderRequest req, String oToken, Class targetCls) throws IOException{
		// Same contract as addOrder, but sent to the agent order endpoint.
		return post("user/account/agentaddorder/",null, req, targetCls, oToken);
	}
	//查询订单状态
	public JSONResponse<PayResult> getOrderStatus(String orderno, String oToken) throws IOException{
		// Polls one order by number. For example, orderno A1 gives user/pay/order/A1/.
		return get("user/pay/order/" + orderno + "/",null, PayResult.class, oToken);
	}

	/**
	 * The call, SMS and push message calls each post their own request to a per-imei path and read
	 * only a BaseResponse.
	 */
	public JSONResponse<BaseResponse> phoneCall(PhoneCallRequest phoneCallRequest, String imei, String oToken) throws IOException {
		return post("user/phone/" + imei + "/call/",null, phoneCallRequest, BaseResponse.class, oToken);
	}

	public JSONResponse<BaseResponse> phoneSms(PhoneSmsRequest phoneSmsRequest, String imei, String oToken) throws IOException {
		return post("user/phone/" + imei + "/sendsms/",null, phoneSmsRequest, BaseResponse.class, oToken);
	}

	public JSONResponse<BaseResponse> pushMessage(PushMessageRequest pushMessageRequest, String imei, String oToken) throws IOException {
		return post("user/phone/" + imei + "/sendmessage/",null, pushMessageRequest, BaseResponse.class, oToken);
	}
	//代理商现金充值
	public JSONResponse<CashpayResponse> cashPay(CashpayRequest cashpayRequest, String oToken) throws IOException {
		// The agent cash top-up reads CashpayResponse.
		return post("user/account/agentrecharge/",null, cashpayRequest, CashpayResponse.class, oToken);
	}
	//代理商费率列表
	public JSONResponse<RateTypeResponse[]> getRatesType(String oToken) throws IOException {
		// Lists the rate types the agent can choose from, which feed setRateType.
		return get("user/account/getrates/",null, RateTypeResponse[].class, oToken);
	}
	//代理商设置
	public JSONResponse<SetRateTypeResponse> setRateType(SetRateTypeRequest setRateTypeRequest, String oToken) throws IOException {
		// Applies the chosen rate with a post and reads SetRateTypeResponse.
		return post("user/account/setrate/",null, setRateTypeRequest, SetRateTypeResponse.class, oToken);
	}
	//收支明细Mifi订单
	public JSONResponse<OrderRecordResponse[]> getOrderRecords(String oToken) throws IOException {
		// Takes no filter, so the server decides which orders are returned.
		return get("user/account/mifiorder/",null, OrderRecordResponse[].class, oToken);
	}
	//失败订单记录
	public JSONResponse<FailOrderResponse[]> getFailOrderRecords(String oToken) throws IOException {
		// Lists failed orders, with the same account scope as getOrderRecords.
		return get("user/pay/processorder/",null, FailOrderResponse[].class, oToken);
	}
	//查询物流
	public JSONResponse<LogisticsResponse> getTracks(GetTracksRequest getTracksRequest, String oToken) throws IOException {
		// Tracking is queried with a post carrying GetTracksRequest, not with a GET.
		return post("user/account/ship_track/",null, getTracksRequest, LogisticsResponse.class, oToken);
	}
	//收支明细电话记录
	public JSONResponse<CallRecordResponse> getCallRecord(CallRecordRequest callRecordRequest, String oToken) throws IOException {
		// Unlike getRechargeRecord, this returns a single CallRecordResponse, not an array.
		return post("user/account/callrecord/",null, callRecordRequest, CallRecordResponse.class, oToken);
	}
	//收支明细充值记录
	public JSONResponse<RechargeRecordResponse[]> getRechargeRecord(RechargeRecordRequest rechargeRecordRequest, String token) throws IOException{
		// The parameter token hides the field of the same name, so the argument, not the stored
		// field, is sent.
		return post("user/account/rechargerecord/",null, rechargeRecordRequest, RechargeRecordResponse[].class, token);
	}

	//提交认证信息
	public JSONResponse<CertResponse> certPerson(CertRequest certRequest) throws IOException {
		// postCert gets an absolute address on the certification host and no token argument.
		return postCert("https://203.0.113.20/certification/cert/",certRequest, CertResponse.class);
	}
	//更新认证信息
	public JSONResponse<CertResponse> updateCertPerson(String id, CertRequest certRequest) throws IOException {
		// A PATCH to the record named by id. For example, id 42 targets .../cert/42/.
		return patchCert("https://203.0.113.20/certification/cert/" + id + "/",certRequest, CertResponse.class);
	}
	//获取认证
	public JSONResponse<GetCertBaseResponse> getCertBase(Map<String, String> params) throws IOException {
		// The lookup criteria travel in params as a string map through getCert.
		return getCert("https://203.0.113.20/certification/cert/",params, GetCertBaseResponse.class);
	}
    //上传认证图片
	public JSONResponse<CertUploadResponse> certUpload(String id, Map<String, String> params) throws IOException {
		// Uploads images for the record id, with the upload fields passed as a string map.
		return upload("https://203.0.113.20/certification/cert/" + id + "/user_images/",params, CertUploadResponse.class);
	}
	//添加用户建议
	public JSONResponse<FeedbackResponse> addFeedback(Map<String, Object> params) throws IOException {
		// The form values may be any Object, unlike the String maps in the other certification
		// calls.
		return postForm("https://203.0.113.20/certification/feedback/add_feedback/",params, FeedbackResponse.class);
	}
}
