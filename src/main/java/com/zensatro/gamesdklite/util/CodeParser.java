/*
 * Maps numeric result codes to Chinese messages that can be shown to the user. connectionResult
 * covers connection status codes, and SdkResult covers the codes found in server and SDK JSON
 * replies. Codes 133 and 144 in SdkResult carry the same text that HttpWrapper writes when it
 * builds its own network-failure and bad-reply results. A code with no case gets a generic message
 * with the number appended.
 */
package com.zensatro.gamesdklite.util;

public class CodeParser {
    /**
     * Only 12500 and 12501 have their own text; any other value, for example 7, returns the
     * generic text with 7 placed before the closing advice.
     */
    public static String connectionResult ( int in)
    {
        switch (in) {
            case 12500:
                return "网络错误，请检查您的网络。";
            case 12501:
                return "Google Play服务错误，请检查网络或更新Google Play。";
            default:
                return "Google Connection 错误：" + in + "请联系客服人员。";
        }
    }

    /**
     * Holds no state, so any thread may call it; the codes fall into groups: 200 for success,
     * 1001–1028 for account and login results, 501–509 for request and system errors, 2001 for
     * order checks, and 133 and 144 for client-side failures.
     */
    public static String SdkResult(int code) {
        switch (code) {
            case 200:
                return "成功";

            // Same code and text that HttpWrapper.handleFailure puts in its JSON when a request
            // fails at the network level.
            case 133:
                return "网络故障，请尝试关开飞行模式或联系客服！";
            case 1028:
                return "不存在的快速登录";
            case 1001:
                return "token 错误";
            case 1002:
                return "Google认证失败";
            case 1003:
                return "字段必填";
            case 1004:
                return "Facebook认证失败";
            case 1005:
                return "appId 无效";
            case 1006:
                return "不存在帐号";
            case 1007:
                return "已绑定Google帐号";
            case 1008:
                return "Google帐号已被其它帐号绑定";
            case 1009:
                return "检测到该Google账号未绑定过示例游戏账号，请使用SamplePlay账号登录并完成绑定后再尝试使用Google登录";
            case 1010:
                return "已绑定Facebook帐号";
            case 1011:
                return "Facebook帐号已被其它帐号绑定";
            case 1012:
                return "检测到该Facebook账号未绑定过示例游戏账号，请使用SamplePlay账号登录并完成绑定后再尝试使用Facebook登录";
            case 1013:
                return "帐号注册上限，请与客服联系";
            case 1014:
                return "两次密码不一致";
            case 1015:
                return "帐号已被注册";
            case 1016:
                return "用户名或密码错误";
            case 1017:
                return "邮箱未绑定";
            case 1018:
                return "验证码已过期";
            case 1019:
                return "验证码不正确";
            case 1020:
                return "此邮箱已绑定了其它帐号";
            case 1021:
                return "用户名不存在";
            case 1022:
                return "邮箱不正确";
            case 1023:
                return "和上次密码相同";
            case 1024:
                return "原始密码输入错误";
            case 1025:
                return "不存在意见";
            case 501:
                return "系统错误";
            // Java tries every case label before default, whatever their order, so 502–509, 2001
            // and 144 below still match; only an unlisted code such as 9999 returns the
            // unknown-error text followed by 9999.
            default:
                return "未知错误" + code;
            case 502:
                return "空操作";
            case 503:
                return "邮件发送失败";
            case 504:
                return "邮件发送频繁";
            case 505:
                return "长度过长";
            case 506:
                return "邮箱格式不正确";
            case 507:
                return "会话已过期，请重新登录";
            case 508:
                return "令牌或签名信息错误";
            case 509:
                return "非法请求";
            case 2001:
                return "订单校验失败";

            // Same code and text that HttpWrapper.handleResponse puts in its JSON when the reply
            // body is not a JSON object with a "code" key.
            case 144:
                return "返回的数据包错误，请联系客服！";
        }
    }
}
