// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding, generated
// per app, not served here): the component handed to DataBinderMapper.getDataBinder.
package androidx.databinding;

public interface DataBindingComponent {
}
