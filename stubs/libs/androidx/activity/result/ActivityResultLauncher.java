/*
 * Stand-in for androidx.activity's ActivityResultLauncher (activity 1.2 and later), written from
 * the app's calls: PictureSelector 2.x names it in one of its forResult overloads, so javac needs
 * the class to choose among them. The app's androidx.activity is 1.1.0 (the newer ones need
 * lifecycle 2.3, which this build does not take); the app calls no member of it.
 */
package androidx.activity.result;

/**
 * Declares no members here, unlike androidx's ActivityResultLauncher, which declares launch and
 * unregister.
 */
public abstract class ActivityResultLauncher<I> {
}
