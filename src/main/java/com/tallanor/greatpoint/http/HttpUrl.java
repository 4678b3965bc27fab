/*
 * Builds the full request URLs the app uses, as string constants made by joining a server base
 * address with a fixed path under ShuangDian/. The base comes from the system property
 * greatpoint.server, with a built-in default when the property is absent. Image URLs use a
 * separate base read from greatpoint.images. Every constant is computed once, when the class is
 * first initialized, so the properties must be set before any code touches HttpUrl, and later
 * changes to them have no effect.
 */
package com.tallanor.greatpoint.http;

public class HttpUrl {
    public static final String IP=System.getProperty("greatpoint.server", "http://203.0.113.10:8080/");
    /**
     * Reads its own property, independent of IP, and appends up/mechanicImg/ with a trailing slash
     * so a further path segment can follow directly.
     */
    public static final String MECHANICIMG=System.getProperty("greatpoint.images", "http://203.0.113.11:50011/")+"up/mechanicImg/";
    public static final String GETALLDISTRICT =IP+"ShuangDian/GetAllDistrict";

    /**
     * Each constant below follows the same pattern of IP plus ShuangDian/ plus one endpoint name,
     * so changing IP moves all of them together.
     */
    public static final String VERIFY=IP+"ShuangDian/Verify";
    public static final String REGISTER=IP+"ShuangDian/Register";
    public static final String FORGETPWD=IP+"ShuangDian/ForgetPwd";
    public static final String LOGIN=IP+"ShuangDian/Login";
    public static final String GETALLCITY=IP+"ShuangDian/GetAllCity";
    public static final String GETALLPROVINCE=IP+"ShuangDian/GetAllProvince";
    public static final String GETCATEGORY=IP+"ShuangDian/GetGoodsCategory";
    public static final String MAINPAGER=IP+"ShuangDian/MechanicMainPage";
    public static final String ISPAY=IP+"ShuangDian/IsPay";
    public static final String  ADDINFO=IP+"ShuangDian/AddMechanicInfo";
    public static final String  UPDATEPASSWORD=IP+"ShuangDian/MechanicAlterPassword";
    public static final String  GETLOCATIONCITY=IP+"ShuangDian/GetLocationCity";
    public static final String GETCATEGORYGOODS=IP+"ShuangDian/GetCategoryGoods";
    public static final String JPUSHUPDATE=IP+"ShuangDian/UpDateRegistrationId";
    public static final String UPDATECOORD=IP+"ShuangDian/UpdateMechanicCoord";
    public static final String  GETMECHANICINFO=IP+"ShuangDian/GetMechanicInfo";
    public static final String  ISSTARTPUSH=IP+"ShuangDian/ifMechanicReceive";
    public static final String GETSERVICE=IP+"ShuangDian/GetServiceAgreement";
    public static final String CONFIRMORDER=IP+"ShuangDian/ConfirmReserveOrder";
    public static final String GETORDERING=IP+"ShuangDian/GetOrderIng";
    public static final String SERVICINGINFO=IP+"ShuangDian/ServicingInfo";
    public static final String CHOOSEMODE=IP+"ShuangDian/MechanicChooseMode";
    public static final String ADDMESSAGE=IP+"ShuangDian/MechanicAddMessage";
    public static final String REALTIMEORDER=IP+"ShuangDian/MechanicRealTimeOrder";
    public static final String RESERVEORDER=IP+"ShuangDian/MechanicReserveOrder";
    public static final String FINISHORDERSERVICE=IP+"ShuangDian/FinishOrderService";
    public static final String GETFINISHORDERINFO=IP+"ShuangDian/GetFinishOrderInfo";
    public static final String GETPAYINFO=IP+"ShuangDian/GetMechanicPayInfo";
    public static final String GETCANCELORDERINFO=IP+"ShuangDian/GetCancelOrderInfo";
    public static final String QUERYGETMONEY=IP+"ShuangDian/QueryMechanicGetMoney";
    public static final String QUERYORDER=IP+"ShuangDian/QueryMechanicOrder";

    public static final String GETPAGEINFO=IP+"ShuangDian/GetMyPageInfo";
    public static final String ADDSERVICEGOODS=IP+"ShuangDian/AddServiceGoods";
    public static final String GETSIGN=IP+"ShuangDian/GetMechanicSign";
    public static final String GETCONTACTUS=IP+"ShuangDian/GetContactUs";
}
