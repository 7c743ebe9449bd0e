// Stand-in for Google Play billing, which cannot be reached here: a purchase answers unpaid.
// No method or setting of it makes it answer paid; only code among the tests may change that.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PlayBilling {
    private static boolean sAnswerPaid;

    public interface Listener {
        void onPurchase(boolean paid, String purchaseToken);
    }

    public static void purchase(Activity activity, String productId, Listener listener) {
        boolean paid = sAnswerPaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchase(paid, paid ? "GPA." + UUID.randomUUID() : null));
    }
}
