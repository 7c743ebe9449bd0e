// Stand-in for Google Play billing, which cannot be reached here: a purchase answers unpaid.
// Only a test's own call to answerPaid(true) makes it answer paid.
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

    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static void purchase(Activity activity, String productId, Listener listener) {
        boolean paid = sAnswerPaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchase(paid, paid ? "GPA." + UUID.randomUUID() : null));
    }
}
