// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime,
// not served here): the type DataBinderMapper.getDataBinder returns.
package androidx.databinding;

public abstract class ViewDataBinding {
}
