// Stand-in for Facebook Login's callback (facebook-login is not usable here; see LoginManager).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();
}
