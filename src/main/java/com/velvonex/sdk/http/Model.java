/*
 * Collects the fields of one account request and turns them into the body that AccountAction
 * posts. The device id is read once, at construction, from DeviceInfo, which is why a Context is
 * needed. The user fields and the Facebook token start empty and are filled in place through
 * getUser and getFacebook. toJson sends every field, with unset strings as empty and user_type as
 * 0.
 */
package com.velvonex.sdk.http;

import android.content.Context;

import com.velvonex.sdk.common.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login request: the person's account fields and, for Facebook, its token.
 */
public class Model {
    private final String mDeviceId;
    /**
     * Filled in place through getUser; AccountAction also reads its password to store with the
     * saved account.
     */
    private final UserInfo mUser = new UserInfo();
    private final Facebook mFacebook = new Facebook();

    public Model(Context context) {
        mDeviceId = DeviceInfo.getInstance(context).getDeviceUUID(context);
    }

    public UserInfo getUser() {
        return mUser;
    }

    public Facebook getFacebook() {
        return mFacebook;
    }

    /** The request body; ApiClient adds the app id. */
    public JSONObject toJson() throws JSONException {
        // Every key is present unless a field was set to null, since JSONObject.put removes a key
        // whose value is null.
        return new JSONObject().put("device_id", mDeviceId)
                .put("user_from", mUser.user_from).put("user_type", mUser.user_type)
                .put("nick_name", mUser.nick_name).put("user_name", mUser.user_name)
                .put("email", mUser.email).put("password", mUser.password)
                .put("openid", mUser.openid).put("access_token", mFacebook.access_token);
    }

    /**
     * Its setters use the same underscored names as the JSON keys that toJson writes.
     */
    public static class UserInfo {
        private String user_from = "";
        private int user_type;
        private String nick_name = "";
        private String user_name = "";
        private String email = "";
        private String password = "";
        private String openid = "";

        public void setUser_from(String user_from) {
            this.user_from = user_from;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }

    /**
     * Holds only the Facebook access token, which is sent as access_token.
     */
    public static class Facebook {
        private String access_token = "";

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
