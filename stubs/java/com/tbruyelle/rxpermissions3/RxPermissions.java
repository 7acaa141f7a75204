// Stand-in for RxPermissions (rxjava3 flavour; library not served here): request(...) emits true
// at once when every permission is already granted (ContextCompat.checkSelfPermission); otherwise
// a small headless androidx Fragment added to the activity (or to the fragment's child fragments)
// asks for them with requestPermissions, and the Observable emits whether all were granted when
// onRequestPermissionsResult arrives. The request starts on subscribe.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            Context context = activity != null ? activity : fragment.requireContext();
            // With no permissions given, the loop never runs, allGranted stays true and the
            // Observable emits true; RxPermissions itself throws IllegalArgumentException when
            // asked for no permission.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            requestFragment().ask(permissions, emitter);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity != null
                ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) return (RequestFragment) existing;
        RequestFragment created = new RequestFragment();
        try {
            manager.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            // Inside another transaction: add it later; queued requests go out in onCreate.
            manager.beginTransaction().add(created, TAG).commitAllowingStateLoss();
        }
        return created;
    }

    /** Headless fragment that receives onRequestPermissionsResult. Public for re-creation. */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, ObservableEmitter<Boolean>> waiting = new HashMap<>();
        private final List<Object[]> queued = new ArrayList<>();
        private int nextRequestCode = 1;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<Object[]> pending = new ArrayList<>(queued);
            queued.clear();
            for (Object[] request : pending) {
                @SuppressWarnings("unchecked")
                ObservableEmitter<Boolean> emitter = (ObservableEmitter<Boolean>) request[1];
                ask((String[]) request[0], emitter);
            }
        }

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            if (!isAdded()) {
                queued.add(new Object[]{permissions, emitter});
                return;
            }
            int requestCode = nextRequestCode++ & 0xff;
            waiting.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ObservableEmitter<Boolean> emitter = waiting.remove(requestCode);
            if (emitter == null) return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
