package androidx.databinding;

/**
 * The component type that the data binding compiler would generate. The app has no binding
 * adapters that need instance state, so it declares nothing; bindings receive it as a marker.
 */
public interface DataBindingComponent {
}
