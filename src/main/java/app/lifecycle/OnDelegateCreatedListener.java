package app.lifecycle;

/**
 * This defines a listener whose onDelegateCreated method is called when a
 * LifecycleDelegate has been created.
 */
public interface OnDelegateCreatedListener<T extends LifecycleDelegate> {
    /**
     * On delegate created.
     *
     * @param delegate
     *            the delegate
     */
    void onDelegateCreated(T delegate);
}
