// Stand-in for the data binding runtime's ObservableField (androidx.databinding:databinding-runtime,
// not served here): holds one value, given when it is made.
package androidx.databinding;

public class ObservableField<T> {
    private T value;

    public ObservableField(T value) {
        this.value = value;
    }
}
