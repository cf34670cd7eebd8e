// Stand-in for Fragmentation's SupportFragment: a stack fragment with visibility callbacks and results.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Back presses never reach the fragment in this stub, whereas Fragmentation offers them to the top
 * fragment through onBackPressedSupport first.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    public static final int RESULT_OK = Activity.RESULT_OK;

    protected SupportActivity _mActivity;

    private Bundle mSavedInstanceState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;

    /**
     * The result target is held only in this field, so a recreated fragment loses it and its
     * result; Fragmentation keeps the request in the fragment's arguments.
     */
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchSupportVisible(!hidden);
    }

    /** Visible means resumed, not hidden, and inside a visible parent; children follow their parent. */
    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) return;
        if (visible) {
            Fragment parent = getParentFragment();
            boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible;
            if (!mResumed || isHidden() || !parentVisible) return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) ((SupportFragment) child).dispatchSupportVisible(visible);
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    public void start(ISupportFragment toFragment) {
        FragmentStack.start(getFragmentManager(), toFragment);
    }

    /** When toFragment leaves the stack, this fragment gets its result in onFragmentResult. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.mResultTarget = this;
        to.mRequestCode = requestCode;
        start(toFragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    void deliverResult() {
        if (mResultTarget != null && mResultTarget.isAdded()) {
            mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    public void pop() {
        FragmentStack.pop(getFragmentManager());
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentStack.loadMultiple(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getChildFragmentManager(), fragmentClass);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        FragmentStack.showHide(getChildFragmentManager(), showFragment);
    }
}
