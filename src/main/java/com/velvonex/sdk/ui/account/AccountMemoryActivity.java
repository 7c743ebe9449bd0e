/*
 * Reads an Account from the user_info extra and shows its user name and password in two text
 * views. On the confirm tap it returns that same Account under user_info with result code
 * TAG_SELECT_LOGIN, then finishes.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;

/**
 * Shows a new guest's user name and password so the person can keep them; its button hands the
 * account back to AccountIndexActivity, which logs it in.
 */
public class AccountMemoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A custom result code, distinct from RESULT_OK, that marks this screen's answer for the
     * caller.
     */
    static final int TAG_SELECT_LOGIN = 9191;
    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_memory);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        // The extra must hold an Account, because initView reads its fields right after this.
        mAccount = (Account) getIntent().getSerializableExtra("user_info");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.memory_user_name)).setText(mAccount.getUserName());
        ((TextView) findViewById(R.id.memory_password)).setText(mAccount.getPassword());
    }

    @Override
    public void initListener() {
        findViewById(R.id.memory_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("user_info", mAccount);
        setResult(TAG_SELECT_LOGIN, i);
        finish();
    }
}
