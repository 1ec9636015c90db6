/*
 * Bundles a floating view with its WindowManager, layout params and display duration in seconds.
 * The constructor sets state to 2 and takes the window manager from the application context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public final class FloatingViewHolder{
    /**
     * A static flag shared by every holder; ToasterDismissTask clears it before removing a view.
     */
    public static boolean removing = false;
    public int state;
    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /** Seconds the view stays. */
    public int duration;
    /**
     * Created during class initialization, so it binds to the Looper of whichever thread first
     * loads this class.
     */
    public static Handler handler = new Handler();
    private static final ArrayList<FloatingViewHolder> instances = new ArrayList<>();
    private Context context;

    public FloatingViewHolder(Context ctx){
        context = ctx;
        state = 2;

        this.windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

}
