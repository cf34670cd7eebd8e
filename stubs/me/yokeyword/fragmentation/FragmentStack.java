// Stand-in for Fragmentation's transactions: the SupportFragments of one FragmentManager form the stack, last added on top.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Fragmentation, no transaction here goes on the FragmentManager back stack or runs an
 * animation, and each one commits at once, allowing state loss.
 */
final class FragmentStack {
    private FragmentStack() {
    }

    static List<SupportFragment> of(FragmentManager fm) {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SupportFragment) stack.add((SupportFragment) fragment);
        }
        return stack;
    }

    static SupportFragment top(FragmentManager fm) {
        List<SupportFragment> stack = of(fm);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        loadMultiple(fm, containerId, 0, to);
    }

    /** Adds every fragment to the container; only the one at showPosition stays shown. */
    static void loadMultiple(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment fragment = (Fragment) tos[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) transaction.hide(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Puts to on top of the stack, in the top's container, and hides the one it covers. */
    static void start(FragmentManager fm, ISupportFragment to) {
        SupportFragment top = top(fm);
        Fragment fragment = (Fragment) to;
        fm.beginTransaction()
                .add(top.getId(), fragment, fragment.getClass().getName())
                .hide(top)
                .commitNowAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        List<SupportFragment> stack = of(fm);
        if (!stack.isEmpty()) removeFrom(fm, stack, stack.size() - 1);
    }

    /** Removes everything above the last fragment of that class, and that fragment too when included. */
    static void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget) {
        List<SupportFragment> stack = of(fm);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == targetClass) {
                int from = includeTarget ? i : i + 1;
                if (from < stack.size()) removeFrom(fm, stack, from);
                return;
            }
        }
    }

    private static void removeFrom(FragmentManager fm, List<SupportFragment> stack, int from) {
        List<SupportFragment> removed = new ArrayList<>(stack.subList(from, stack.size()));
        FragmentTransaction transaction = fm.beginTransaction();
        for (SupportFragment fragment : removed) transaction.remove(fragment);
        if (from > 0) transaction.show(stack.get(from - 1));
        transaction.commitNowAllowingStateLoss();
        for (int i = removed.size() - 1; i >= 0; i--) removed.get(i).deliverResult();
    }

    /** Shows that fragment and hides its shown siblings. */
    static void showHide(FragmentManager fm, ISupportFragment show) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (SupportFragment fragment : of(fm)) {
            if (fragment != show && !fragment.isHidden()) transaction.hide(fragment);
        }
        transaction.show((Fragment) show).commitNowAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (SupportFragment fragment : of(fm)) {
            if (fragment.getClass() == fragmentClass) return (T) fragment;
        }
        return null;
    }
}
