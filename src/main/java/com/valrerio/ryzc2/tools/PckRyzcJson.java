/*
 * Holds remote configuration values, all stored as strings, each with a built-in default. fromJson
 * overwrites each field from the JSON key of the same name and keeps the current value when that
 * key is absent. The defaults therefore apply until fromJson runs, and afterwards for any key the
 * JSON leaves out. Numeric settings are also kept as strings, so each consumer must convert them
 * itself.
 */
package com.valrerio.ryzc2.tools;

import org.json.JSONObject;

public class PckRyzcJson {
    //更新相关
    public String anver = "25";                 //Android 强制更新
    public String iosver = "15";                //IOS 强制更新
    /**
     * Defaults to an iOS store link, which stays until the JSON supplies another value.
     */
    public String iostoapp = "itms-apps://apps.apple.com/us/app/battle-against-darkness/id0000000000";//IOS STORE更新地址
    public String islog = "0";                  //日志开关
    public String loginType = "10";             //登录类型
    public String serverType = "0";
    public String iswhite = "0";                //个别地区白名单权限
    public String iszhifu = "0";                //小地区支付权限开关
    public String ischina = "0";                //大陆外支付权限开关
    public String bangamelog = "0";             //全局排行榜日志开关
    /**
     * The default ends in "token=" and has no value after it.
     */
    public String xsollaPayUrl = "https://secure.xsolla.com/paystation4/?token=";       //指向支付网页的地址

    //特色地区更新
    public String updateurl = "https://downloads.example/ryzc2_rs/Rustore27.apk";//Android apk 更新地址

    //网页端/游戏端连接地址
    public String logintesturl = "https://acct.api.gamehost.example:18000/center/user/config/account_inline_first_page";        //网页端：正式
    public String logintestBKurl = "https://acct.web.gamehost.example/#/register?func=inline&ai=ryzc_oversea&v=001";          //网页端：后台
    public String logintestai = "ryzc_oversea";                                                                                             //网页端连接专用ai
    /**
     * The numbered ip/po fields form seven host-and-port pairs. Some hosts are IP literals and
     * some are names.
     */
    public String ip1 = "203.0.113.1";                                                                                                          //游戏服务器1IP
    public String po1 = "20000";                                                                                                                //游戏服务器1端口
    public String ip2 = "192.168.0.104";                                                                                                        //游戏服务器2IP
    public String po2 = "10000";                                                                                                                //游戏服务器2端口
    public String ip3 = "hw.os.gamehost.example";                                                                                               //游戏服务器3IP
    /**
     * po3, po5 and po6 default to the empty string, and they stay empty unless the JSON provides a
     * port.
     */
    public String po3 = "";                                                                                                                     //游戏服务器3端口
    public String ip4 = "hw.relay.example";                                                                                                     //游戏服务器4IP
    public String po4 = "20000";                                                                                                                //游戏服务器4端口
    public String ip5 = "hw.os.gamehost.example";                                                                                               //游戏服务器5IP
    public String po5 = "";                                                                                                                     //游戏服务器5端口
    public String ip6 = "hw.os.gamehost.example";                                                                                               //游戏服务器6IP
    public String po6 = "";                                                                                                                     //游戏服务器6端口
    public String ip7 = "hw.relay.example";                                                                                                     //游戏服务器7IP
    public String po7 = "20000";                                                                                                                //游戏服务器7端口

    //系统所需识别地区用API
    public String getCountry1 = "https://ipinfo.io/json?token=YOUR_IPINFO_TOKEN";                                                           //IP地区获取API
    public String getCountry2 = "http://ip-api.com/json";                                                                                    //IP地区获取API

    /**
     * Each language entry holds five fields separated by pipes. The first field is the language
     * code, which matches the field name.
     */
    public String zh = "zh|china|CnCn_xiaoyan|xiaoyan|xf";
    public String de = "de|german|DeDe_christiane|system|system";
    public String en = "en|english|system|system|system";
    public String fr = "fr|france|FrFr_mariane|system|system";
    public String ru = "ru|russian|RuRu_keshu|keshu|xf";
    public String es = "es|spain|SpEs_felisa|system|system";
    public String tr = "tr|turkey|system|system|system";
    public String pt = "pt|portugal|system|system|system";
    public String vi = "vi|yuenan|system|system|system";
    public String ar = "ar|arab|system|system|system";
    /**
     * Both "in" and "id" are kept because older Java Locale versions report Indonesian as "in"
     * instead of "id".
     */
    public String in = "in|indonesia|system|system|system";
    public String id = "id|indonesia|system|system|system";
    public String da = "da|danish|system|system|system";

    /**
     * A null argument returns at once and changes nothing. Each assignment passes the field's
     * current value as the fallback, so repeated calls stack: later JSON only replaces the keys it
     * contains. optString turns non-string values into text. For example,
     * {"anver":26,"po3":"30000"} sets anver to "26" and po3 to "30000", and iosver stays "15".
     */
    public void fromJson(JSONObject json) {
        if (json == null) return;

        anver = json.optString("anver", anver);
        iosver = json.optString("iosver", iosver);
        iostoapp = json.optString("iostoapp", iostoapp);
        islog = json.optString("islog", islog);
        loginType = json.optString("loginType", loginType);
        serverType = json.optString("serverType", serverType);

        iswhite = json.optString("iswhite", iswhite);
        iszhifu = json.optString("iszhifu", iszhifu);
        ischina = json.optString("ischina", ischina);

        bangamelog = json.optString("bangamelog", bangamelog);
        xsollaPayUrl = json.optString("xsollaPayUrl", xsollaPayUrl);
        updateurl = json.optString("updateurl", updateurl);

        logintesturl = json.optString("logintesturl", logintesturl);
        logintestBKurl = json.optString("logintestBKurl", logintestBKurl);
        logintestai = json.optString("logintestai", logintestai);

        ip1 = json.optString("ip1", ip1);
        po1 = json.optString("po1", po1);
        ip2 = json.optString("ip2", ip2);
        po2 = json.optString("po2", po2);

        ip3 = json.optString("ip3", ip3);
        po3 = json.optString("po3", po3);
        ip4 = json.optString("ip4", ip4);
        po4 = json.optString("po4", po4);

        ip5 = json.optString("ip5", ip5);
        po5 = json.optString("po5", po5);
        ip6 = json.optString("ip6", ip6);
        po6 = json.optString("po6", po6);

        ip7 = json.optString("ip7", ip7);
        po7 = json.optString("po7", po7);

        getCountry1 = json.optString("getCountry1", getCountry1);
        getCountry2 = json.optString("getCountry2", getCountry2);

        zh = json.optString("zh", zh);
        de = json.optString("de", de);
        en = json.optString("en", en);
        fr = json.optString("fr", fr);
        ru = json.optString("ru", ru);
        es = json.optString("es", es);
        tr = json.optString("tr", tr);
        pt = json.optString("pt", pt);
        vi = json.optString("vi", vi);
        ar = json.optString("ar", ar);
        in = json.optString("in", in);
        // Read separately from "in", so the JSON may give the two Indonesian codes different
        // values.
        id = json.optString("id", id);
        da = json.optString("da", da);
    }
}
