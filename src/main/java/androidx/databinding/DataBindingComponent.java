package androidx.databinding;

/**
 * What the data-binding compiler would generate for an app with no binding adapters that take a
 * component: an empty interface.
 */
public interface DataBindingComponent {
}
