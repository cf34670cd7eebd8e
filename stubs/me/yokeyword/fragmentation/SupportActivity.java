// Stand-in for Fragmentation's SupportActivity: hosts the fragment stack and lets Back pop it.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** The root stays under every start and Back never pops it, so the two flags change nothing here. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        loadRootFragment(containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        FragmentStack.start(getSupportFragmentManager(), toFragment);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentStack.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return FragmentStack.top(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Pops the top fragment while one lies under it, else closes the activity. */
    public void onBackPressedSupport() {
        if (FragmentStack.of(getSupportFragmentManager()).size() > 1) {
            FragmentStack.pop(getSupportFragmentManager());
        } else {
            finish();
        }
    }
}
