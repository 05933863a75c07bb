// Shared by the permission-library replacements (rxpermissions2, PictureSelector's RxPermissions):
// asks for runtime permissions through the Android API from a headless fragment of the activity,
// and hands back, per permission, whether it is granted and whether a rationale should be shown.
package stubs;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public final class PermissionRequester {

    public interface Callback {
        /** granted[i] and rationale[i] belong to permissions[i]. */
        void onResult(String[] permissions, boolean[] granted, boolean[] rationale);
    }

    private static final String TAG = "stubs_permission_requester";

    private PermissionRequester() {
    }

    /** Must be called on the main thread. */
    public static void request(Activity activity, String[] permissions, Callback callback) {
        boolean[] granted = new boolean[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            granted[i] = ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            all &= granted[i];
        }
        if (all || Build.VERSION.SDK_INT < 23) {
            callback.onResult(permissions, granted, new boolean[permissions.length]);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.ask(permissions, callback);
    }

    /** Headless fragment that owns the system permission request. */
    public static class RequestFragment extends Fragment {

        private final SparseArray<Callback> pending = new SparseArray<Callback>();
        private int nextCode = 1;

        public RequestFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, Callback callback) {
            int code = nextCode++ & 0xff;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Callback callback = pending.get(requestCode);
            if (callback == null) {
                return;
            }
            pending.remove(requestCode);
            boolean[] granted = new boolean[permissions.length];
            boolean[] rationale = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                granted[i] = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                rationale[i] = !granted[i] && shouldShowRequestPermissionRationale(permissions[i]);
            }
            callback.onResult(permissions, granted, rationale);
        }
    }
}
