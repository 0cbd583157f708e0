package android.databinding;

/**
 * What the data binding compiler would have generated: the app has no binding adapters that take
 * a component, so it holds nothing. The library AAR lacks it.
 */
public interface DataBindingComponent {
}
