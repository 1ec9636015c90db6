package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the mail app with a new message to one address. */
public final class MailUtils {
    public static void sendMail(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
