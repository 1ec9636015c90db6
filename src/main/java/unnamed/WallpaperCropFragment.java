/*
 * Fragment base that inflates the wallpaper cropping layout and keeps a handle to its crop view.
 * It locks the activity to portrait when the allow_rotation resource is false.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.launcher.CropView;

public class WallpaperCropFragment extends BaseFragment {
    protected CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set on the host activity, so the portrait lock also applies to
        // anything else that activity shows.
        if (!getResources().getBoolean(R.bool.allow_rotation)) {
            // Lock screen to portrait mode
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected final void onLoadContent() {
        // nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallpaper_cropper, container, false);
        cropView = (CropView) root.findViewById(R.id.cropView);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
