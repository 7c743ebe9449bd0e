/*
 * Robolectric tests of Facebook and Google sign-in through the index screen, with
 * standin.SignInActivity as the sign-in screen where a name is typed or back is pressed. They
 * check the stored account's type, nick name and openid, and that signing in twice reuses the
 * server account. They also check that backing out fails with a toast and stores no account, that
 * logout signs out the platform sessions, and that auto login of types 2 to 5 sends the openid.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Harness;
import org.cocos2dx.lua.WithServer;
import org.cocos2dx.utils.SDKHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest extends WithServer {
    private AppActivity game;

    @Before
    public void startGame() {
        game = Harness.startGame();
    }

    /**
     * Opens login (after a logout when an account is stored), taps the platform's button and types
     * the name on the sign-in screen (null: backs out).
     */
    private AccountIndexActivity signIn(int button, String name) {
        // With an account stored, show-login would lead to auto login, so logout is sent instead;
        // it clears the account and opens the index.
        if (AccountManager.newInstance().getAccount() != null) {
            SDKHelper.sendLogoutMsg();
        } else {
            SDKHelper.sendShowLoginMsg();
        }
        AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
        Harness.click(index, button);
        SignInActivity signIn = Harness.open(SignInActivity.class);
        if (name == null) {
            signIn.onBackPressed();
        } else {
            ((TextView) signIn.findViewById(android.R.id.edit)).setText(name);
            Harness.click(signIn, android.R.id.button1);
        }
        // The sign-in result goes to the index, which is returned so the caller can pass its
        // result on to the game.
        Harness.returnResult(signIn, index);
        return index;
    }

    private void loginReachesLua(int button, String name) {
        ShadowLog.clear();
        Harness.returnResult(signIn(button, name), game);
        // Waits for loginCallback, or for a switchCallback other than the "logout" that
        // sendLogoutMsg leaves there.
        Harness.await(() -> Harness.lua("loginCallback") != null || (Harness.lua("switchCallback") != null && !"logout".equals(Harness.lua("switchCallback"))));
    }

    @Test
    public void facebookFindsOrMakesTheAccountByOpenIdAndBackingOutFails() throws Exception {
        loginReachesLua(R.id.facebook_btn, "Mina");
        Account account = AccountManager.newInstance().getAccount();
        // Facebook accounts are type 2, with the Facebook user id as openid; the platform request
        // carries the current access token.
        assertEquals(2, account.getUserType());
        assertEquals("Mina", account.getNickName());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), account.getOpenId());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), server.requests("platform").get(0).getString("access_token"));
        // Counted before the second sign-in, because signing in again with the same Facebook user
        // must not add an account.
        int accounts = server.accountCount();
        loginReachesLua(R.id.facebook_btn, "Mina");
        assertEquals(accounts, server.accountCount());

        // A null name backs out of the sign-in screen: the cancel toast appears and no account is
        // stored.
        signIn(R.id.facebook_btn, null);
        Harness.await(() -> "Facebook login canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.newInstance().getAccount());
    }

    @Test
    public void googleLogsInAndBackingOutFails() {
        loginReachesLua(R.id.google_btn, "Jun");
        // Google accounts are type 3, and their openid is the signed-in Google account's id.
        assertEquals(3, AccountManager.newInstance().getAccount().getUserType());
        assertEquals(GoogleSignIn.getLastSignedInAccount(game).getId(), AccountManager.newInstance().getAccount().getOpenId());

        signIn(R.id.google_btn, null);
        Harness.await(() -> "Google login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.newInstance().getAccount());
    }

    @Test
    public void afterLogoutThePlatformSessionIsSignedOutBeforeTheNextSignIn() {
        loginReachesLua(R.id.facebook_btn, "Mina");
        loginReachesLua(R.id.google_btn, "Jun");
        assertNotNull(AccessToken.getCurrentAccessToken());
        // For each platform the loop logs out and taps its button. Both sessions must be gone once
        // the sign-in screens are open, so sign-out happens before sign-in.
        for (int button : new int[]{R.id.facebook_btn, R.id.google_btn}) {
            SDKHelper.sendLogoutMsg();
            AccountIndexActivity index = Harness.open(AccountIndexActivity.class);
            Harness.click(index, button);
            Harness.open(SignInActivity.class);
        }
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
    }

    @Test
    public void autoLoginOfPlatformAccountsGoesByOpenId() throws Exception {
        loginReachesLua(R.id.facebook_btn, "Mina");
        String[] platforms = {"facebook", "google", "naver", "twitter"};
        // Types 2 to 5 map in order onto platforms at index type - 2; for example, type 4 must
        // send user_from naver and openid id4.
        for (int type = 2; type <= 5; type++) {
            ShadowLog.clear();
            AccountManager.newInstance().saveAccount(Account.fromJson(new JSONObject()
                    .put("user_type", type).put("nick_name", "Ari").put("openid", "id" + type)));
            SDKHelper.sendShowLoginMsg();
            Harness.returnResult(Harness.open(AccountAutoLoginActivity.class), game);
            Harness.await(() -> Harness.lua("switchCallback") != null);
            List<JSONObject> requests = server.requests("platform");
            JSONObject request = requests.get(requests.size() - 1);
            assertEquals(platforms[type - 2], request.getString("user_from"));
            assertEquals("id" + type, request.getString("openid"));
            // Only type 2 sends a token, the Facebook one still current from the first login; the
            // other types send an empty string.
            assertEquals(type == 2 ? AccessToken.getCurrentAccessToken().getToken() : "", request.getString("access_token"));
        }
    }
}
