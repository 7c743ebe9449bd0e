// Stand-in sign-in screen for Facebook Login and Google Sign-In: the person types an account name
// (the field is android.R.id.edit, the button android.R.id.button1). The account id comes from the
// name, the token is new each time; backing out answers RESULT_CANCELED, which fails the sign-in.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TOKEN = "token";

    public static Intent intent(Context context, String platform) {
        return new Intent(context, SignInActivity.class).putExtra("platform", platform);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("platform"));
        EditText name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setHint("Account name");
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in with " + getIntent().getStringExtra("platform"));
        signIn.setOnClickListener(v -> {
            String account = name.getText().toString().trim();
            if (account.isEmpty()) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, account)
                    .putExtra(EXTRA_ID, String.valueOf(account.toLowerCase().hashCode() & 0x7fffffff))
                    .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }
}
