package com.valrerio.ryzc2.agora.apaas;

import io.agora.media.AccessToken2;
import io.agora.media.Utils;

/**
 * Each method returns an empty string when building fails instead of throwing. Callers must treat
 * "" as no token.
 */
public class ApaasTokenBuilder {
    /**
     * 构建用于 SDK 初始化的 AppToken 并返回。
     * <p>
     * Generates the AppToken for SDK initialization, as defined in the Token Server documentation, and returns the generated Token.
     *
     * @param appId          [必填] Agora Apaas 服务的 App ID。请从客户管理后台获取的 App ID。<br> Agora Apaas's App ID, it can be acquired from the Agora Console.
     * @param appCertificate [必填] Agora Apaas 服务的 Certificate。请从客户管理后台获取的 Certificate。<br> Agora Apaas' 's Certificate, it can be acquired from the Agora Console.
     * @param expire         [必须] 过期时间，单位为秒，由用户自己确定过期时间。<br> Token expire time, in seconds.
     * @return 生成的 Token<br> The newly generated Token.
     */
    public String buildAppToken(String appId, String appCertificate, int expire) {

        // The same expire value in seconds is given both to the token and to every privilege added
        // below.
        AccessToken2 token = new AccessToken2(appId, appCertificate, expire);
        // Built without user or room, so this token is app-level only.
        AccessToken2.Service serviceApaas = new AccessToken2.ServiceApaas();

        //1.构建用于 SDK 初始化的 AppToken 所需的权限和过期时间
        serviceApaas.addPrivilegeApaas(AccessToken2.PrivilegeApaas.PRIVILEGE_APP, expire);

        token.addService(serviceApaas);

        try {
            return token.build();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals failure; only the stack trace records the cause.
            return "";
        }

    }

    /**
     * 构建登录课堂并生成用于通信 Token 并返回。
     * <p>
     * Generates the Token for room login, as defined in the Token Server documentation, and returns the generated Token.
     *
     * @param appId          [必填] Apaas 服务的 App ID。请从 console 获取的 App ID。<br> Apaas's App ID, it can be acquired from the Agora Console.
     * @param appCertificate [必填] Apaas 服务的 Certificate。请从 console 获取的 Certificate。<br> Apaas' 's Certificate, it can be acquired from the Agora Console.
     * @param roomUuid       [必填] 房间 UUID。<br> Room UUID.
     * @param userUuid       [必填] 用户 UUID。<br> User UUID.
     * @param role           [必填] 角色。<br> RoleMask.
     * @param expire         [必须] 过期时间，单位为秒，由用户自己确定过期时间。<br> Token expire time, in seconds.
     * @return 生成的 Token<br> The newly generated Token.
     */
    public String buildRoomUserToken(String appId, String appCertificate, String roomUuid, String userUuid, Short role, int expire) {

        AccessToken2 token = new AccessToken2(appId, appCertificate, expire);
        // The chat channel is derived from userUuid via Utils.md5, not from roomUuid. Chat is
        // therefore keyed per user, not per room.
        String channel = Utils.md5(userUuid);

        // 1.构建通过 servicerApaas 构建用于登录课堂。
        AccessToken2.Service serviceApaas = new AccessToken2.ServiceApaas(roomUuid, userUuid, role);

        // One token carries three services: Apaas room-user, RTM login and chat user. All share
        // the same expiry.
        serviceApaas.addPrivilegeApaas(AccessToken2.PrivilegeApaas.PRIVILEGE_ROOM_USER, expire);
        token.addService(serviceApaas);

        // 2.构建生成 ServiceRtm 用于 Agora RTM 信令通信功能。
        AccessToken2.Service serviceRtm = new AccessToken2.ServiceRtm(userUuid);
        serviceRtm.addPrivilegeRtm(AccessToken2.PrivilegeRtm.PRIVILEGE_LOGIN, expire);
        token.addService(serviceRtm);

        //3. 构建生成 ServiceChat 用于聊天功能。
        AccessToken2.Service serviceChat = new AccessToken2.ServiceChat(channel);
        serviceChat.addPrivilegeChat(AccessToken2.PrivilegeChat.PRIVILEGE_CHAT_USER, expire);
        token.addService(serviceChat);

        try {
            return token.build();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 构建用于获取 Apaas 云存储服务的 UserToken 并返回。
     * <p>
     * Generates the UserToken for obtaining the Apaas cloud storage service, as defined in the Token Server documentation, and returns the generated Token.
     *
     * @param appId          [必填] Agora Apaas 服务的 App ID。请从客户管理后台获取的 App ID。<br> Agora Apaas' App ID, which can be acquired from the Agora Console.
     * @param appCertificate [必填] Agora Apaas 服务的 Certificate。请从客户管理后台获取的 Certificate。<br> Agora Apaas' Certificate, which can be acquired from the Agora Console.
     * @param userUuid       [必填] 用户 UUID。<br> User UUID.
     * @param expire         [必须] 过期时间，单位为秒，由用户自己确定过期时间。<br> Token expire time, in seconds.
     * @return 生成的 Token<br> The newly generated Token.
     */
    public String buildUserToken(String appId, String appCertificate, String userUuid, int expire) {

        AccessToken2 token = new AccessToken2(appId, appCertificate, expire);

        //1.构建用于获取 Apaas 云存储服务的 UserToken 所需的权限和过期时间
        AccessToken2.Service serviceApaas = new AccessToken2.ServiceApaas(userUuid);
        serviceApaas.addPrivilegeApaas(AccessToken2.PrivilegeApaas.PRIVILEGE_USER, expire);
        token.addService(serviceApaas);

        try {
            return token.build();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
