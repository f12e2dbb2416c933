/*
 * Base for fragments that gives each attachment a token from TimeTokenHasher and passes that same
 * token to onFragmentAttached and onFragmentDetached, so subclasses can register and unregister
 * under one id. It inflates the subclass layout without attaching it and hands the root view to
 * initViews. clearViewCache runs from onDestroyView and does nothing while the map is null.
 */
package ro.velrora.kameleon.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import ro.velrora.kameleoncore.base.hashing.TimeTokenHasher;

public abstract class BaseFragment extends Fragment {

    private String fragmentId;
    private HashMap viewCache;

    protected abstract int getLayoutId();

    protected abstract void onFragmentAttached(String uniqueId);

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    protected abstract void onFragmentDetached(String uniqueId);

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new token is taken on every attach, so a fragment attached twice gets a different id
        // each time.
        fragmentId = TimeTokenHasher.INSTANCE.getToken();

        String id = fragmentId;

        if (id == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fragmentId");
        }

        onFragmentAttached(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Without a container no layout is inflated and initViews is not called, so the fragment
        // has no view.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Uses the token from the matching onAttach, so detach handlers see the same id as attach
        // handlers.
        String id = fragmentId;

        if (id == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fragmentId");
        }

        onFragmentDetached(id);
    }
}
