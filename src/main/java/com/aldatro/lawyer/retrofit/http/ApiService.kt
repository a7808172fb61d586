/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Every method is a POST. All but
 * upload are form-encoded from a string map, while upload sends a prebuilt RequestBody. Each
 * method returns an rx Observable of HttpResult wrapping a List of the model type, and endpoints
 * with no useful payload use List<Any>. In this document, ForgetPwdActivity builds its maps with
 * MapUtils.createMap, gets the service through Api.getDefault() and subscribes through
 * HttpUtil.getInstance().toSubscribe.
 */
package com.aldatro.lawyer.retrofit.http

import com.aldatro.lawyer.models.AlipayPayModel
import com.aldatro.lawyer.models.LawCaseTypeBean
import com.aldatro.lawyer.models.LawcaseClientBean
import com.aldatro.lawyer.models.LawcaseDetailBean
import com.aldatro.lawyer.models.LawcaseIndexBean
import com.aldatro.lawyer.models.LitigantBean
import com.aldatro.lawyer.models.LitigantNatureBean
import com.aldatro.lawyer.models.LitigantTypeBean
import com.aldatro.lawyer.models.ProcessBean
import com.aldatro.lawyer.models.ProcessFileBean
import com.aldatro.lawyer.models.QuestionsAnswers
import com.aldatro.lawyer.models.QuestionsIndex
import com.aldatro.lawyer.models.SealApplyDetailBean
import com.aldatro.lawyer.models.SealIndexBean
import com.aldatro.lawyer.models.SealTypeBean
import com.aldatro.lawyer.models.StepBean
import com.aldatro.lawyer.models.ToolsBean
import com.aldatro.lawyer.models.UploadModel
import com.aldatro.lawyer.models.UserModel
import com.aldatro.lawyer.models.VersionModel
import com.aldatro.lawyer.models.WeixinPayModel
import com.aldatro.lawyer.retrofit.model.HttpResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable
import java.util.Objects

interface ApiService {
    /**
     * 登录login
     */
    @FormUrlEncoded
    @POST("user/login")
    fun user_login(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<UserModel>>>

    /**
     * 登录login
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<UserModel>>>

    /**
     * 获取验证码send_code
     */
    @FormUrlEncoded
    @POST("common/send_code")
    fun send_code(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 新版本信息
     */
    @FormUrlEncoded
    @POST("common/version_info")
    fun newVersionInfo(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<VersionModel>>>

    /**
     * 文件上传
     */
    @POST("common/upload")
    fun upload(@Body body: RequestBody):
            Observable<HttpResult<List<UploadModel>>>


    /**
     * 当事人性质
     */
    @FormUrlEncoded
    @POST("lawcase/litigant_nature")
    fun litigantNature(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LitigantNatureBean>>>

    /**
     * 当事人类型
     */
    @FormUrlEncoded
    @POST("lawcase/litigant_type")
    fun lawcase_litigant_type(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LitigantTypeBean>>>

    /**
     * 案件类型
     */
    @FormUrlEncoded
    @POST("lawcase/law_case_type")
    fun law_case_type(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LawCaseTypeBean>>>

    /**
     * 添加诉讼案件
     */
    @FormUrlEncoded
    @POST("lawcase/create_case")
    fun create_case(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 委托人列表
     */
    @FormUrlEncoded
    @POST("lawcase/client")
    fun lawcase_client(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LawcaseClientBean>>>

    /***
     * 文件列表
     */
    @FormUrlEncoded
    @POST("lawcase/file")
    fun lawcase_file(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<ProcessFileBean>>>

    /**
     * 创建文件
     */
    @FormUrlEncoded
    @POST("lawcase/create_file")
    fun lawcase_create_file(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 诉讼案件列表
     */
    @FormUrlEncoded
    @POST("lawcase/index")
    fun lawcase_index(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LawcaseIndexBean>>>

    /**
     * 诉讼案件详情
     */
    @FormUrlEncoded
    @POST("lawcase/info")
    fun lawcase_info(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LawcaseDetailBean>>>

    /**
     * 发送聊天信息
     */
    @FormUrlEncoded
    @POST("lawcase/send")
    fun lawcase_send(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 阶段列表
     */
    @FormUrlEncoded
    @POST("lawcase/step_list")
    fun lawcase_step_list(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<StepBean>>>

    /**
     * 添加时间轴 edit_log
     */
    @FormUrlEncoded
    @POST("lawcase/edit_log")
    fun lawcase_create_log(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 当事人列表 litigant
     */
    @FormUrlEncoded
    @POST("lawcase/litigant")
    fun lawcase_litigant(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<LitigantBean>>>

    /**
     * 编辑当事人 edit_litigant
     */
    @FormUrlEncoded
    @POST("lawcase/edit_litigant")
    fun lawcase_edit_litigant(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 时间轴 log
     */
    @FormUrlEncoded
    @POST("lawcase/log")
    fun lawcase_log(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<ProcessBean>>>

    /**
     * 聊天列表 chat
     */
    @FormUrlEncoded
    @POST("lawcase/chat")
    fun lawcase_chat(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<QuestionsAnswers>>>

    /**
     * Posts the given fields to user/jverify and returns the same List<UserModel> shape as
     * user_login, login and user_info. A caller can handle its result the same way as a login
     * response.
     */
    @FormUrlEncoded
    @POST("user/jverify")
    fun jverify(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<UserModel>>>

    /**
     * 获取用户信息 userInfo
     */
    @FormUrlEncoded
    @POST("user/user_info")
    fun user_info(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<UserModel>>>

    /**
     * 修改用户信息 update_user_info
     */
    @FormUrlEncoded
    @POST("user/update_user_info")
    fun update_user_info(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 工具 tool
     */
    @FormUrlEncoded
    @POST("index/tool")
    fun tool(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<ToolsBean>>>

    /**
     * 忘记密码 forget_pwd
     */
    @FormUrlEncoded
    @POST("user/forget_pwd")
    fun forget_pwd(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 问题列表 index
     */
    @FormUrlEncoded
    @POST("questions/index")
    fun questions_index(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<QuestionsIndex>>>

    /**
     * 问题回答 answers
     */
    @FormUrlEncoded
    @POST("questions/answers")
    fun questions_answers(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<QuestionsAnswers>>>

    /**
     * 发送问题 send
     */
    @FormUrlEncoded
    @POST("questions/send")
    fun questions_send(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Any>>>

    /**
     * 印章类型 type
     */
    @FormUrlEncoded
    @POST("seal/type")
    fun seal_type(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<SealTypeBean>>>

    /**
     * 印章申请列表 index
     */
    @FormUrlEncoded
    @POST("seal/index")
    fun seal_index(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<SealIndexBean>>>

    /**
     * 印章申请 create
     */
    @FormUrlEncoded
    @POST("seal/create")
    fun seal_create(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<Objects>>>

    /**
     * 印章申请详情 info
     */
    @FormUrlEncoded
    @POST("seal/info")
    fun seal_info(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<SealApplyDetailBean>>>


    /**
     * 支付宝 alipay
     */
    @FormUrlEncoded
    @POST("pay/alipay")
    fun aliPay(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<AlipayPayModel>>>

    /**
     * 微信 wx_pay
     */
    @FormUrlEncoded
    @POST("pay/wx_pay")
    fun wxPay(@FieldMap map: MutableMap<String, String>):
            Observable<HttpResult<List<WeixinPayModel>>>


}
