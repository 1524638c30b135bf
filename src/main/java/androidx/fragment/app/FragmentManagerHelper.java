package androidx.fragment.app;

/**
 * Reaches FragmentManager's package-private state-saved flag from app code.
 */
public final class FragmentManagerHelper {
    private FragmentManagerHelper() {}

    /** Clears the "state saved" flag so that later commits do not throw after onSaveInstanceState/onStop. */
    public static void noteStateNotSaved(FragmentManager fragmentManager) {
        fragmentManager.noteStateNotSaved();
    }

    /** Whether the manager has saved its state (commits would then lose state). */
    public static boolean getStateSaved(FragmentManager fragmentManager) {
        return fragmentManager.isStateSaved();
    }
}
