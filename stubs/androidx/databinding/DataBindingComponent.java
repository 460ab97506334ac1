// Stand-in for the data-binding runtime (not served here): the component interface the binding compiler generates; this app has no instance binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
