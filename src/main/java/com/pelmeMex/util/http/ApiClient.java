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

public class ApiClient extends RESTAPIClient {
    private String token;
	public ApiClient() {
		super("https://203.0.113.10/api/");
	}
	
	public ApiClient(String token) {
		super("https://203.0.113.10/api/");
		this.token = token;
	}

    public HttpResponse getVersionInfo(String baseUrl) throws IOException{
        return getString(baseUrl);
    }

	public ApiClient(boolean isOath) {
		super("https://203.0.113.10/");
	}

	public JSONResponse<OathVerifyResponse> oathVerifycation(String loginRequestPara) throws IOException {
		JSONResponse<OathVerifyResponse> result = postOath("oauth/token/",null, loginRequestPara, OathVerifyResponse.class);
		return  result;
	}
	
	//获取验证码
	public JSONResponse<SmsVerifyResponse> smsVerification(SmsVerifyReq req,String oToken) throws IOException {
		JSONResponse<SmsVerifyResponse> result = postWithOath("user/auth/sms/",null, req, SmsVerifyResponse.class,oToken);
		return  result;
	}
	
	public JSONResponse<SmsVerifyResponse> smsCode(SmsVerifyReq req, String oToken) throws IOException {
		JSONResponse<SmsVerifyResponse> result = post("user/account/sms/",null, req, SmsVerifyResponse.class,oToken);
		return  result;
	}
	
	//确认验证码
	public JSONResponse<SmsVerifyResponse> smsConfirm(SmsConfirmRequest req, String oToken) throws IOException {
		JSONResponse<SmsVerifyResponse> result = post("user/account/confirmsms/",null, req, SmsVerifyResponse.class,oToken);
		return  result;
	}
	
	//获取语音验证码
	public JSONResponse<SmsVerifyResponse> voiceCode(String oToken) throws IOException {
		JSONResponse<SmsVerifyResponse> result = get("user/account/voiceauth/",null, SmsVerifyResponse.class,oToken);
		return  result;
	}
	
	//确认语音验证码
	public JSONResponse<SmsVerifyResponse> voiceConfirm(ConfirmVoiceCodeRequest req, String oToken) throws IOException {
		JSONResponse<SmsVerifyResponse> result = post("user/account/voiceconfirm/",null, req, SmsVerifyResponse.class,oToken);
		return  result;
	}

    //手机号登陆
	public JSONResponse<MobileLoginResponse> loginMobile(MobileLoginRequest req,String oToken) throws IOException {
		JSONResponse<MobileLoginResponse> result = postWithOath("user/login/tel/",null, req, MobileLoginResponse.class,oToken);
		return  result;
	}
	
	//微信登陆
	public JSONResponse<WechatLoginResponse> loginWechat(WechatLoginRequest req, String oToken) throws IOException {
		JSONResponse<WechatLoginResponse> result = postWithOath("user/login/weixin/",null, req, WechatLoginResponse.class,oToken);
		return  result;
	}
	
	//微信注册
	public JSONResponse<WechatRegResponse> regWechat(WechatRegRequest req, String oToken) throws IOException {
		JSONResponse<WechatRegResponse> result = postWithOath("user/register/weixin/",null, req, WechatRegResponse.class,oToken);
		return  result;
	}
	//QQ注册
	public JSONResponse<QQRegResponse> regQQ(QQRegRequest req, String oToken) throws IOException {
		JSONResponse<QQRegResponse> result = postWithOath("user/register/qq/",null, req, QQRegResponse.class,oToken);
		return  result;
	}
	//QQ登陆
	public JSONResponse<QQLoginResponse> loginQQ(QQLoginRequest req, String oToken) throws IOException {
		JSONResponse<QQLoginResponse> result = postWithOath("user/login/qq/",null, req, QQLoginResponse.class,oToken);
		return  result;
	}
	
	//断开MiFi连接
	public JSONResponse disconnectMiFi(String oToken) throws IOException {
		JSONResponse result = delete("user/connection/delete/",null, JSONResponse.class, oToken);
		return  result;
	}

	//用户信息
	public JSONResponse<UserinfoResponse> getUserinfo(String oToken) throws IOException {
		JSONResponse<UserinfoResponse> result = get("user/info/", null, UserinfoResponse.class, oToken);
		return  result;
	}

    public JSONResponse<Void> setCallShow(String oToken) throws IOException{
        JSONResponse<Void> result = null;
        return  result;
    }

	//绑定设备
	public JSONResponse<PhoneBindResponse> phoneBind(String oToken, PhoneBindRequest req) throws IOException {
		JSONResponse<PhoneBindResponse> result = post("device/status2/", null, req, PhoneBindResponse.class, oToken);
		return  result;
	}
	
	//解绑设备
	public JSONResponse<PhoneBindResponse> phoneUnbind(String oToken, PhoneBindRequest req) throws IOException {
		JSONResponse<PhoneBindResponse> result = post("user/phone/unbind/", null, req, PhoneBindResponse.class, oToken);
		return  result;
	}

	
	//手机卡号列表
	public JSONResponse<PhoneItemResponse[]> phoneList(String oToken) throws IOException {
		JSONResponse<PhoneItemResponse[]> result = get("user/phone/", null, PhoneItemResponse[].class,oToken);
		return  result;
	}
	
	//查询手机卡号
	public JSONResponse<PhoneItemResponse> phone(String imei, String oToken) throws IOException {
		JSONResponse<PhoneItemResponse> result = get("user/phone/" + imei + "/", null, PhoneItemResponse.class, oToken);
		return result;
	}
		
	/**
	 * 记录上报任务
	 */
	public JSONResponse<ReportServiceResponse[]> reportServiceList(String oToken) throws IOException {
		JSONResponse<ReportServiceResponse[]> result = get("user/phone/servicereq/", null, ReportServiceResponse[].class, oToken);
		return  result;
	}
	/**
	 * 添加上报任务
	 */
	public JSONResponse<BaseResponse> reportService(ReportServiceRequest req, String imei, String oToken) throws IOException {
		JSONResponse<BaseResponse> result = post("user/phone/" + imei + "/servicereq/create/", null, req, BaseResponse.class, oToken);
		return  result;
	}
	
	//呼叫绑定
	public JSONResponse<Void> callerBind(String imei, CallerBindRequest req, String oToken) throws IOException {
		JSONResponse<Void> result = post("user/phone/" + imei + "/caller/bind/", null, req, Void.class, oToken);
		return  result;
	}
	
	//呼叫解绑定
	public JSONResponse<BaseResponse> callerUnbind(String imei, String oToken) throws IOException {
		JSONResponse<BaseResponse> result = get("user/phone/" + imei + "/caller/unbind/", null, BaseResponse.class, oToken);
		return  result;
	}

	//确认
	public JSONResponse<CallerConfirmResponse> callerConfirm(String imei, CallerConfirmRequest req, String oToken) throws IOException {
		JSONResponse<CallerConfirmResponse> result = post("user/phone/" + imei + "/caller/confirm/", null, req, CallerConfirmResponse.class, oToken);
		return  result;
	}
	
	//呼叫信息列表
	@Deprecated
	public JSONResponse<CallerResponse[]> callerHistoryList(String oToken) throws IOException {
		JSONResponse<CallerResponse[]> result = get("user/phone/caller/",null, CallerResponse[].class, oToken);
		return  result;
	}

/*****************************我的账户api******************/
	//获取当前余额
	public JSONResponse<BalanceResponse> getAccountBalance(String oToken) throws IOException{
		JSONResponse<BalanceResponse> result = get("user/account/balance/", null, BalanceResponse.class, oToken);
		return  result;
	}
/*****************************电话和短信api******************/
	//请求电话簿
	public JSONResponse<AddressBookResponse[]> getAddressBooks(String imei, String oToken) throws IOException{
		JSONResponse<AddressBookResponse[]> result = get("user/phone/" + imei + "/addressbook/", null, AddressBookResponse[].class, oToken);
		return  result;
	}

	//update通讯录记录
	public JSONResponse<AddressBookResponse[]> updateAddressBook(String imei, AddressBookUpdateRequest[] req, String oToken) throws IOException{
		JSONResponse<AddressBookResponse[]> result = post("user/phone/" + imei + "/addressbook/update/", null, req, AddressBookResponse[].class, oToken);
		return  result;
	}

    //updateQuickCall
    public JSONResponse<QuickCallResponse> updateQuickCall(UpdateQuickCallRequest[] req, String imei, String oToken) throws IOException{
        JSONResponse<QuickCallResponse> result = post("user/phone/" + imei + "/fastdail/update/", null, req, QuickCallResponse.class, oToken);
        return  result;
    }

    //获取快速拨号
    public JSONResponse<QuickCallResponse[]> getQuickCall(String imei, String oToken) throws IOException{
        JSONResponse<QuickCallResponse[]> result = get("user/phone/" + imei  + "/fastdail/" , null,QuickCallResponse[].class, oToken);
        return  result;
    }
/*****************************产品列表api******************/
    //产品列表
	public JSONResponse<PhoneProductResponse[]> phoneProducts(String oToken) throws IOException{
		JSONResponse<PhoneProductResponse[]> result = get("prods/huabao/",null, PhoneProductResponse[].class, oToken);
		return  result;
	}

    //flowpackages产品
    public JSONResponse<HistoryBean> mifiProducts(Map<String, String> params) throws IOException{
        JSONResponse<HistoryBean> result = getMifi("prods/huabao/",params, HistoryBean.class, null);
        return  result;
    }

    protected <T> JSONResponse<T> getMifi(String url, Map<String, String> parameters, Class<T> cls, String authentication) throws IOException{
        String apiUrl = "http://vpn.example/vpn/query.php?class=sel&username=demo_user";
        JSONResponse<T> result = getUrl(apiUrl, cls, authentication);
        return  result;
    }
/*****************************products列表api******************/
	//产品列表
	public JSONResponse<ChargeItemResponse[]> getChargeList(String imei, String type, String oToken) throws IOException{
		JSONResponse<ChargeItemResponse[]> result = get("prods/" + imei + "/recharge/" + type, null, ChargeItemResponse[].class, oToken);
		return  result;
	}
	//新增订单
	public JSONResponse addOrder(AddOrderRequest req, String oToken, Class targetCls) throws IOException{
		JSONResponse result = post("user/account/addorder/",null, req, targetCls, oToken);
		return  result;
	}
	//新增代理商订单
	public JSONResponse addALIOrder(AddOrderRequest req, String oToken, Class targetCls) throws IOException{
		JSONResponse result = post("user/account/agentaddorder/",null, req, targetCls, oToken);
		return  result;
	}
	//查询订单状态
	public JSONResponse<PayResult> getOrderStatus(String orderno, String oToken) throws IOException{
		JSONResponse<PayResult> result = get("user/pay/order/" + orderno + "/",null, PayResult.class, oToken);
		return  result;
	}

	public JSONResponse<BaseResponse> phoneCall(PhoneCallRequest phoneCallRequest, String imei, String oToken) throws IOException {
		JSONResponse<BaseResponse> result = post("user/phone/" + imei + "/call/",null, phoneCallRequest, BaseResponse.class, oToken);
		return  result;
	}

	public JSONResponse<BaseResponse> phoneSms(PhoneSmsRequest phoneSmsRequest, String imei, String oToken) throws IOException {
		JSONResponse<BaseResponse> result = post("user/phone/" + imei + "/sendsms/",null, phoneSmsRequest, BaseResponse.class, oToken);
		return  result;
	}

	public JSONResponse<BaseResponse> pushMessage(PushMessageRequest pushMessageRequest, String imei, String oToken) throws IOException {
		JSONResponse<BaseResponse> result = post("user/phone/" + imei + "/sendmessage/",null, pushMessageRequest, BaseResponse.class, oToken);
		return  result;
	}
	//代理商现金充值
	public JSONResponse<CashpayResponse> cashPay(CashpayRequest pushCashpayRequest, String oToken) throws IOException {
		JSONResponse<CashpayResponse> result = post("user/account/agentrecharge/",null, pushCashpayRequest, CashpayResponse.class, oToken);
		return  result;
	}
	//代理商费率列表
	public JSONResponse<RateTypeResponse[]> getRatesType(String oToken) throws IOException {
		JSONResponse<RateTypeResponse[]> result = get("user/account/getrates/",null, RateTypeResponse[].class, oToken);
		return  result;
	}
	//代理商设置
	public JSONResponse<SetRateTypeResponse> setRateType(SetRateTypeRequest setRateTypeRequest, String oToken) throws IOException {
		JSONResponse<SetRateTypeResponse> result = post("user/account/setrate/",null, setRateTypeRequest, SetRateTypeResponse.class, oToken);
		return  result;
	}
	//收支明细Mifi订单
	public JSONResponse<OrderRecordResponse[]> getOrderRecords(String oToken) throws IOException {
		JSONResponse<OrderRecordResponse[]> result = get("user/account/mifiorder/",null, OrderRecordResponse[].class, oToken);
		return  result;
	}
	//失败订单记录
	public JSONResponse<FailOrderResponse[]> getFailOrderRecords(String oToken) throws IOException {
		JSONResponse<FailOrderResponse[]> result = get("user/pay/processorder/",null, FailOrderResponse[].class, oToken);
		return  result;
	}
	//查询物流
	public JSONResponse<LogisticsResponse> getTracks(GetTracksRequest getTracksRequest, String oToken) throws IOException {
		JSONResponse<LogisticsResponse> result = post("user/account/ship_track/",null, getTracksRequest, LogisticsResponse.class, oToken);
		return  result;
	}
	//收支明细电话记录
	public JSONResponse<CallRecordResponse> getCallRecord(CallRecordRequest callRecordRequest, String oToken) throws IOException {
		JSONResponse<CallRecordResponse> result = post("user/account/callrecord/",null, callRecordRequest, CallRecordResponse.class, oToken);
		return  result;
	}
	//收支明细充值记录
	public JSONResponse<RechargeRecordResponse[]> getRechargeRecord(RechargeRecordRequest rechargeRecordRequest, String token) throws IOException{
		JSONResponse<RechargeRecordResponse[]> result = post("user/account/rechargerecord/",null, rechargeRecordRequest, RechargeRecordResponse[].class, token);
		return  result;
	}

	//提交认证信息
	public JSONResponse<CertResponse> certPerson(CertRequest certRequest) throws IOException {
		JSONResponse<CertResponse> result = postCert("https://203.0.113.20/certification/cert/",certRequest, CertResponse.class);
		return  result;
	}
	//更新认证信息
	public JSONResponse<CertResponse> updateCertPerson(String id, CertRequest certRequest) throws IOException {
		JSONResponse<CertResponse> result = patchCert("https://203.0.113.20/certification/cert/" + id + "/",certRequest, CertResponse.class);
		return  result;
	}
	//获取认证
	public JSONResponse<GetCertBaseResponse> getCertBase(Map<String, String> params) throws IOException {
		JSONResponse<GetCertBaseResponse> result = getCert("https://203.0.113.20/certification/cert/",params, GetCertBaseResponse.class);
		return  result;
	}
    //上传认证图片
	public JSONResponse<CertUploadResponse> certUpload(String id, Map<String, String> params) throws IOException {
		JSONResponse<CertUploadResponse> result = upload("https://203.0.113.20/certification/cert/" + id + "/user_images/",params, CertUploadResponse.class);
		return  result;
	}
	//添加用户建议
	public JSONResponse<FeedbackResponse> addFeedback(Map<String, Object> params) throws IOException {
		JSONResponse<FeedbackResponse> result = postForm("https://203.0.113.20/certification/feedback/add_feedback/",params, FeedbackResponse.class);
		return  result;
	}
}
